/*
 * Converts the search stock list held by StockListStore into tztSearchStockBean rows and hands
 * them to the StockSearchListener as soon as the object is constructed. The listener's getCount
 * value picks the source list, using the active list when it equals 12102. The same value picks
 * the store checked by getStockIcon, which gives each row a delete icon when the stock is already
 * held there and an add icon otherwise.
 */
package app.market.board;

import com.control.shared.StockGroupShared;
import com.control.shared.StockListShared;
import com.control.shared.StockListStore;
import com.control.shared.UserGgqqStockStore;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.paihang.bean.tztSearchStockBean;

import java.util.ArrayList;
import java.util.List;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import stock.callback.StockSearchListener;

/**
 * 加载搜索结果
 */
public class SearchStockList {
    public StockSearchListener manager;
    public List<tztSearchStockBean> results;

    public SearchStockList(StockSearchListener manager) {
        this.manager = manager;
        loadResults();
    }

    /**
     * Returns 0 for a null stock. A count of 1516 checks StockListShared, 12102 checks the Ggqq
     * store, and any other non-negative count is used as a group id string, e.g. 3 checks group
     * "3"; a negative count leaves added false, giving the add icon.
     */
    public int getStockIcon(tztStockStruct stockStruct) {
        boolean added = false;
        if (stockStruct == null) {
            return 0;
        }
        int count = manager.getCount();
        switch (count) {
            case 1516:
                added = StockListShared.getInstance().containsStock(stockStruct);
                break;
            case 12102:
                added = UserGgqqStockStore.getGgqqInstance().containsStock(stockStruct);
                break;
            default:
                if (count >= 0) {
                    added = StockGroupShared.getInstance().isStockInGroup(AppContext.getApplication(), "" + count, stockStruct);
                }
        }
        if (added) {
            return ResourceUtils.getDrawableId(null, "tzt_searchstock_delstock_icon");
        }
        return ResourceUtils.getDrawableId(null, "tzt_searchstock_addstock_icon");
    }


    public List<tztSearchStockBean> getResults() {
        return this.results;
    }

    /**
     * Builds new beans from the store's structs, storing the icon id in each bean's marketType,
     * and delivers them through onStocksLoaded with a null request; the results field is not set
     * here.
     */
    public void loadResults() {

        List<tztStockStruct> stocks;
        if (manager.getCount() == 12102) {
            stocks = StockListStore.getInstance().getActiveSearchList();
        } else {
            stocks = StockListStore.getInstance().getSearchList();
        }
        List<tztSearchStockBean> results = new ArrayList<>();
        for (tztStockStruct item : stocks) {
            tztSearchStockBean bean = new tztSearchStockBean();
            bean.setCode(item.getCode());
            bean.setName(item.getName());
            bean.setType(item.getType());
            bean.setSubType(item.getSubType());
            bean.setKeyword(StockCodeUtil.getMarketName(item.getType()));
            // A new struct carrying only code and type is passed, so the membership check sees
            // just those two values.
            bean.setMarketType(getStockIcon(new tztStockStruct(item.getCode(), item.getType())));
            results.add(bean);
        }
        manager.onStocksLoaded(null, results);
    }

}
