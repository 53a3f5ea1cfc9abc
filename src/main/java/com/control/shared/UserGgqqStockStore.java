package com.control.shared;

import android.content.Context;

import app.codes.AppContext;

/**
 * Ggqq self-stock list stored under tztUserStockGgqqList, with its own singleton field instance2.
 */
public class UserGgqqStockStore extends StockListShared {
    public static UserGgqqStockStore instance2;

    public UserGgqqStockStore() {
        loadSelfStock(AppContext.getApplication());
    }

    public static UserGgqqStockStore getInstance2() {
        if (instance2 == null) {
            instance2 = new UserGgqqStockStore();
        }
        return instance2;
    }

    @Override
    public void parseStockList(String str) {
        // The passed string is ignored, and the fixed string "defaultggqqselfstock" is always
        // parsed instead.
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
