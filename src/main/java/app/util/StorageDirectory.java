/*
 * Picks a writable base path, trying in order the mounted external storage root, the public
 * Documents folder on API 19 and above, then the app's internal files directory, and throws
 * IOException if none is found.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.android.thinkive.framework.JalvirexInitializer;

import java.io.File;
import java.io.IOException;

public class StorageDirectory {

    /**
     * 文件保存路径
     */
    public static String getStorageDirectory() throws IOException {
        // 优先保存到SD卡中
        File file = Environment.getExternalStorageDirectory();
        String sdCardPath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && file != null ? file.getAbsolutePath() : null;
        // 如果SD卡不可用，SDK版本大于4.4(19)，保存到SD卡中的文档目录
        if (sdCardPath == null && Build.VERSION.SDK_INT >= 19 && Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) != null) {
            sdCardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        }
        // 如果SD卡目录获得失败，存到应用内部文件目录
        if (sdCardPath == null) {
            // This fallback works only after JalvirexInitializer has been given a context;
            // otherwise an IOException is thrown.
            Context context = JalvirexInitializer.getInstance().getContext();
            if (context != null) {
                // getFilesDir is private to the app, so files saved there are not visible to other
                // apps, unlike the two earlier choices.
                sdCardPath = context.getFilesDir().getAbsolutePath();
            }
        }
        if (sdCardPath == null) {
            throw new IOException("can not get external storage directory");
        }
        LogUtils2.logDebug("DirectoryLoader.java...getPath()....path = " + sdCardPath);
        return sdCardPath;
    }
}
