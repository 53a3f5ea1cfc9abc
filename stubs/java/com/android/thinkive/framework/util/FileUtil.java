// Stand-in for the hybrid web framework's file helper (outside code that no registry serves).
package com.android.thinkive.framework.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** Copies the assets folder assetPath, with its subfolders, into the folder toPath. */
    public static void copyAssetsFolder(Context context, String assetPath, String toPath) throws IOException {
        String[] names = context.getAssets().list(assetPath);
        new File(toPath).mkdirs();
        for (String name : names) {
            String from = assetPath + "/" + name;
            String[] sub = context.getAssets().list(from);
            if (sub != null && sub.length > 0) {
                copyAssetsFolder(context, from, toPath + "/" + name);
                continue;
            }
            try (InputStream in = context.getAssets().open(from);
                 OutputStream out = new FileOutputStream(new File(toPath, name))) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        }
    }
}
