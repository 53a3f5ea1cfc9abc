// Stand-in for the hybrid web framework's network helper (outside code that no registry serves).
package com.android.thinkive.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.net.InetAddress;

public class NetWorkUtil {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The IP address of the host of url ("http://h:1/p", "h:1" or "h"), or "" when it cannot be resolved. */
    public static String getInetAddress(String url) {
        try {
            String host = url.contains("://") ? Uri.parse(url).getHost() : url.split("[:/]")[0];
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
