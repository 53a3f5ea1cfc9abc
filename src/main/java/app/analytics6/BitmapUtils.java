/*
 * Decodes an image file at full resolution and then deletes the file, returning the bitmap, or
 * null when decoding fails; the file is removed in both cases.
 */
package app.analytics6;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {

    public static Bitmap decodeAndDelete(String filePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inSampleSize = 1;//数值越高，图片像素越低
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        File deleteFile = new File(filePath);
        if (deleteFile.exists()) {
            deleteFile.delete();
        }
        return bitmap;
    }
}
