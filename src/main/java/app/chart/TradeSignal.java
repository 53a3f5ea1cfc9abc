/*
 * Holds a signal shown at an anchor Point2, with a second Point2 kept in stats, a price, a title
 * and a note on top of the base display state. The highlighted flag defaults to false and has no
 * accessor here, so it is reached only as a public field.
 */
package app.chart;

import ui.canvas.Point2;

public class TradeSignal extends BaseGraphic {
    public Point2 anchor;
    public boolean highlighted = false;

    public String note;

    public double price;
    public Point2 stats;
    public String title;

    public String getNote() {
        return this.note;
    }

    public double getPrice() {
        return this.price;
    }

    public Point2 getAnchor() {
        return this.anchor;
    }

    public String getTitle() {
        return this.title;
    }

    public Point2 getStats() {
        return this.stats;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setAnchor(Point2 anchor) {
        this.anchor = anchor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStats(Point2 stats) {
        this.stats = stats;
    }
}
