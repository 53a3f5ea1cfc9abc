/*
 * Deletes and measures the app's private storage by building paths under /data/data/ plus the
 * package name. clearFiles and clearWebCache hand the files, app_webview and cache directories to
 * clearDirectory, which walks children depth-first before deleting each entry. getFilesSizeText
 * sums file lengths through getDirSize and formats the total with formatMegabytes. Errors in the
 * two recursive helpers are logged and swallowed, so callers get partial work or partial sums
 * rather than exceptions.
 */
package app.codes;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 清除工具
 */
public class CacheCleaner {
    public static void clearFiles(Context context) {
        if (context == null) {
            return;
        }
        // Passing true also removes the files directory itself once it is empty, not just its
        // contents.
        String path = "/data/data/" + context.getPackageName() + "/files";
        clearDirectory(path, true);
    }

    public static void clearWebCache(Context context) {
        if (context == null) {
            return;
        }
        String path = "/data/data/" + context.getPackageName() + "/app_webview";
        clearDirectory(path, true);
        String webcachestr = "/data/data/" + context.getPackageName() + "/cache";
        clearDirectory(webcachestr, true);
    }

    /*
     * 递归清空目录中的文件和子目录；deletedir 为true时，同时删除当前文件或已清空的当前目录
     */
    public static void clearDirectory(String path, boolean deletedir) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir;
        try {
            dir = new File(path);
            // Children are cleared first so that a directory is already empty when its own
            // deletion is checked; any entry that fails to delete keeps every ancestor directory
            // in place.
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                for (int i = 0; i < children.length; i++) {
                    clearDirectory(children[i].getAbsolutePath(), true);
                }
            }
            if (deletedir) {
                if (!dir.isDirectory()) {
                    dir.delete();
                } else if (dir.listFiles().length == 0) {
                    dir.delete();
                }
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * 获得私有文件夹大小
     */
    public static String getFilesSizeText(Context context) throws Exception {
        if (context == null) {
            return "";
        }
        // 查询私有目录的大小
        String cachestring = "/data/data/" + context.getPackageName() + "/files";
        File cache = new File(cachestring);
        long cacheSize = getDirSize(cache);
        return formatMegabytes((double) cacheSize);
    }

    /*
     * 获取目录文件大小
     */
    public static long getDirSize(File dir) throws Exception {
        long dirSize = 0;
        try {
            // For a path that is not a directory, listFiles gives null and the resulting exception
            // is logged, so the method returns 0; a failure partway through keeps the bytes
            // already counted.
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    dirSize += getDirSize(files[i]);
                } else {
                    dirSize += files[i].length();
                }
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        return dirSize;
    }

    /*
     * 把B转成MB
     */
    public static String formatMegabytes(double n) {
        // Divides by 1024 twice, then rounds half-up to two decimals: 1572864 bytes gives 1.5,
        // printed as 1.50, and toPlainString keeps a tiny result such as 1 byte out of exponent
        // form, giving 0.00.
        String s = Double.toString((n / 1024) / 1024);
        BigDecimal nbd = new BigDecimal(s);
        nbd = nbd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return nbd.toPlainString();
    }
}
