// Stand-in for the second face-liveness SDK's file helper (vendor SDK, no registry serves it).
package com.tencent.youtu.sdkkitframework.common;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {
    /** Loads a native library; false where the machine has none (as on a host JVM). */
    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            Log.w("FileUtils", "no native library " + name);
            return false;
        }
    }

    public static StringBuilder readAssetFile(Context context, String path) throws IOException {
        StringBuilder text = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(path), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) text.append(line).append('\n');
        }
        return text;
    }
}
