/*
 * Painter builds one of these for its own paint and another for each static text measurement, so
 * both get the same fallback.
 */
package ui.canvas;

import android.graphics.Typeface;

/**
 * 字体持有类，创建“宋体”失败时使用默认字体。
 */
public class FontHolder {
    
    public Typeface typeface = null; // 字体对象
    
    public FontHolder() {
        typeface = Typeface.create("宋体", Typeface.NORMAL);
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
    }

}
