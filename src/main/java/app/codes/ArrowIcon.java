/*
 * Holds one bitmap that may be missing: a null bitmap means hidden, and then every size reads 0.
 * The constructors load from a drawable and then resize, either to fixed sides or to a height with
 * the aspect kept. setSize and rotate replace the held bitmap with a transformed copy.
 */
package app.codes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap loaded from a drawable (scaled to a size) or handed in, for the chart views to draw
 * (Painter.drawBitmapHolder). A null context means the application.
 */
public final class ArrowIcon {
    public Bitmap bitmap;

    public ArrowIcon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * A resource id of 0 or less leaves no bitmap. Any failure while loading, such as a drawable
     * that is not a BitmapDrawable, is swallowed and also leaves the icon hidden.
     */
    public ArrowIcon(Context context, int drawableResId) {
        try {
            if (drawableResId > 0) {
                if (context == null) {
                    context = AppContext.getApplication();
                }
                setBitmap((BitmapDrawable) context.getResources().getDrawable(drawableResId));
            } else {
                bitmap = null;
            }

        } catch (Exception e) {

        }
    }

    public ArrowIcon(Context context, int drawableResId, int newWidth, int newHeight) {
        this(context, drawableResId);
        if (bitmap == null)
            return;

        // A side of 0 or less keeps the source size: a 40x20 bitmap asked for (0, 10) becomes
        // 40x10, stretched rather than kept in proportion.
        if (newWidth <= 0) {
            newWidth = bitmap.getWidth();
        }
        if (newHeight <= 0) {
            newHeight = bitmap.getHeight();
        }

        setSize(newWidth, newHeight);
    }

    public ArrowIcon(Context context, int drawableResId, int newHeight) {
        this(context, drawableResId);
        if (bitmap == null)
            return;

        // Width follows the aspect ratio with integer division: 40x20 scaled to height 10 gives
        // 40*10/20 = 20 wide.
        int newWidth = bitmap.getWidth() * newHeight / bitmap.getHeight();
        setSize(newWidth, newHeight);
    }

    public Bitmap setBitmap(BitmapDrawable source) {
        return this.bitmap = source.getBitmap();
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public boolean isHidden() {
        return bitmap == null;
    }

    /**
     * Also true when there is no bitmap, so callers can treat both cases as nothing to draw.
     */
    public boolean isRecycled() {
        return bitmap == null || bitmap.isRecycled();
    }

    public Bitmap setSize(int newWidth, int newHeight) {
        if (bitmap == null)
            return null;
        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // For example, a 40-pixel width asked to be 20 gives a factor of 0.5; each side is scaled
        // on its own.
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /** Turns the bitmap clockwise by the given degrees. */
    public Bitmap rotate(int degrees) {
        if (bitmap == null)
            return null;
        Matrix matrix = new Matrix();
        // The copy takes the rotated bounding box, so 90 degrees turns a 40x20 bitmap into 20x40.
        matrix.postRotate(degrees);
        return this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
