/*
 * Lazily created shared map from string keys to any objects. release empties and drops both the
 * map and the singleton, so the next getInstance call starts a fresh one.
 */
package app.quote2;

import java.util.HashMap;

public class DataCache {
    public static DataCache instance;
    public HashMap<String, Object> cache = new HashMap<String, Object>();

    public static DataCache getInstance() {
        if( instance==null ) {
            instance = new DataCache();
        }
        return instance;
    }

    public void release() {
        if( cache!=null ) {
            cache.clear();
        }
        // After release, anyone still holding the old instance sees a null cache.
        cache = null;
        instance = null;
    }
}
