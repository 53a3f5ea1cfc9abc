// Stand-in for the hybrid web framework's format helper (outside code that no registry serves):
// the port of a server address ("http://host:8080/x" gives "8080", a bare "host:9000" gives
// "9000"; without one, the scheme's default).
package com.android.thinkive.framework.util;

import java.net.URI;

public class FormatUtil {

    public static String formatUrlToPort(String url) {
        if (url == null) {
            return "";
        }
        try {
            URI uri = URI.create(url.contains("://") ? url : "tcp://" + url);
            if (uri.getPort() >= 0) {
                return String.valueOf(uri.getPort());
            }
            return "https".equalsIgnoreCase(uri.getScheme()) ? "443" : "80";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
