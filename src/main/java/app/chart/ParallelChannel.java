/*
 * Holds a drawing built from three Point2 positions, plus text fields, a ratio, a scale and
 * selection flags, on top of the base display state. Touch handling can ask hitPointA or hitPointB
 * whether a screen position falls in the handle box beside a point, sized by
 * AnnotationPainter.defaultSize. Point C has no hit test here.
 */
package app.chart;

import android.graphics.Rect;

import app.touch.AnnotationPainter;
import ui.canvas.Point2;

public class ParallelChannel extends BaseGraphic {
    public String caption;

    public String name;

    public double ratio;
    public boolean selected = false;
    public String subtitle;
    public String title;

    public Point2 pointC;

    public double scale;
    /**
     * Separate from selected. Only its accessors touch it here; nothing in this class changes it
     * on a hit.
     */
    public boolean pointAHit = false;
    public Point2 pointA;
    public Point2 pointB;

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
     * The box spans defaultSize to the right of the point and defaultSize above and below it, and
     * Rect.contains leaves out the right and bottom edges. With point B at (100, 200) and a size
     * of 20, x from 100 to 119 and y from 180 to 219 hit, while (95, 200) misses. A null point B
     * throws NullPointerException.
     */
    public boolean hitPointB(int x, int y) {
        return new Rect(getPointB().offsetX, getPointB().offsetY - AnnotationPainter.defaultSize, getPointB().offsetX + AnnotationPainter.defaultSize, getPointB().offsetY + AnnotationPainter.defaultSize).contains(x, y);
    }

    /**
     * Same box as hitPointB, placed on point A.
     */
    public boolean hitPointA(int x, int y) {
        return new Rect(getPointA().offsetX, getPointA().offsetY - AnnotationPainter.defaultSize, getPointA().offsetX + AnnotationPainter.defaultSize, getPointA().offsetY + AnnotationPainter.defaultSize).contains(x, y);
    }

    public Point2 getPointC() {
        return this.pointC;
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

    public Point2 getPointA() {
        return this.pointA;
    }

    public String getName() {
        return this.name;
    }

    public void setPointC(Point2 pointC) {
        this.pointC = pointC;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPointAHit(boolean pointAHit) {
        this.pointAHit = pointAHit;
    }
}
