/*
 * A process-wide cache of CacheEntry values by string key, plus one SessionConfig, reached through
 * getInstance.
 */
package sdk.config;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ConfigCache {

    /**
     * Volatile, so a thread that reads a non-null value also sees the fully built object.
     * ensureInstance creates it under the class lock.
     */
    public static volatile ConfigCache __instance;

    /**
     * Static, so every instance shares one map. getKeys returns the map's live key view.
     */
    public static Map<String, CacheEntry> entries = new HashMap<String, CacheEntry>();
    public SessionConfig settings = new SessionConfig();

    public static ConfigCache getInstance() {
        if (__instance == null)
            ensureInstance();

        return __instance;
    }

    public synchronized static void ensureInstance() {
        if (__instance == null)
            __instance = new ConfigCache();
    }

    public CacheEntry getEntry(String key) {
        return entries.get(key);
    }

    public void putEntry(String key, CacheEntry entry) {
        entries.put(key, entry);
    }

    public Set<String> getKeys() {
        return entries.keySet();
    }

    public SessionConfig getSettings() {
        return settings;
    }
}
