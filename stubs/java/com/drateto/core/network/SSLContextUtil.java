/*
 * Stand-in for the second quote SDK's (com.drateto) TLS helper. The stand-in servers speak plain
 * HTTP, so there is no pinned context: the platform's defaults apply.
 */
package com.drateto.core.network;

import java.net.URI;

import javax.net.ssl.SSLContext;

public class SSLContextUtil {
    public static SSLContext getSSLContext() {
        return null;
    }

    public static String getHostName(String url) {
        try {
            return URI.create(url).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isSecureHost(String host, String expected) {
        return host != null && host.equals(expected);
    }
}
