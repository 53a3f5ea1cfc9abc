/*
 * Holds stock group state: a map from string keys to stock lists and a list of group records, next
 * to the listener and page host; the constructor only stores those two references.
 */
package app.market.board;

import com.control.utils.tztStockStruct;
import com.control.utils.userstockgroup.datastruct.tztStockGroupData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.page.PageHost;
import stock.callback.StockGroupCacheListener;

/**
 * 自选股分组及分组内股票的缓存
 */
public class StockGroupCache {
    public StockGroupCacheListener manager;
    public PageHost host;
    /**
     * Both collections are created with the object, so they are non-null until reassigned.
     */
    public Map<String, List<tztStockStruct>> stockCache = new HashMap<>();
    public List<tztStockGroupData> groups = new ArrayList<>();
    public final String groupTitleKey = "grouptitle";
    public final String groupStockListPrefix = "groupstocklist_";


    public StockGroupCache(StockGroupCacheListener manager, PageHost p) {
        this.manager = manager;
        this.host = p;
    }


}
