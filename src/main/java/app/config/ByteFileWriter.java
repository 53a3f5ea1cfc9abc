package app.config;

import PrineVo.tztAjaxLog;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.codes.AppContext;

/**
 * One numbered data file of the app (prefix 23 the welcome image, 60 the split counts) in its
 * files folder: opened for writing (replacing it) or, when it exists, for reading. Errors are
 * logged, never thrown.
 */
public class ByteFileWriter {
    public File file;
    public InputStream inputStream;
    public OutputStream outputStream;

    public ByteFileWriter(int prefix, boolean write) {
        file = new File(AppContext.getApplication().getFilesDir(), "tztfile" + prefix + ".dat");
        try {
            if (write) {
                outputStream = new FileOutputStream(file);
            } else if (file.exists()) {
                inputStream = new FileInputStream(file);
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void write(byte[] data) {
        try {
            outputStream.write(data);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public void close() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    /**
     * The whole file at path (absolute, or under the files folder); null when it can't be read.
     */
    public static byte[] readBytes(Context context, String path) {
        File f = new File(path);
        if (!f.isAbsolute()) {
            f = new File(context.getFilesDir(), path);
        }
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return data;
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            return null;
        }
    }
}
