/*
 * Holds an edge-based rectangle (left, top, right, bottom) plus offsets and a spare int, and
 * copies the edges into an Android Rect at construction. All fields are public and writable, but
 * rect is set only by the constructors, so later edits to the edges do not reach it.
 */
package ui.canvas;

import android.graphics.Rect;

/**
 * 矩形范围类。与Rect的作用是一样的，同时保存一个对应的Rect。
 */
public class Bounds {
    
    public int left = 0;
    public int right = 0;
    public int top = 0;
    public int bottom = 0;

    public int offsetX = 0;
    public int offsetY = 0;
    
    public int spare = 0; // 备用

    public Rect rect = new Rect(0, 0, 0, 0);

    public Bounds() {
    }
    
    /**
     * 由Rect构造，传入空值时保持全零。
     * @param rect
     */
    public Bounds(Rect rect) {
        if (rect == null) {
            return;
        }
        // The passed Rect's values are copied into this.rect with set; the object itself is not
        // kept.
        left = rect.left;
        right = rect.right;
        top = rect.top;
        bottom = rect.bottom;
        this.rect.set(left, top, right, bottom);
    }
    
    /**
     * 复制另一个Bounds，传入空值时保持全零。
     * @param b
     */
    public Bounds(Bounds b) {
        if (b == null) {
            return;
        }
        // Only the four edges are copied; offsets and spare stay zero.
        left = b.left;
        right = b.right;
        top = b.top;
        bottom = b.bottom;
        this.rect.set(left, top, right, bottom);
    }
    
    public Bounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.rect.set(left, top, right, bottom);
    }
    
    public boolean contains(int x, int y) {
        // Both edges are inclusive: Bounds(0, 0, 10, 10) contains (10, 10) even though width() is
        // 10.
        if (x >= left && x<= right && y >= top && y <= bottom) {
            return true;
        } else {
            return false;
        }
    }
    
    public int width() {
        return right-left;
    }
    public int height() {
        return bottom-top;
    }

    public Bounds(int l, int t, int r, int b, int offsetX, int offsetY) {
        this(l, t, r, b);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
