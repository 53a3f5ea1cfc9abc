/*
 * Holds a marker anchored at one Point2, carrying a price, a text and a label on top of the base
 * display state. It has only getters and setters, and QuoteLabel has the same members.
 */
package app.chart;

import ui.canvas.Point2;

public class QuoteMarker extends BaseGraphic {
    public Point2 point;

    public String text;

    public String label;
    public double price;

    public String getLabel() {
        return this.label;
    }

    public double getPrice() {
        return this.price;
    }

    public Point2 getPoint() {
        return this.point;
    }

    public String getText() {
        return this.text;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPoint(Point2 point) {
        this.point = point;
    }

    public void setText(String text) {
        this.text = text;
    }
}
