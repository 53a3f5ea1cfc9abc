/*
 * Blurs a half-size copy of a bitmap and returns that copy. Above API level 16 it runs
 * RenderScript's intrinsic blur; otherwise it falls back to a two-pass stack blur in plain Java,
 * which returns null for a radius below 1. The software passes share one ring of per-channel
 * entries and a precomputed division table, and the channel arrays written by the horizontal pass
 * are the input of the vertical pass.
 */
package image.blur;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.lang.reflect.Array;

public class BitmapBlur {
    @SuppressLint("NewApi")
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        // Halving both sides quarters the pixel count the blur must process, so the result is half
        // the input's size.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);
        if (Build.VERSION.SDK_INT > 16) {
            RenderScript renderScript = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(renderScript, scaled, Allocation.MipmapControl.MIPMAP_NONE, 1);
            Allocation output = Allocation.createTyped(renderScript, input.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            // ScriptIntrinsicBlur accepts only radii above 0 and up to 25; setRadius throws for
            // other values.
            blur.setRadius(radius);
            blur.setInput(input);
            blur.forEach(output);
            // The blurred allocation is copied back into the scaled bitmap, and every RenderScript
            // object is destroyed so its native memory is released on each call.
            output.copyTo(scaled);
            input.destroy();
            output.destroy();
            blur.destroy();
            renderScript.destroy();
            return scaled;
        }
        if (radius < 1) {
            return null;
        }
        // Software stack blur: a horizontal pass into separate channels, then a vertical pass back into the pixels
        int width = scaled.getWidth();
        int height = scaled.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        int lastX = width - 1;
        int lastY = height - 1;
        // Each output pixel is a weighted sum over div = 2r+1 neighbours with triangular weights
        // r+1−|offset|; those weights add up to (r+1)², e.g. r = 2 gives 1+2+3+2+1 = 9 = 3².
        int div = radius + radius + 1;
        int[] reds = new int[pixelCount];
        int[] greens = new int[pixelCount];
        int[] blues = new int[pixelCount];
        int[] offsets = new int[Math.max(width, height)];
        int halfDiv = (div + 1) >> 1;
        int divisor = halfDiv * halfDiv;
        // divTable turns any weighted sum of 8-bit values, at most 255 × divisor, straight into
        // its average, so the inner loops divide by lookup.
        int tableSize = divisor * 256;
        int[] divTable = new int[tableSize];
        for (int tableIndex = 0; tableIndex < tableSize; tableIndex++) {
            divTable[tableIndex] = tableIndex / divisor;
        }
        // The ring holds the RGB of each pixel in the window; the out totals cover the centre and
        // left half, the in totals the right half.
        int[][] stack = (int[][]) Array.newInstance(int.class, div, 3);
        int radiusPlusOne = radius + 1;
        int pixelIndex = 0;
        int rowStart = 0;
        for (int y = 0; y < height; y++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            for (int offset = -radius; offset <= radius; offset++) {
                // Offsets below 0 clamp to the row's first pixel and above lastX to its last, so
                // edges are padded by repeating the border pixel.
                int pixel = pixels[pixelIndex + Math.min(lastX, Math.max(offset, 0))];
                int[] entry = stack[offset + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = radiusPlusOne - Math.abs(offset);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += entry[2] * weight;
                if (offset > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                reds[pixelIndex] = divTable[redSum];
                greens[pixelIndex] = divTable[greenSum];
                blues[pixelIndex] = divTable[blueSum];
                // Each step slides the window one pixel: subtracting the out total removes one
                // weight from every left-side pixel, the oldest entry is overwritten by the pixel
                // entering on the right, the in total is added, and the entry now at the centre
                // moves from the in total to the out total.
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                // Clamped right-hand read positions are computed on the first row only and reused
                // for every later row.
                if (y == 0) {
                    offsets[x] = Math.min(x + radius + 1, lastX);
                }
                int pixel = pixels[rowStart + offsets[x]];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                int[] next = stack[stackPointer];
                redOutSum += next[0];
                greenOutSum += next[1];
                blueOutSum += next[2];
                redInSum -= next[0];
                greenInSum -= next[1];
                blueInSum -= next[2];
                pixelIndex++;
            }
            rowStart += width;
        }
        for (int x = 0; x < width; x++) {
            int offset = -radius;
            int rowOffset = offset * width;
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            for (; offset <= radius; offset++) {
                // rowOffset starts r rows above the column and is clamped to row 0, so the top
                // edge repeats the border pixel.
                int readIndex = Math.max(0, rowOffset) + x;
                int[] entry = stack[offset + radius];
                entry[0] = reds[readIndex];
                entry[1] = greens[readIndex];
                entry[2] = blues[readIndex];
                int weight = radiusPlusOne - Math.abs(offset);
                redSum += reds[readIndex] * weight;
                greenSum += greens[readIndex] * weight;
                blueSum += blues[readIndex] * weight;
                if (offset > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                // rowOffset stops advancing once offset reaches lastY, which keeps reads inside
                // the image when the radius exceeds the height.
                if (offset < lastY) {
                    rowOffset += width;
                }
            }
            int stackPointer = radius;
            int writeIndex = x;
            for (int y = 0; y < height; y++) {
                // Alpha is kept from the original pixel and only the three colour channels are
                // replaced, so transparency is not blurred.
                pixels[writeIndex] = (pixels[writeIndex] & ~0xffffff) | (divTable[redSum] << 16) | (divTable[greenSum] << 8) | divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                // Clamped downward offsets are pre-multiplied by width while processing column 0,
                // then reused for every other column.
                if (x == 0) {
                    offsets[y] = Math.min(y + radiusPlusOne, lastY) * width;
                }
                int source = offsets[y] + x;
                entry[0] = reds[source];
                entry[1] = greens[source];
                entry[2] = blues[source];
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                int[] next = stack[stackPointer];
                redOutSum += next[0];
                greenOutSum += next[1];
                blueOutSum += next[2];
                redInSum -= next[0];
                greenInSum -= next[1];
                blueInSum -= next[2];
                writeIndex += width;
            }
        }
        scaled.setPixels(pixels, 0, width, 0, 0, width, height);
        return scaled;
    }
}
