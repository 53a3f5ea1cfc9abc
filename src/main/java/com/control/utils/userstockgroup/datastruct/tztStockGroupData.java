package com.control.utils.userstockgroup.datastruct;

/**
 * One group of the user's stocks, as the server lists it (id|name|tag|title) and StockGroupShared
 * keeps it; tag is the group's version stamp (crc) that tells whether its stocks changed.
 */
public class tztStockGroupData {
    public String id = "";
    public String name = "";
    public String title = "";
    public String tag = "";
    public boolean editable = true;
    public boolean selected;

    public tztStockGroupData() {
    }

    public tztStockGroupData(String id, String name, String title, String tag) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
