/*
 * Stores the constructor's x and y in the public offsetX and offsetY fields.
 */
package ui.canvas;

/**
 * 坐标点类。
 */
public class Point2 {
    
    public int offsetX = 0;
    public int offsetY = 0;
    
    public Point2(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

}
