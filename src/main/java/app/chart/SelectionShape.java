/*
 * Holds a box drawn between a start and an end Point2, with text fields, a ratio, a scale,
 * selected and hovered flags and a PeriodStats for the covered span. hitStartPoint and hitEndPoint
 * test the handle boxes at the two corners, and hitBox tests a band along each of the four edges.
 * All three read the points through their getters and size their boxes with
 * AnnotationPainter.defaultSize.
 */
package app.chart;

import android.graphics.Rect;

import app.touch.AnnotationPainter;
import ui.canvas.Point2;

public class SelectionShape extends BaseGraphic {
    public String caption;

    public Point2 endPoint;
    public boolean hovered = false;
    public String name;
    public double ratio;

    public double scale;
    public boolean selected = false;
    public Point2 startPoint;

    /**
     * Only stored here; filling it through PeriodStats.calculate is up to the caller.
     */
    public PeriodStats stats;
    public String subtitle;
    public String title;

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setStartPoint(Point2 startPoint) {
        this.startPoint = startPoint;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStats(PeriodStats stats) {
        this.stats = stats;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setEndPoint(Point2 endPoint) {
        this.endPoint = endPoint;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The handle box reaches defaultSize to the right of the start point and defaultSize above and
     * below it. A null start point throws NullPointerException.
     */
    public boolean hitStartPoint(int x, int y) {
        return new Rect(getStartPoint().offsetX, getStartPoint().offsetY - AnnotationPainter.defaultSize, getStartPoint().offsetX + AnnotationPainter.defaultSize, getStartPoint().offsetY + AnnotationPainter.defaultSize).contains(x, y);
    }

    public boolean hitEndPoint(int x, int y) {
        return new Rect(getEndPoint().offsetX, getEndPoint().offsetY - AnnotationPainter.defaultSize, getEndPoint().offsetX + AnnotationPainter.defaultSize, getEndPoint().offsetY + AnnotationPainter.defaultSize).contains(x, y);
    }

    /**
     * Each band is 2 * defaultSize thick, and the names do not match the edges: topLine runs
     * vertically through the start x, bottomLine horizontally through the start y, leftLine
     * vertically through the end x and rightLine horizontally through the end y. With start (100,
     * 100), end (300, 200) and a size of 10, a tap at (105, 150) hits topLine, but (200, 150)
     * inside the box hits no band and returns false. Start must lie left of and above end;
     * otherwise Rect.contains treats an inverted rect as empty, and that band never hits.
     */
    public boolean hitBox(int x, int y) {
        Rect topLine = new Rect(getStartPoint().offsetX - AnnotationPainter.defaultSize, getStartPoint().offsetY - AnnotationPainter.defaultSize, getStartPoint().offsetX + AnnotationPainter.defaultSize, getEndPoint().offsetY + AnnotationPainter.defaultSize);
        Rect bottomLine = new Rect(getStartPoint().offsetX - AnnotationPainter.defaultSize, getStartPoint().offsetY - AnnotationPainter.defaultSize, getEndPoint().offsetX + AnnotationPainter.defaultSize, getStartPoint().offsetY + AnnotationPainter.defaultSize);

        Rect leftLine = new Rect(getEndPoint().offsetX - AnnotationPainter.defaultSize, getStartPoint().offsetY - AnnotationPainter.defaultSize, getEndPoint().offsetX + AnnotationPainter.defaultSize, getEndPoint().offsetY + AnnotationPainter.defaultSize);
        Rect rightLine = new Rect(getStartPoint().offsetX - AnnotationPainter.defaultSize, getEndPoint().offsetY - AnnotationPainter.defaultSize, getEndPoint().offsetX + AnnotationPainter.defaultSize, getEndPoint().offsetY + AnnotationPainter.defaultSize);
        if (topLine.contains(x, y) || bottomLine.contains(x, y) || leftLine.contains(x, y) || rightLine.contains(x, y)) {
            return true;
        }
        return false;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isHovered() {
        return this.hovered;
    }

    public String getCaption() {
        return this.caption;
    }

    public double getScale() {
        return this.scale;
    }

    public Point2 getStartPoint() {
        return this.startPoint;
    }

    public String getName() {
        return this.name;
    }

    public PeriodStats getStats() {
        return this.stats;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public double getRatio() {
        return this.ratio;
    }

    public Point2 getEndPoint() {
        return this.endPoint;
    }

    public String getTitle() {
        return this.title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHovered(boolean hovered) {
        this.hovered = hovered;
    }
}
