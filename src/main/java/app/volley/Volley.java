/*
 * Builds and starts a request queue backed by a disk cache in the app's cache directory and a
 * network layer over the chosen HTTP stack.
 */
package app.volley;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import java.io.File;

import app.queue.RequestQueue;


public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, null);
    }

    public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
        File cacheDir = new File(context.getCacheDir(), "volley");

        // Used when the package info lookup fails; otherwise the agent is the package name plus
        // version code, e.g. "pkg/12".
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (stack == null) {
            // The user agent reaches only the HttpClient stack, used below API level 9; a
            // caller-supplied stack is kept as is.
            if (Build.VERSION.SDK_INT >= 9) {
                stack = new UrlConnectionStack();
            } else {
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }
        Network network = new Network(stack);
        RequestQueue queue = new RequestQueue(new DiskCache(cacheDir), network);
        queue.start();
        return queue;
    }
}
