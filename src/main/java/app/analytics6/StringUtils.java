/*
 * Maps null, an empty string or the exact text "(\n)" to an empty string, and returns anything
 * else unchanged.
 */
package app.analytics6;

import android.text.TextUtils;

public class StringUtils {

    public static String filterPlaceholder(String s) {
        return TextUtils.isEmpty(s) || "(\n)".equals(s) ? "" : s;
    }

}
