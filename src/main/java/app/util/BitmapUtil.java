/*
 * Decodes, downsamples, watermarks, JPEG-compresses and saves bitmaps, and tints drawables. The
 * save chain starts in compressWithSizeConfig, which reads the IMG_SIZE limit in KB. It passes to
 * compressWithWatermark, which may paste a scaled mark at the top right via drawWatermark. It ends
 * in compressToFile, which lowers JPEG quality in steps from getCompressStep until the data fits,
 * then writes it out. decodeSampledBitmap pairs a bounds-only decode with calculateInSampleSize to
 * limit memory.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.android.thinkive.framework.config.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * 提取bitmap的缩放比例
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // outHeight is read into width and outWidth into height, and each is compared with the
        // opposite requested bound; the smaller rounded ratio wins. Example: outHeight 4000,
        // outWidth 3000 and a request of 1000x800 give round(4000/800)=5 and round(3000/1000)=3,
        // so the result is 3.
        final int width = options.outHeight;
        final int height = options.outWidth;
        int inSampleSize = 1;

        if (width > reqHeight || height > reqWidth) {
            final int heightRatio = Math.round((float) width / (float) reqHeight);
            final int widthRatio = Math.round((float) height / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * 获取缩放比例，避免线程持有巨大图片
     */
    public static Bitmap decodeSampledBitmap(byte[] bytes, int maxWidth, int maxHeight) {
        // 防止线程持有巨大的bitmap
        final BitmapFactory.Options options = new BitmapFactory.Options();
        //设置为true，decode方法不会返回bitmap，只把图片尺寸赋值给options
        options.inJustDecodeBounds = true;
        // The returned bitmap is discarded; this pass only fills the size fields that
        // calculateInSampleSize reads.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // 计算缩放比例，提取采样代码
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        // 将inJustDecodeBounds设为false，返回Bitmap,用于展览
        options.inJustDecodeBounds = false;
        // Returns null for undecodable bytes. The decoder rounds the sample size down to a power
        // of 2, so a sample size of 3 decodes at half size.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * 根据当前大小超出阈值的程度返回质量压缩步长，超出越多步长越大
     *
     * @param originSize    当前大小（字节）
     * @param compressRatio 阈值（字节）
     */
    public static int getCompressStep(int originSize, int compressRatio) {
        // Example with a 100 KB threshold: 300 KB overshoots by 200 KB, more than the threshold,
        // giving 15. 160 KB overshoots by 60 KB, more than half, giving 5. 120 KB, or anything at
        // or below the threshold, gives 2.
        int multie = originSize - compressRatio;
        if (multie > compressRatio) {
            return 15;
        } else if (multie > compressRatio / 2) {
            return 5;
        }
        return 2;
    }

    /**
     * Full-size decode without sampling; undecodable data, a null array or running out of memory
     * all yield null instead of throwing.
     */
    public static Bitmap decodeBytes(byte[] data) {
        Bitmap image = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            image = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return image;
    }

    public static Bitmap decodeFile(String filePath) {
        Bitmap image = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            image = BitmapFactory.decodeFile(filePath, options);

        } catch (Exception e) {
            e.printStackTrace();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * 图片质量压缩（简单质量压缩）
     *
     * @param origin
     * @param maxSize 最大大小，单位KB
     * @param usr_sub 目录与文件名
     * @return 保存后的文件路径，失败返回null
     */
    public static String compressToFile(Bitmap origin, int maxSize, String... usr_sub) {
        int maxSize_byte = maxSize * 1024;
        int options = 100;// 描述压缩质量，100表示当前图片质量为100%，不压缩
        String path = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            origin.compress(Bitmap.CompressFormat.JPEG, options, output);
            LogUtils2.logError(String.format("当前图片大小为:%sKB图片最大阈值为%sKB", output.toByteArray().length / 1024, maxSize + " "));
            // Each pass recompresses the original at the new quality, not the previous output.
            // Quality drops by 15, 5 or 2 while it is above 15, then by 2 at a time. The loop
            // stops once the data fits or quality reaches 1 or 0, so the saved file can still
            // exceed maxSize.
            while (output.toByteArray().length > maxSize_byte && options > 1) {
                // 循环判断如果压缩后图片是否大于 阈值进行进一步压缩
                LogUtils2.logError("达到阈值,触发质量压缩");

                if (options > 15) {//质量大于 15的情况下
                    int multie = getCompressStep(output.toByteArray().length, maxSize_byte);
                    options -= multie;
                } else {// options <=15 ,每次减2
                    options -= 2;
                }
                output.reset();// 重置baos即清空baos
                origin.compress(Bitmap.CompressFormat.JPEG, options, output);// 这里压缩options%，把压缩后的数据存放到baos中
                LogUtils2.logError("质量压缩后:" + output.toByteArray().length / 1024 + " kb ");
            }
            LogUtils2.logError("final quality==" + options);
            // usr_sub must hold a directory and then a file name; fewer entries throw and the
            // method returns null. An existing file at that path is overwritten.
            File destFile = new File(usr_sub[0], usr_sub[1]);
            File parentDir = destFile.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(destFile);
            try {
                output.writeTo(fos);
            } finally {
                fos.close();
            }
            path = destFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // 关闭流并回收位图
                output.flush();
                output.close();
                // origin is recycled on success and on failure alike, so callers must not use it
                // afterwards.
                if (origin != null) origin.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return path;
    }

    /**
     * context is unused and no mark is passed, so only the IMG_SIZE limit applies.
     */
    public static String compressDefault(Context context, Bitmap bitmap, String... usr_sub) {

        return compressWithSizeConfig(bitmap, null, usr_sub);

    }

    /**
     * 压缩，按配置添加水印
     */
    public static String compressWithWatermark(Bitmap bitmap, int maxSize, Bitmap markBitmap, String... usr_sub) {
        // A mark is drawn only when isNeedWatermark is exactly the string true and markBitmap is
        // non-null.
        if ("true".equals(ConfigManager.getInstance().getSystemConfigValue("isNeedWatermark"))) {
            if (markBitmap != null) {
                // The mark is scaled uniformly to half the photo's width: a 2000 px photo and a
                // 400 px mark give a scale of 1000/400 = 2.5.
                float scale01 = bitmap.getWidth() * 0.5f;
                float scaleWidth = scale01 / markBitmap.getWidth();
                // 取得想要缩放的matrix参数
                Matrix matrix = new Matrix();
                matrix.setScale(scaleWidth, scaleWidth);
                Bitmap scaledMark = Bitmap.createBitmap(markBitmap, 0, 0, markBitmap.getWidth(),
                        markBitmap.getHeight(), matrix, true);
                // markBitmap is recycled here, and the scaled mark right after drawing. Only the
                // combined copy reaches compressToFile, while the source bitmap stays alive on
                // this path.
                markBitmap.recycle();
                Bitmap combined = drawWatermark(bitmap, scaledMark);
                scaledMark.recycle();// 加水印后，将水印位图进行回收
                return compressToFile(combined, maxSize, usr_sub);
            }
        }

        return compressToFile(bitmap, maxSize, usr_sub);
    }


    public static String compressWithSizeConfig(Bitmap bitmap, Bitmap markBitmap, String... usr_sub) {
        // A missing or non-numeric IMG_SIZE makes parseInt throw NumberFormatException, which is
        // not caught here.
        String img_size = ConfigManager.getInstance().getSystemConfigValue("IMG_SIZE");
        return compressWithWatermark(bitmap, Integer.parseInt(img_size), markBitmap, usr_sub);

    }


    /**
     * 将水印图片和原始图片绘制成一个图片
     */
    public static Bitmap drawWatermark(Bitmap src, Bitmap water) {
        if (src == null) {
            return null;
        }
        // The mark is not null-checked. A mark wider than the source gets a negative x and is
        // clipped on the left.
        int w = src.getWidth();
        int h = src.getHeight();
        int ww = water.getWidth();
        int wh = water.getHeight();
        // create the new blank bitmap 创建一个新的和SRC长度宽度一样的位图
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        // draw src into 在 0,0坐标开始画入src
        cv.drawBitmap(src, 0, 0, null);
        // draw watermark into 在src的右上角画入水印
        cv.drawBitmap(water, w - ww - 5, 5, null);

        // save all clip 保存所有元素
        cv.save(Canvas.ALL_SAVE_FLAG);
        // store 存储
        cv.restore();
        return newb;
    }


    /**
     * wrap may return a different object, so callers must use the returned drawable for the tint
     * to show.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        ColorStateList colors = ColorStateList.valueOf(color);
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }


    /**
     * 颜色通过一层色调代替
     */
    public static Drawable tintDrawableByColor(Drawable drawable, String color) {
        // parseColor accepts forms like #RRGGBB or #AARRGGBB and throws IllegalArgumentException
        // otherwise.
        int iconColor = Color.parseColor(color);

        return tintDrawable(drawable, iconColor);
    }

}
