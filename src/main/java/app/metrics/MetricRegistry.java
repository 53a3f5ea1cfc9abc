/*
 * Keeps one lazily created registry that maps string ids to MetricEntry objects. recordValue and
 * reset both go through getOrCreate, so touching an unknown id, even to reset it, creates its
 * entry first.
 */
package app.metrics;

import java.util.HashMap;
import java.util.Map;

public final class MetricRegistry {

	public static MetricRegistry instance = null;

	public volatile Map<String, MetricEntry> entries;

	public static MetricRegistry getInstance() {
		if (instance == null) {
			initInstance();
		}
		return instance;
	}

	public MetricRegistry() {
		entries = new HashMap<String, MetricEntry>();
	}

	/**
	 * The method is synchronized and checks for null again, so callers that race into it create
	 * only one registry.
	 */
	public synchronized static void initInstance() {
		if (instance == null) {
			instance = new MetricRegistry();

		}
	}

	public MetricEntry recordValue(String id, long value) {
		MetricEntry pair = this.getOrCreate(id);
		pair.record(value);
		return pair;

	}

	public void reset(String id) {
		MetricEntry pair = this.getOrCreate(id);
		pair.reset();
	}

	/**
	 * The check and the put run under one lock, so a repeated id always gets the same entry back.
	 */
	public final synchronized MetricEntry getOrCreate(String id) {
		if (!entries.containsKey(id)) {
			MetricEntry pair = new MetricEntry();
			entries.put(id, pair);
		}
		return entries.get(id);
	}

}
