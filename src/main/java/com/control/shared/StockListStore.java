/*
 * Keeps four stock lists in memory (ggqq, recent, search and ggqq search) and stores them together
 * as one JSON object under the tztRecentStockList key, with each list flattened into a delimited
 * string. addStock chooses the ggqq search list or the plain search list from the stock type, the
 * ggqq feature flag and the login state. It puts new entries at the front and saves straight away.
 * clearStocks chooses a list by the same checks but does not save. Loading appends parsed records
 * to the lists already in the map, so it relies on the empty lists the constructor creates.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import com.control.utils.tztStockStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.codes.AppContext;
import app.codes.StockCodeUtil;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StockListStore extends tztSharedBase {
    public static StockListStore instance;
    public final String ggqqStockListKey = "ggqqstocklist";
    public final String recentStockListKey = "recentstocklist";
    public final String searchStockListKey = "searchstocklist";
    public final String ggqqSearchStockListKey = "ggqqsearchstocklist";
    /**
     * Keyed by the four key strings above, which are also the JSON field names. toJson and
     * loadStockLists walk every entry, so a list added here is stored and loaded with no other
     * change.
     */
    public Map<String, List<tztStockStruct>> stockListMap;

    public StockListStore() {
        stockListMap = new HashMap<>();
        stockListMap.put(ggqqStockListKey, new ArrayList<tztStockStruct>());
        stockListMap.put(recentStockListKey, new ArrayList<tztStockStruct>());
        stockListMap.put(searchStockListKey, new ArrayList<tztStockStruct>());
        stockListMap.put(ggqqSearchStockListKey, new ArrayList<tztStockStruct>());
        loadStockLists(AppContext.getApplication());
    }

    public static StockListStore getInstance() {
        if (instance == null) {
            instance = new StockListStore();
        }
        return instance;
    }

    public void addStock(tztStockStruct stockStruct) {
        // A stock goes to the active search list only when it is an option type, ggqq is enabled
        // and the user is logged in. Every other stock goes to the plain search list.
        if (StockCodeUtil.isOptionType(stockStruct.getType()) && AppContext.session.config.ggqq.isEnabled() && AppContext.session.account.rules.isLoggedIn()) {
            // existsIn prevents duplicates, so a stock added again keeps its old place instead of
            // moving to the front.
            if (!stockStruct.existsIn(getActiveSearchList())) {
                getActiveSearchList().add(0, stockStruct);
            }
        } else {
            if (!stockStruct.existsIn(getSearchList())) {
                getSearchList().add(0, stockStruct);
            }
        }
        saveStockLists(AppContext.getApplication());
    }

    public void removeStock(tztStockStruct stockStruct) {
    }

    public void clearStocks(String mode) {
        // mode is compared with the code range string, or parsed as a number and tested as an
        // option type. The ggqq and login checks are the same as in addStock.
        if ((StockCodeUtil.getCodeRangeB().equals(mode) || StockCodeUtil.isOptionType(StringUtils.parseInt(mode))) &&
                AppContext.session.config.ggqq.isEnabled() && AppContext.session.account.rules.isLoggedIn()) {
            getActiveSearchList().clear();
        } else {
            getSearchList().clear();
        }
    }

    /**
     * Returns the ggqq search list only while the user is logged in; otherwise it falls back to
     * the plain search list.
     */
    public List<tztStockStruct> getActiveSearchList() {
        if (AppContext.session.account.rules.isLoggedIn()) {
            return stockListMap.get(ggqqSearchStockListKey);
        }
        return getSearchList();
    }

    public String toJson() {
        try {
            JSONObject json = new SafeJsonObject();

            for (Map.Entry<String, List<tztStockStruct>> entry : stockListMap.entrySet()) {
                StringBuilder stockListStr = new StringBuilder();
                List<tztStockStruct> stocks = entry.getValue();
                // each stock is stored as name,code,type,subtype|
                for (tztStockStruct stock : stocks) {
                    // Stocks whose code fails this check are left out of the saved string, so they
                    // are gone after the next load.
                    if (StringUtils.isValidStockCode(stock.getCode())) {
                        stockListStr.append(stock.getName());
                        stockListStr.append(",");
                        stockListStr.append(stock.getCode());
                        stockListStr.append(",");
                        stockListStr.append(stock.getType());
                        stockListStr.append(",");
                        stockListStr.append(stock.getSubType());
                        stockListStr.append("|");
                    }
                }
                json.put(entry.getKey(), stockListStr.toString());
            }
            return json.toString();
        } catch (JSONException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        return "";
    }

    public List<tztStockStruct> getRecentList() {
        return stockListMap.get(recentStockListKey);
    }

    public List<tztStockStruct> getSearchList() {
        return stockListMap.get(searchStockListKey);
    }

    public void loadStockLists(Context context) {
        if (context == null) {
            return;
        }
        String str = super.load(context, tztSharedStruct.tztRecentStockList.name());
        if (!StringUtils.isEmpty(str)) {
            try {
                JSONObject json = new SafeJsonObject(str);
                for (Map.Entry<String, List<tztStockStruct>> entry : stockListMap.entrySet()) {
                    // Any JSONException inside this loop ends it, so lists not reached yet keep
                    // their current contents.
                    String stockListStr = json.getString(entry.getKey());
                    if (!StringUtils.isEmpty(stockListStr)) {
                        stockListStr = StringUtils.normalize(stockListStr);
                        // After commas become "|", each record from parseGrid is read as name,
                        // code, type and subtype, the same order toJson writes.
                        stockListStr = stockListStr.replace(",", "|");
                        for (String[] record : StringUtils.parseGrid(stockListStr)) {
                            if (record != null) {
                                if (StringUtils.isValidStockCode(record[1])) {
                                    // Records are appended at the end, so the saved order, with
                                    // the newest additions first, is kept.
                                    stockListMap.get(entry.getKey()).add(new tztStockStruct(record[0], record[1], record[2], record[3]));
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
        }
    }

    public void saveStockLists(Context context) {
        if (context == null) {
            return;
        }
        // All four lists are written in this one save, whichever list changed.
        super.save(context, tztSharedStruct.tztRecentStockList.name(), toJson());
    }
}
