/*
 * Draws a captcha into a bitmap and sets it on this ImageView. Each getValidataAndSetImage call
 * picks CODE_LENGTH random digits from a SecureRandom and paints them in dark random colors on a
 * white image of imageWidth by imageHeight. It adds three random lines and returns the digits; the
 * view does not keep them, so the caller must hold the string to compare.
 */
package com.control.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.security.SecureRandom;

/**
 * A captcha drawn on the device: getValidataAndSetImage makes a new random four-digit code,
 * shows it with noise lines, and returns it for the page to check the user's input against.
 */
public class TztValidateImageView extends ImageView {
    public static final int CODE_LENGTH = 4;
    public final SecureRandom random = new SecureRandom();
    public int imageWidth = 120;
    public int imageHeight = 60;

    public TztValidateImageView(Context context) {
        super(context);
    }

    public TztValidateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect on the next getValidataAndSetImage call; the current image is not redrawn.
     */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public String getValidataAndSetImage() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            // nextInt(10) gives 0..9, so a code can start with zero and is always four characters.
            code.append(random.nextInt(10));
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(imageWidth, 1), Math.max(imageHeight, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text size is 60% of the height and the baseline is at 70%, e.g. 36 and 42 for a 60-pixel
        // image.
        paint.setTextSize(imageHeight * 0.6f);
        // The width is split into CODE_LENGTH+1 slots; with width 120 the step is 24 and digits
        // start at x 12, 36, 60 and 84.
        float step = imageWidth / (CODE_LENGTH + 1f);
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Channels below 150 keep digits dark on the white ground; the lines below use the
            // full 0..255 range.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            canvas.drawText(code.substring(i, i + 1), step * (i + 0.5f), imageHeight * 0.7f, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 3; i++) {
            paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            // nextInt throws IllegalArgumentException unless imageWidth and imageHeight are both
            // positive, even though the bitmap itself is at least 1x1.
            canvas.drawLine(random.nextInt(imageWidth), random.nextInt(imageHeight),
                    random.nextInt(imageWidth), random.nextInt(imageHeight), paint);
        }
        setImageBitmap(bitmap);
        return code.toString();
    }
}
