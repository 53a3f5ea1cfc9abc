/*
 * A Paint whose text size lives in one static field: setTextSizeAndCache writes it and getTextSize
 * reads it, so every instance reports the last size set by any of them. setAlpha keeps alpha as a
 * top byte that setColor ORs in.
 */
package ui.canvas;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * 文本画笔类。字号缓存在静态字段中，由所有实例共享。
 */
public class TextPaint2 extends Paint {

    public static float textSize = 32;
    
    public int alphaColor = Color.BLACK; // 设置颜色时附加的Alpha通道
    
    public TextPaint2() {
        super();
        super.setTextSize(textSize);
    }
    
    public void setTextSizeAndCache(int textSize) {
        super.setTextSize(textSize);
        TextPaint2.textSize = textSize;
    }
    
    @Override
    public float getTextSize() {
        return textSize;
    }
    
    @Override
    public void setAlpha(int alpha) {
        // 只保留Alpha的低8位，移到最高字节
        alphaColor = (alpha & 0xFF) << 24 & 0xFF000000;
        super.setAlpha(alpha);
        super.setTextSize(textSize);
    }
    
    @Override
    public void setColor(int color) {
        // OR can raise alpha but not lower it: after setAlpha(0x80), 0x00FF0000 becomes
        // 0x80FF0000, but 0xFF0000FF keeps 0xFF.
        super.setColor(color | alphaColor);
    }
}
