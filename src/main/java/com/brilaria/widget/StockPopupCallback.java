/*
 * Holds what a stock-suggestion popup needs: the host activity, anchor bounds, display rows, the
 * raw result table, the shared OrderIndexes and the owning widget. When callBack runs, it shows a
 * FloatPopup with the display rows and attaches a StockPopupItemListener, which reads these same
 * fields back when an item is clicked.
 */
package com.brilaria.widget;

import android.app.Activity;

import app.popup.FloatPopup;

import quote.OrderIndexes;

import model2.MainThreadCallback;

import ui.canvas.Bounds;

public class StockPopupCallback extends MainThreadCallback {
    public final Activity activity;
    public final Bounds bounds;
    public final String[][] popupData;
    public final String[][] table;
    public final OrderIndexes orderIndexes;
    public final tztTradeStockCodeRelativeWidget widget;

    public StockPopupCallback(final tztTradeStockCodeRelativeWidget widget, Activity activity, Bounds bounds, String[][] popupData, String[][] table, final OrderIndexes orderIndexes) {
        this.widget = widget;
        this.activity = activity;
        this.bounds = bounds;
        this.popupData = popupData;
        this.table = table;
        this.orderIndexes = orderIndexes;
    }

    @Override
    public void callBack() {
        FloatPopup floatPopup = new FloatPopup(activity);
        floatPopup.show(activity, bounds, popupData, 1);
        // The listener keeps a reference to this object, so table, orderIndexes and widget must
        // still describe the shown rows when a click arrives.
        floatPopup.setOnItemClickListener(new StockPopupItemListener(this));
    }
}
