package app.bitmap2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

public final class BitmapHolder {
    public Bitmap bitmap;

    public BitmapHolder(Context context, int drawableResId) {
        try {
            if (drawableResId > 0) {
                setBitmap((BitmapDrawable) context.getResources().getDrawable(drawableResId));
            } else {
                bitmap = null;
            }

        } catch (Exception e) {

        }
    }

    public BitmapHolder(Context context, int drawableResId, int newWidth, int newHeight) {
        this(context, drawableResId);
        if (bitmap == null)
            return;

        if (newWidth <= 0) {
            newWidth = bitmap.getWidth();
        }
        if (newHeight <= 0) {
            newHeight = bitmap.getHeight();
        }

        scale(newWidth, newHeight);
    }

    public BitmapHolder(Context context, int drawableResId, int newHeight) {
        this(context, drawableResId);
        if (bitmap == null)
            return;

        int newWidth = bitmap.getWidth() * newHeight / bitmap.getHeight();
        scale(newWidth, newHeight);
    }

    public Bitmap setBitmap(BitmapDrawable source) {
        return this.bitmap = source.getBitmap();
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public boolean isEmpty() {
        return bitmap == null;
    }

    public Bitmap scale(int newWidth, int newHeight) {
        if (bitmap == null)
            return null;
        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
