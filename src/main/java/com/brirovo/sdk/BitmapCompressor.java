/*
 * Turns images into JPEG bytes at quality 80. Large images are shrunk by a power-of-two sample
 * size so the long side fits within 1920 and the short side within 1080. Both compressFile
 * variants first read only the dimensions, then compute the sample size, then decode and compress.
 * getBytesByBitmap instead copies the raw pixel data.
 */
package com.brirovo.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class BitmapCompressor {
    /**
     * This is log10 of 2, so dividing a log10 result by it gives log2.
     */
    public static final double log2 = Math.log10(2D);

    public static byte[] compressFile(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode fills only outWidth and outHeight and allocates no pixels. The flag
        // must be cleared before the second decode, or that decode would return no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calcSampleSize(options.outWidth, options.outHeight, 1920, 1080);
        options.inJustDecodeBounds = false;
        final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        Log.e("jpg", "w:" + bitmap.getWidth() + " h:" + bitmap.getHeight());

        byte[] firstContent = out.toByteArray();
        // The bitmap was created here, so it is recycled once its bytes are taken.
        // compressFileFromBitmap leaves the caller's bitmap alone.
        bitmap.recycle();
        return firstContent;
    }

    public static byte[] compressFileFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        Log.e("jpg", "w:" + bitmap.getWidth() + " h:" + bitmap.getHeight());
        return out.toByteArray();
    }

    public static byte[] compressFile(byte[] path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(path,0,path.length, options);
        options.inSampleSize = calcSampleSize(options.outWidth, options.outHeight, 1920, 1080);
        options.inJustDecodeBounds = false;
        final Bitmap bitmap = BitmapFactory.decodeByteArray(path,0,path.length, options);
        if (bitmap == null) return null;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        Log.e("jpg", "w:" + bitmap.getWidth() + " h:" + bitmap.getHeight());

        byte[] firstContent = out.toByteArray();
        bitmap.recycle();
        return firstContent;
    }

    // 注意！！！图片长边对长边处理
    private static int calcSampleSize(double w, double h, int targetWidth, int targetHeight) {
        if (!(w > h)) {
            double s = h;
            h = w;
            w = s;
        }
        // For a 4000x3000 image the ratios are 2.08 and 2.78. The larger ratio, 2.78, has a log2
        // of 1.47, which rounds up to 2, so the sample size is 4.
        double tr = w / targetWidth;
        double ti = h / targetHeight;
        tr = (tr > ti) ? tr : ti;
        if (tr < 1) return 1;
        return (int) Math.pow(2, Math.ceil(Math.log10(tr) / log2));
    }

    public static byte[] getBytesByBitmap(Bitmap bitmap) {
        // Copies raw pixels in the bitmap's own configuration, not an encoded image, into a buffer
        // sized by getByteCount.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

}
