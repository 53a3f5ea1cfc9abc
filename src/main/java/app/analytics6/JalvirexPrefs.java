/*
 * Reads and writes strings in the private SharedPreferences file named by fileName. Because
 * fileName is a public mutable static, changing it redirects every later call.
 */
package app.analytics6;

import android.content.Context;
import android.content.SharedPreferences;

public class JalvirexPrefs {

	public static String fileName = "jalvirex";

	public static String getString(Context context, String key) {
		return getStringWithDefault(context, key, null);
	}

	public static boolean putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				fileName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously and returns whether the value reached storage.
		return editor.commit();
	}

	public static String getStringWithDefault(Context context, String key,
			String defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
}
