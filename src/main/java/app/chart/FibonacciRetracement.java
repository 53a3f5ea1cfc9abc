/*
 * Holds a retracement drawing made of a start and an end TwoPointLine, an optional list of further
 * lines and a set of level ratios. It adds lock, extend and a second visibility flag to the base
 * display state. It only stores these values; nothing here computes level prices from the ratios.
 */
package app.chart;

import java.util.List;

public class FibonacciRetracement extends BaseGraphic {
    public TwoPointLine endPoint;

    public boolean extended = false;
    public boolean locked = false;

    public List<TwoPointLine> points;

    /**
     * Levels are written as percentages, so 61.8 means 61.8 percent. getRatios returns this same
     * array, so a caller writing into it changes this object's levels.
     */
    public double[] ratios = new double[]{38.2d, 50.0d, 61.8d};
    public TwoPointLine startPoint;
    public boolean visible2 = false;

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isVisible2() {
        return this.visible2;
    }

    public boolean isExtended() {
        return this.extended;
    }

    public List<TwoPointLine> getPoints() {
        return this.points;
    }

    public double[] getRatios() {
        return this.ratios;
    }

    public TwoPointLine getEndPoint() {
        return this.endPoint;
    }

    public TwoPointLine getStartPoint() {
        return this.startPoint;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setVisible2(boolean visible2) {
        this.visible2 = visible2;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public void setPoints(List<TwoPointLine> points) {
        this.points = points;
    }

    public void setEndPoint(TwoPointLine endPoint) {
        this.endPoint = endPoint;
    }

    public void setStartPoint(TwoPointLine startPoint) {
        this.startPoint = startPoint;
    }
}
