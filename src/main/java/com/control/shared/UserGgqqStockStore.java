/*
 * Keeps the ggqq self-stock list, loading it in the constructor and loading or saving it through
 * the superclass's loadStocks and saveStocks under the tztUserStockGgqqList key.
 */
package com.control.shared;

import android.content.Context;

import app.codes.AppContext;

/**
 * Ggqq self-stock list stored under tztUserStockGgqqList, with its own singleton field ggqqInstance.
 */
public class UserGgqqStockStore extends StockListShared {
    public static UserGgqqStockStore ggqqInstance;

    public UserGgqqStockStore() {
        loadSelfStock(AppContext.getApplication());
    }

    public static UserGgqqStockStore getGgqqInstance() {
        if (ggqqInstance == null) {
            ggqqInstance = new UserGgqqStockStore();
        }
        return ggqqInstance;
    }

    @Override
    public void parseStockList(String str) {
        // The argument is ignored: the superclass always gets the fixed string
        // "defaultggqqselfstock".
        super.parseStockList("defaultggqqselfstock");
    }

    @Override
    public void loadSelfStock(Context context) {
        super.loadStocks(context, tztSharedStruct.tztUserStockGgqqList.name(), false);
    }

    @Override
    public void saveSelfStock(Context context) {
        super.saveStocks(context, tztSharedStruct.tztUserStockGgqqList.name());
    }
}
