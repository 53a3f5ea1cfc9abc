/*
 * Pairs a start and an end ThreePointShape with a count and with expanded and reversed flags, on
 * top of the base display state. It stores references only: setting a shape keeps the caller's
 * object, so later changes to that shape show through here. No code here checks that count matches
 * anything.
 */
package app.chart;

public class RangeSelection extends BaseGraphic {
    public int count;
    public boolean expanded;
    public ThreePointShape endShape;
    public ThreePointShape startShape;
    public boolean reversed;

    public boolean isReversed() {
        return this.reversed;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public ThreePointShape getStartShape() {
        return this.startShape;
    }

    public ThreePointShape getEndShape() {
        return this.endShape;
    }

    public int getCount() {
        return this.count;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setStartShape(ThreePointShape startShape) {
        this.startShape = startShape;
    }

    public void setEndShape(ThreePointShape endShape) {
        this.endShape = endShape;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
