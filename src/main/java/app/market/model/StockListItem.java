/*
 * Stores one list row: code, name, an array of column strings, a list of AccountInfo accounts and
 * integer count, index, padding, size, id, offset and total values. It computes nothing; code,
 * name, padding, offset and total have setters but no getters, so they are read through the public
 * fields.
 */
package app.market.model;

import app.quote.AccountInfo;

import java.util.List;

public class StockListItem {
    public String code;
    public String name;
    public String[] columns;
    /**
     * Null until setAccounts runs.
     */
    public List<AccountInfo> accounts;

    public int count;
    public int index;
    public int padding;
    public int width;
    public int height;
    public int id;
    public int offset;
    public int total;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String[] getColumns() {
        return columns;
    }

    public List<AccountInfo> getAccounts() {
        return accounts;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Keeps the caller's array itself, so later changes made through either reference are seen by
     * both.
     */
    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setAccounts(List<AccountInfo> accounts) {
        this.accounts = accounts;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
