/*
 * Handles a click in the stock-suggestion popup. It maps the clicked position to a row of the
 * stored result table and narrows the shared OrderIndexes to the header plus that row. It passes
 * that to the widget's quote request and, when a code listener is set and the code column fits the
 * row, reports the chosen code.
 */
package com.brilaria.widget;

import PrineVo.tztAjaxLog;

import app.popup.FloatPopup;

/**
 * 代码输入提示弹框的点击事件
 */
public class StockPopupItemListener implements FloatPopup.OnItemClickListener {
    public final StockPopupCallback popupCallback;

    public StockPopupItemListener(StockPopupCallback popupCallback) {
        this.popupCallback = popupCallback;
    }

    @Override
    public void onItemClick(int pos, String[][] data, int i) {
        // Popup positions start at 0 while table row 0 is the header, so display item 0 maps to
        // table row 1.
        i += 1;
        if (i < 1) {
            return;
        }
        try {
            if (popupCallback.table == null || popupCallback.table.length < 0) {
                return;
            }
            // Two rows are kept so that index lookups by column still work: row 0 is the header
            // and row 1 is the chosen entry.
            String tableArray[][] = new String[2][];
            //第一行是表头,一定要copy
            tableArray[0] = popupCallback.table[0];
            //需要填充数据的那一行
            tableArray[1] = popupCallback.table[i];
            popupCallback.orderIndexes.setTable(tableArray);
            popupCallback.widget.buySellCallback.getQuoteInfo().onUnitIndexes(null, popupCallback.orderIndexes);
            if (popupCallback.widget.textChangedListener != null && popupCallback.orderIndexes.getTable().length == 2 && popupCallback.orderIndexes.getCodeIndex() >= 0 && popupCallback.orderIndexes.getCodeIndex() < popupCallback.orderIndexes.getTable()[1].length) {
                popupCallback.widget.textChangedListener.onStockCodeChanged(popupCallback.orderIndexes.getTable()[1][popupCallback.orderIndexes.getCodeIndex()]);
            }
        } catch (Exception e) {
            // A position past the end of the table, or any other exception, is logged and
            // swallowed, leaving the popup without effect.
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public void onDismiss() {

    }
}
