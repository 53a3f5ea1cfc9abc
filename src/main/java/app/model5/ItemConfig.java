/*
 * Holds a title, which defaults to the empty string, and a map of FieldSpec entries under string
 * keys, with plain getters and setters.
 */
package app.model5;

import java.util.LinkedHashMap;

import userstock2.FieldSpec;

public class ItemConfig {
    public String title = "";
    /**
     * Null until setItems is called; LinkedHashMap keeps its entries in insertion order.
     */
    public LinkedHashMap<String,FieldSpec> items;

    public String getTitle() {
        return title;
    }

    public LinkedHashMap<String, FieldSpec> getItems() {
        return items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(LinkedHashMap<String, FieldSpec> items) {
        this.items = items;
    }
}
