/*
 * Saves and loads the welcome image as PNG data through ByteFileWriter. saveImage takes the prefix
 * number from its caller, while loadImage always opens prefix 23.
 */
package app.welcome;

import PrineVo.tztAjaxLog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import app.config.ByteFileWriter;

public class WelcomeImageStore {
    public final String name = "WelcomeImg";
    public final String filePath;
    
    public WelcomeImageStore() {
        filePath = Environment.getExternalStorageDirectory() + "/zztzt/welcomeimg.png";
    }
    
    public Bitmap loadImage() {
        Bitmap bitmap = null;
        try {
            ByteFileWriter bitWriter = new ByteFileWriter(23, false);
            if (bitWriter.file.exists()) {
                // Returns null when the file is missing or undecodable, or when opening it throws.
                bitmap = BitmapFactory.decodeStream(bitWriter.inputStream);
            }
            bitWriter.close();
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        return bitmap;
    }
    
    public void saveImage(int prefix, Bitmap bitmap) {
        ByteFileWriter bitWriter = new ByteFileWriter(prefix, true);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bitWriter.getOutputStream());
        try {
            // Flush and close are guarded separately, so a failed flush still closes the writer.
            bitWriter.getOutputStream().flush();
        } catch (Exception e1) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e1));
        }
        try {
            bitWriter.close();
        } catch (Exception e1) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e1));
        }
    }
    
}
