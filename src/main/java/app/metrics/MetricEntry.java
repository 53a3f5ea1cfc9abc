package app.metrics;

/**
 * One named measure of MetricRegistry: how many values were recorded, their sum and the last one.
 */
public final class MetricEntry {
	public long count;
	public long total;
	public long last;

	public synchronized void record(long value) {
		count++;
		total += value;
		last = value;
	}

	public synchronized void reset() {
		count = 0;
		total = 0;
		last = 0;
	}
}
