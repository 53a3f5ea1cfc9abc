/*
 * Holds a detail view's order records, trade records, a StockDataParser style and integer offset,
 * total, scale, padding and box values (four edges, width, height). It computes nothing; items,
 * top, left, bottom, width and height have setters but no getters, so readers use the public
 * fields.
 */
package app.market.model;

import app.quote.OrderRecord;
import app.quote.StockDataParser;
import app.quote.TradeRecord;

import java.util.List;

public class DetailData {

    public List<OrderRecord> items;
    public List<TradeRecord> points;
    /**
     * Created with each instance, so getStyle returns an object before any setter runs unless the
     * field is reassigned.
     */
    public StockDataParser style = new StockDataParser();

    public int offset;
    public int total;
    public int scale;
    public int padding;
    public int top;
    public int left;
    public int right;
    public int bottom;
    public int width;
    public int height;

    public StockDataParser getStyle() {
        return style;
    }

    public int getOffset() {
        return offset;
    }

    public List<TradeRecord> getPoints() {
        return points;
    }

    public int getScale() {
        return scale;
    }

    public int getPadding() {
        return padding;
    }

    public int getTotal() {
        return total;
    }

    public int getRight() {
        return right;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setPoints(List<TradeRecord> points) {
        this.points = points;
    }

    public void setItems(List<OrderRecord> items) {
        this.items = items;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRight(int right) {
        this.right = right;
    }

}
