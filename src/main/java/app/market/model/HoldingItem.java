/*
 * Stores a symbol and name, a list of int arrays as points, a list of AccountInfo items, a type
 * and layout numbers (edges, size, padding, margin). Nothing is computed; symbol, name, bottom and
 * padding have setters but no getters, so they are read through the public fields.
 */
package app.market.model;

import app.quote.AccountInfo;

import java.util.List;

public class HoldingItem {

    /**
     * points and items are null until their setters run; no method here creates either list.
     */
    public List<int[]> points;
    public String symbol;
    public String name;
    public List<AccountInfo> items;
    public int type;
    public int left;
    public int top;
    public int width;
    public int height;
    public int bottom;
    public int padding;
    public int margin;
    public int right;

    public int getLeft() {
        return left;
    }

    public int getWidth() {
        return width;
    }

    public List<int[]> getPoints() {
        return points;
    }

    public int getHeight() {
        return height;
    }

    public List<AccountInfo> getItems() {
        return items;
    }

    public int getTop() {
        return top;
    }

    public int getType() {
        return type;
    }

    public int getMargin() {
        return margin;
    }

    public int getRight() {
        return right;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setPoints(List<int[]> points) {
        this.points = points;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setItems(List<AccountInfo> items) {
        this.items = items;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setRight(int right) {
        this.right = right;
    }

}
