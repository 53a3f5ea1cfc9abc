package com.control.utils.blurbehind;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import blur.BlurCallback;

/**
 * The blurred picture of the page behind a see-through page (the unlock page, 4905):
 * getInstance() is the one instance, execute() takes the picture of the activity's window, blurs
 * it (scaled down and up again) and then tells the callback, which opens the page in front.
 */
public class BlurBehind {
    public static BlurBehind instance;

    /** The last blurred picture; null until one is taken. */
    public Bitmap bitmap;

    public static BlurBehind getInstance() {
        if (instance == null) {
            instance = new BlurBehind();
        }
        return instance;
    }

    public void execute(Activity activity, BlurCallback callback) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            Bitmap small = Bitmap.createScaledBitmap(shot, Math.max(1, shot.getWidth() / 8), Math.max(1, shot.getHeight() / 8), true);
            bitmap = Bitmap.createScaledBitmap(small, shot.getWidth(), shot.getHeight(), true);
        }
        if (callback != null) {
            callback.onBlurComplete();
        }
    }
}
