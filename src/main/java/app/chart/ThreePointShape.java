/*
 * Holds a drawing defined by three Point2 positions A, B and C, with text fields, a note, a label,
 * a ratio, a scale, a weight and lock and selection flags on top of the base display state. Each
 * point has its own hit test, which touch handling can call with a screen position, and all three
 * share one box shape sized by AnnotationPainter.defaultSize. RangeSelection holds two instances
 * of this class as its start and end shapes.
 */
package app.chart;

import android.graphics.Rect;

import app.touch.AnnotationPainter;
import ui.canvas.Point2;

public class ThreePointShape extends BaseGraphic {
    public String caption;
    public boolean locked = false;

    public String name;

    public String note;
    public Point2 pointA;
    public Point2 pointB;

    public Point2 pointC;
    public double ratio;

    public double scale;
    public boolean selected = false;
    public String subtitle;
    public String title;
    public double weight;

    /**
     * Kept apart from selected. Only its accessors touch it here; the hit tests do not set it.
     */
    public boolean pointAHit = false;

    public String label;
    /** Bar key of point C (A keeps it in subtitle, B in caption). */
    public String displayKey;

    public String getDisplayKey() {
        return displayKey;
    }

    public void setDisplayKey(String displayKey) {
        this.displayKey = displayKey;
    }

    public Point2 getPointA() {
        return this.pointA;
    }

    public String getName() {
        return this.name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setPointC(Point2 pointC) {
        this.pointC = pointC;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPointAHit(boolean pointAHit) {
        this.pointAHit = pointAHit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setPointB(Point2 pointB) {
        this.pointB = pointB;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setPointA(Point2 pointA) {
        this.pointA = pointA;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The box runs from point C's x to x + defaultSize and from y - defaultSize to y +
     * defaultSize, with the right and bottom edges left out. With C at (50, 80) and a size of 10,
     * (55, 75) hits and (45, 80) misses. The test reads point C through getPointC, so a null point
     * C throws NullPointerException.
     */
    public boolean hitPointC(int x, int y) {
        return new Rect(getPointC().offsetX, getPointC().offsetY - AnnotationPainter.defaultSize, getPointC().offsetX + AnnotationPainter.defaultSize, getPointC().offsetY + AnnotationPainter.defaultSize).contains(x, y);
    }

    /**
     * Same box as hitPointC, placed on point B.
     */
    public boolean hitPointB(int x, int y) {
        return new Rect(getPointB().offsetX, getPointB().offsetY - AnnotationPainter.defaultSize, getPointB().offsetX + AnnotationPainter.defaultSize, getPointB().offsetY + AnnotationPainter.defaultSize).contains(x, y);
    }

    /**
     * Same box again, placed on point A. Nothing here decides which test wins when two points'
     * boxes overlap, so callers choose the order.
     */
    public boolean hitPointA(int x, int y) {
        return new Rect(getPointA().offsetX, getPointA().offsetY - AnnotationPainter.defaultSize, getPointA().offsetX + AnnotationPainter.defaultSize, getPointA().offsetY + AnnotationPainter.defaultSize).contains(x, y);
    }

    public String getNote() {
        return this.note;
    }

    public double getWeight() {
        return this.weight;
    }

    public Point2 getPointC() {
        return this.pointC;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isPointAHit() {
        return this.pointAHit;
    }

    public String getTitle() {
        return this.title;
    }

    public double getScale() {
        return this.scale;
    }

    public Point2 getPointB() {
        return this.pointB;
    }

    public String getCaption() {
        return this.caption;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public double getRatio() {
        return this.ratio;
    }
}
