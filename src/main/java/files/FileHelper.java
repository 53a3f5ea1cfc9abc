package files;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.sensetime.ssidmobile.sdk.model.STImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the liveness check: model assets copied out to a directory, the licence read as text,
 * the best face frame saved as a JPEG.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /** Copies the asset into dir under its own file name and returns the copy's path. */
    public static String copyAsset(Context context, String assetName, String dir) throws IOException {
        File target = new File(dir, new File(assetName).getName());
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
        return target.getAbsolutePath();
    }

    public static String readAsset(Context context, String assetName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(assetName)) {
            copy(in, out);
        }
        return out.toString("UTF-8");
    }

    /** Writes a frame (the camera's NV21 preview data) as a JPEG file; false if it could not be written. */
    public static boolean saveImage(STImage image, String path) {
        YuvImage yuv = new YuvImage(image.data, ImageFormat.NV21, image.width, image.height, null);
        try (OutputStream out = new FileOutputStream(path)) {
            return yuv.compressToJpeg(new Rect(0, 0, image.width, image.height), 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
