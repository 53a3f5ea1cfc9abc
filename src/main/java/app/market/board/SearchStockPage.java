/*
 * Supplies stock search rows to a StockSearchWithKeyListener from two sources. One is the stored
 * search list, converted and delivered from the constructor; the other is a keyword query sent by
 * search. Both paths tag each tztSearchStockBean with an add or delete icon from getStockIcon,
 * whose store depends on the listener's getCount value, and both deliver the list through
 * onStocksLoaded. The keyword is read when the query is built and again when the answer arrives,
 * so a keyword emptied in between drops the answer.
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
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;
import app.quote.rank.StockSearchQuery;
import app.context.RequestContext;
import stock.callback.StockSearchWithKeyListener;

/**
 * 加载搜索结果
 */
public class SearchStockPage {
    public StockSearchWithKeyListener manager;
    public List<tztSearchStockBean> results;


    public SearchStockPage(StockSearchWithKeyListener manager) {
        this.manager = manager;
        loadResults();
    }

    /**
     * A null stock gives 0. The codes 1516 and 12102 pick fixed stores, other non-negative counts
     * name a group, and negative counts always give the add icon.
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

    /**
     * Builds the query from the listener's current keyword and sort field and sends it; context
     * goes to the query's constructor and refresh to doSend.
     */
    public void search(boolean refresh, RequestContext context){
        StockSearchQuery searchRequest = new StockSearchQuery(context) {
            @Override
            public void onSearchData(LinkRequest request, List<tztSearchStockBean> list) {
                if (manager != null) {
                    // 关键字已清空时丢弃返回结果
                    if (StringUtils.isEmpty(manager.getKeyword())) {
                        return;
                    }
                    // A null answer becomes an empty list, so the listener always receives a
                    // non-null list and results holds that same delivered list object.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    results = list;
                    // Icons are computed when the answer arrives, so they reflect store membership
                    // at that moment rather than when the query was sent.
                    for (tztSearchStockBean bean : list) {
                        bean.setMarketType(getStockIcon(new tztStockStruct(bean.getCode(), bean.getType())));
                    }
                    manager.onStocksLoaded(request, list);
                }
            }

        };
        searchRequest.keyword = manager.getKeyword();
        searchRequest.sortField = manager.getSortField();
        searchRequest.doSend(refresh);
    }
    public List<tztSearchStockBean> getResults() {
        return this.results;
    }

    /**
     * Unlike the search path, this also copies each stock's mark; results is left unchanged and
     * the list goes out with a null request.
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
            bean.setMark(item.getMark());
            bean.setSubType(item.getSubType());
            bean.setKeyword(StockCodeUtil.getMarketName(item.getType()));
            bean.setMarketType(getStockIcon(new tztStockStruct(item.getCode(), item.getType())));
            results.add(bean);
        }
        manager.onStocksLoaded(null, results);
    }

}
