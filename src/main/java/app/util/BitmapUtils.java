/*
 * Converts images between Bitmap, Base64 text, JPEG bytes and files, and loads scaled bitmaps from
 * content URIs. JPEG encoding uses quality 100 except in compressToMaxSize, Base64 output is
 * always a single line (NO_WRAP), and the file and URI readers hold the whole content in memory.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {


    /**
     * Base64 编码转成Bitmap对象
     */
    public static Bitmap decodeBase64ToBitmap(String base64Data) {
        byte[] decodedData = Base64.decode(base64Data, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image, so callers must
        // handle a null bitmap; malformed Base64 makes Base64.decode throw instead.
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedData, 0, decodedData.length);
        return bitmap;
    }

    /**
     * Bitmap對象轉成Base64編碼
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        try {
            // A null bitmap skips compression and the method returns null rather than an empty
            // string.
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                bytes = baos.toByteArray();
            }
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return bytes != null ? Base64.encodeToString(bytes, Base64.NO_WRAP) : null;
    }

    /**
     * 质量压缩到指定大小
     */
    public static Bitmap compressToMaxSize(Bitmap image, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // The first full-quality pass is discarded; the loop tries quality 95, 90 and so on down
        // to 5, stops at the first that fits, and keeps quality 5 even if that still does not fit.
        while (options > 5) {  //循环压缩，压缩后图片大于maxSize且质量仍大于5时继续压缩
            baos.reset();//重置baos即清空baos
            options -= 5;//每次都减少5
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            // Sizes are whole kilobytes by integer division, so with maxSize 200 an output of
            // 205,823 bytes (200 after truncation) is accepted.
            if (baos.size() / 1024 <= maxSize) {
                break;
            }
        }
        //把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        //把ByteArrayInputStream数据生成图片
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        // The result is decoded back from the chosen JPEG bytes, so it is a new bitmap and the
        // input is left as it was.
        return bitmap;
    }


    /**
     * 1、file转base64
     */
    public static String fileToBase64(String path) throws Exception {
        InputStream in = null;
        ByteArrayOutputStream out = null;
        String base64 = null;
        try {
            in = new FileInputStream(path);
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            // The whole file is buffered before encoding; open or read failures reach the caller
            // after both streams are closed.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
        return base64;
    }


    /**
     * ContentProvider转Bitmap
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri uri, int requestWidth, int requestHeigh) {
        Log.w("asos", uri.toString());
        ContentResolver contentResolver = context.getContentResolver();
        try {
            //得到位图的大小（边界）
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills in only the image size without allocating pixels.
            options.inJustDecodeBounds = true;
            try (InputStream stream = contentResolver.openInputStream(uri)) { //此处开启一次输入流，用于获取宽高
                BitmapFactory.decodeStream(stream, null, options);
            }
            int imageWidth = options.outWidth;
            int imageHeigh = options.outHeight;
            Log.w("asos", "src width: " + imageWidth + ", src heigth:" + imageHeigh);

            //计算得到一个适合我们的缩略图的因子
            options.inJustDecodeBounds = false;
            // The sample size comes from BitmapUtil.calculateInSampleSize, fed with the bounds
            // just read and the requested width and height.
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, requestWidth, requestHeigh);
            Log.w("asos", "inSampleSize : " + options.inSampleSize);
            //使用因子再次经行缩放
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;    //注意这里可以设置为不同的格式
            Bitmap bitmap;
            try (InputStream inputStream = contentResolver.openInputStream(uri)) { //此处需要重新开启一次输入流，上面的输入流已经被取完数据
                Log.w("asos", "inputStream : " + inputStream.available());
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            }
            Log.w("asos", "decode width: " + bitmap.getWidth() + ", decode heigth:" + bitmap.getHeight());
            return bitmap;
        } catch (Exception e) {
            Log.w("asos", "fail to loadBitmapWithUri : ", e);
            return null;
        }
    }


    /**
     * 保存bitmap到指定目录
     */
    public static String saveBitmapToFile(Bitmap bitmap, String dir, String fileName) {

        String filePath = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Compressing before touching the disk means an exception here creates no file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            File file = new File(dir, fileName);
            File fileRoot = file.getParentFile();
            if (!fileRoot.exists()) {
                // mkdir creates just one level, so dir's own parent must already exist or the
                // write fails and null is returned.
                fileRoot.mkdir();
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            try (FileOutputStream fos = new FileOutputStream(file)) {
                baos.writeTo(fos);
            }
            filePath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            filePath = null;
        } finally {
            try {
                baos.flush();
                baos.close();
                if (bitmap != null) {
                    // The bitmap is recycled on success and on failure alike, so the caller must
                    // not draw or reuse it after this call.
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }


}
