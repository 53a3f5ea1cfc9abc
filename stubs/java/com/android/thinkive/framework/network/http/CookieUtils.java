// Stand-in for the hybrid web framework's cookie helper (outside code that no registry serves).
package com.android.thinkive.framework.network.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class CookieUtils {
    /** {a=1, b=null} gives "a=1; b". */
    public static String formatCookieMapToStr(LinkedHashMap<String, String> cookies) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : cookies.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(e.getKey());
            if (e.getValue() != null) {
                sb.append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }
}
