/*
 * Plain holder for two lists, one of TextPair and one of StatusHolder. Both stay null until their
 * setters run, and the getters return the stored list itself.
 */
package model;

import app.model3.StatusHolder;
import app.model3.TextPair;

import java.util.List;

public class ResultHolder {

    public List<TextPair> primaryItems;
    public List<StatusHolder> secondaryItems;

    public List<TextPair> getPrimaryItems() {
        return primaryItems;
    }

    public List<StatusHolder> getSecondaryItems() {
        return secondaryItems;
    }

    public void setPrimaryItems(List<TextPair> primaryItems) {
        this.primaryItems = primaryItems;
    }

    public void setSecondaryItems(List<StatusHolder> secondaryItems) {
        this.secondaryItems = secondaryItems;
    }
}
