/*
 * Holds the display state shared by the chart shapes that extend it: a color, a line style, a
 * visibility flag and a start and end index. Each field is public and mirrored by a plain getter
 * and setter, so a direct write and a setter call have the same effect.
 */
package app.chart;

public class BaseGraphic {
    public int color;

    public int endIndex;

    public int lineStyle;
    public boolean visible;
    public int startIndex;

    public boolean isVisible() {
        return this.visible;
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public int getColor() {
        return this.color;
    }

    public int getLineStyle() {
        return this.lineStyle;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }
}
