// Stand-in for the hybrid web framework's in-memory storage (outside code that no registry
// serves): every instance shares one process-wide map, so a value saved through one instance is
// read through another.
package com.android.thinkive.framework.storage;

import java.util.concurrent.ConcurrentHashMap;

public class MemoryStorage {
    private static final ConcurrentHashMap<String, String> DATA = new ConcurrentHashMap<>();

    public void saveData(String key, String value) {
        if (value == null) {
            DATA.remove(key);
        } else {
            DATA.put(key, value);
        }
    }

    public String loadData(String key) {
        return DATA.get(key);
    }

    public void removeData(String key) {
        DATA.remove(key);
    }
}
