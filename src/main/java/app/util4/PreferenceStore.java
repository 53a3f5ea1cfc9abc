/*
 * Wraps one named SharedPreferences file, opened in private mode 0, with a single editor reused
 * for every write. Each write commits synchronously. A null Context leaves both fields null, so
 * writes do nothing, getAll returns an empty map, and getString returns "" instead of the caller's
 * default.
 */
package app.util4;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PreferenceStore {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public PreferenceStore(Context context, String configName) {
        if (context != null) {
            preferences = context.getSharedPreferences(configName,
                    0);
            editor = preferences.edit();
        }
    }

    public void clear() {
        if (editor != null) {
            editor.clear();
            editor.commit();
        }
    }

    public Map<String, String> getAll() {
        if (preferences == null) {
            return new HashMap<String, String>();
        }

        Map<String, String> rlt = new HashMap<String, String>();
        // Non-string values such as booleans come back as their toString text, e.g. true as
        // "true".
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Object value = entry.getValue();
            rlt.put(entry.getKey(), value == null ? null : value.toString());
        }

        return rlt;
    }

    public String getString(String name, String defaultValue) {
        if (preferences == null) {
            return "";
        }

        return preferences.getString(name, defaultValue);
    }

    public void putString(String name, String value) {
        if (editor != null) {
            editor.putString(name, value);
            editor.commit();
        }
    }

    public void putBoolean(String name, boolean value) {
        if (editor != null) {
            editor.putBoolean(name, value);
            editor.commit();

        }
    }
}
