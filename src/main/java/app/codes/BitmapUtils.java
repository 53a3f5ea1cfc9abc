/*
 * Converts images to and from Base64 text: it decodes a string into a Bitmap, encodes a Bitmap as
 * PNG, and loads a drawable by resource name and then encodes it.
 */
package app.codes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap decodeBase64Bitmap(String encode) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not an image.
        byte[] bytes = Base64.decode(encode, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String encodeBitmapToBase64(Bitmap bitmap) {
        String str = null;
        ByteArrayOutputStream bos = null;
        try {
            if (bitmap != null) {
                //得到一个字节流，用来存放
                bos = new ByteArrayOutputStream();
                //压缩图片
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                bos.close();
                // PNG is lossless, so quality 100 has no effect; reading the bytes after close
                // works because closing a ByteArrayOutputStream has no effect.
                str = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    public static String loadResourceAsBase64(String res) {
        if (TextUtils.isEmpty(res)) return "";
        // The id is resolved through the application context, so passing null is fine here.
        // encodeBitmapToBase64 returns null for a null bitmap, so the result can be null as well
        // as empty.
        int resId = ResourceUtils.getDrawableId(null, res);
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(AppContext.getApplication().getResources(), resId);
            return encodeBitmapToBase64(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
