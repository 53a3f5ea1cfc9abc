/*
 * Stores int, long and string values in the private SharedPreferences file named by fileName. Each
 * call fetches the file afresh from the Context, so methods can be mixed in any order. Puts use
 * commit, which writes synchronously and returns whether storage succeeded. Gets return the given
 * default when the key is absent.
 */
package app.analytics6;

import android.content.Context;
import android.content.SharedPreferences;

public class StatsPrefs {

    public static String fileName = "tkstatics";

    /**
     * Returns null when the key is absent.
     */
    public static String getString(Context context, String key) {
        return getStringWithDefault(context, key, null);
    }

    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * A key stored under another type, such as one written by putString, makes this throw
     * ClassCastException instead of returning the default.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    /**
     * The same type rule applies here: a value written with putInt is not read back as a long.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return preferences.getLong(key, defaultValue);
    }

    public static String getStringWithDefault(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }
}
