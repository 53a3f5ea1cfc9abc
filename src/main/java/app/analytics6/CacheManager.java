package app.analytics6;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Serializable objects of the statistics kept by key: in memory and in one file per key under
 * <cache dir>/tk_cache, so they survive a restart (user info, subscribed events, policy).
 */
public class CacheManager {
    private static CacheManager instance;
    private final HashMap<String, Object> memory = new HashMap<>();

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    private File fileOf(String key) {
        File dir = new File(AppContextHolder.getAppContext().getCacheDir(), "tk_cache");
        dir.mkdirs();
        return new File(dir, Md5Utils.md5(key));
    }

    public synchronized void putObject(String key, Object value) {
        memory.put(key, value);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeObject((Serializable) value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Null when nothing is kept under key. */
    public synchronized Object getObject(String key) {
        if (!memory.containsKey(key) && fileOf(key).exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileOf(key)))) {
                memory.put(key, in.readObject());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return memory.get(key);
    }

    public synchronized boolean contains(String key) {
        return memory.containsKey(key) || fileOf(key).exists();
    }
}
