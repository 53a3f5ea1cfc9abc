/*
 * Fetches the user's watchlist through several requests and pushes each result to a
 * StockStructListener. downloadStocks and mergeStocks store the returned list in stocks, notify
 * the listener and write it to one of two shared stores chosen by the listener's getCount. When
 * the reply did not come over the HQ link, they also call reloadFromServer, which requests quotes
 * for the same stocks and replaces stocks with name, code and type entries. queryQuotes sends a
 * group query only when the user is logged in with an account and the feature is on. filterStocks
 * and onRefresh work locally on the shared page list.
 */
package app.market.board;

import com.control.shared.ClientConfig;
import com.control.shared.StockGroupShared;
import com.control.shared.StockListShared;
import com.control.shared.UserGgqqStockStore;
import com.control.utils.addressManager.tztLinkThread;
import com.control.utils.tztStockStruct;

import java.util.ArrayList;
import java.util.List;

import app.page.PageHost;
import app.context.RequestContext;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.quote.rank.QuoteRequest;
import app.trade.request.AccountGridRequest;
import app.trade.request.GroupQueryRequest;
import app.trade.request.OrderGridRequest;
import stock.callback.StockStructListener;
import userstock2.FieldSpec;
import app.quote.QuoteResult;

public class WatchlistLoader {
    public StockStructListener listener;
    public PageHost page;
    /**
     * Last loaded list; it stays null until a download, a quote reload or filterStocks sets it.
     */
    public List<tztStockStruct> stocks;

    public WatchlistLoader(StockStructListener listener, PageHost page) {
        this.listener = listener;
        this.page = page;
    }

    /**
     * Sends the download request with errorNo as errorNo2; the other arguments apart from
     * showDialog are not read here.
     */
    public void downloadStocks(int errorNo, String groupCode, int groupNo, boolean pullRefresh, String showDialog) {
        AccountGridRequest ggqqGridRequest = new AccountGridRequest(page) {
            @Override
            public void onGridResult(LinkRequest req, List<tztStockStruct> data) {
                stocks = data;
                notifyListener(data);
                if (req.linkType != tztLinkThread.LinkType.HQ)
                    reloadFromServer();

                // The listener's getCount serves as the page type and picks which shared store
                // receives the list.
                if (getListener(WatchlistLoader.this).getCount() == 12102)
                    UserGgqqStockStore.getGgqqInstance().setStockList(getStocksOf(WatchlistLoader.this));
                else
                    StockListShared.getInstance().setStockList(getStocksOf(WatchlistLoader.this));

                // Compared on the literal, so a null showDialog just skips the dialog.
                if ("showdialog".equals(showDialog))
                    getPage(WatchlistLoader.this).startDialog(req.action, "", "自选股下载成功.", 3, null);
            }
        };
        ggqqGridRequest.errorNo2 = errorNo;
        ggqqGridRequest.doSend(false);
    }

    public void reloadFromServer() {
        new QuoteRequest(page) {
            @Override
            public void fillParams(LinkRequest req) {
                // Both the grid string and MaxCount come from stocks, so stocks must be set before
                // this runs, as the download callbacks do.
                String gridValue = buildGridString();
                req.SetString("Grid", gridValue);
                req.SetString("MaxCount", "" + getStocksOf(WatchlistLoader.this).size());
            }

            @Override
            public void onQuoteResult(LinkRequest req, QuoteResult result) {
                // Each quote row is reduced to name, code and type; the result always goes to
                // StockListShared, whatever the page type.
                List<tztStockStruct> tztstocks = new ArrayList<>();
                for (int i = 0; i < result.getList().size(); i++) {
                    tztstocks.add(new tztStockStruct(result.getList().get(i).getName(), result.getList().get(i).getCode(), result.getList().get(i).getType()));
                }

                setStocks(WatchlistLoader.this, tztstocks);
                StockListShared.getInstance().setStockList(getStocksOf(WatchlistLoader.this));
                notifyListener(getStocksOf(WatchlistLoader.this));
            }
        }.doSend(true);
    }

    public void queryQuotes(final String payload, final String stockCode, final String mode, final boolean displayWaitDialog) {
        // If any condition fails, nothing is sent and the listener is not called.
        if (ClientConfig.getInstance().loggedIn && !StringUtils.isEmpty(ClientConfig.getInstance().account) && AppContext.session.config.features.groupQueryEnabled()) {
            GroupQueryRequest optionalStockRequest = new GroupQueryRequest(page) {
                @Override
                public void showLinkError(LinkRequest request) {
                    // Link errors are shown only when the caller asked for a wait dialog.
                    if (displayWaitDialog)
                        super.showLinkError(request);
                }

                @Override
                public void onGroupResult(LinkRequest req, FieldSpec result) {
                    if (result == null)
                        return;

                    notifyListener(result.getStocks());
                }
            };
            optionalStockRequest.stockId = payload;
            optionalStockRequest.stockNo = stockCode;
            optionalStockRequest.groupId = mode;
            optionalStockRequest.doSend(false);
        }
    }

    public List<tztStockStruct> getStocks() {
        return stocks;
    }

    public String buildGridString() {
        return StockListShared.getInstance().stockListToString(stocks);
    }

    /**
     * Same store choice as QuoteGrid.getPageList but keyed on the listener's getCount, and the
     * result may be null.
     */
    public List<tztStockStruct> getPageStocks() {
        int pageType = listener.getCount();
        if (pageType == 1516)
            return StockListShared.getInstance().getStockList();
        else if (pageType == 12102)
            return UserGgqqStockStore.getGgqqInstance().getStockList();
        else if (pageType == 1707)
            return StockGroupShared.getInstance().getStocks(AppContext.getApplication(), "-2");
        else
            return StockGroupShared.getInstance().getStocks(AppContext.getApplication(), pageType + "");
    }

    /**
     * Removes entries with empty codes from the shared list in place. i advances only past kept
     * entries while j counts the original size, so [A, "", B] keeps A, removes the blank and then
     * finds B at index 1, giving [A, B]. On pull refresh each visited entry is also deselected.
     */
    public void filterStocks(boolean pullRefresh) {
        List<tztStockStruct> list = getPageStocks();
        if (list != null && !list.isEmpty()) {
            int size = getPageStocks().size();
            int i = 0;

            for (int j = 0; j < size; ++j) {
                tztStockStruct ui = getPageStocks().get(i);

                if (pullRefresh)
                    ui.selected = false;

                if (!StringUtils.isNotEmpty(ui.getCode())) {
                    getPageStocks().remove(i);
                } else {
                    ++i;
                }
            }
        }
        // stocks then refers to the store's own list, which may be null.
        stocks = getPageStocks();
    }

    public static List<tztStockStruct> getStocksOf(WatchlistLoader watchlistLoader) {
        return watchlistLoader.stocks;
    }

    public static List<tztStockStruct> setStocks(WatchlistLoader watchlistLoader, List<tztStockStruct> stocks) {
        return watchlistLoader.stocks = stocks;
    }

    public static StockStructListener getListener(WatchlistLoader watchlistLoader) {
        return watchlistLoader.listener;
    }

    public static PageHost getPage(WatchlistLoader watchlistLoader) {
        return watchlistLoader.page;
    }

    /**
     * With merge, it handles the reply like downloadStocks but shows a different dialog. Without
     * merge, it only shows a dialog when flag is 1 and showDialog asks for it.
     */
    public void mergeStocks(int errorNo, String s, final int id, boolean merge, int flag, String showDialog)
    {
        OrderGridRequest orderGridRequest = new OrderGridRequest(page) {
            @Override
            public void showLinkError(LinkRequest request) {
                // Link errors are shown only for a merge or when id is 2.
                if (merge || id == 2) {
                    super.showLinkError(request);
                }
            }

            @Override
            public void onGridResult(LinkRequest req, List<tztStockStruct> data) {
                if (merge) {
                    stocks = data;
                    notifyListener(data);

                    if (req.linkType != tztLinkThread.LinkType.HQ)
                        reloadFromServer();
                    if (getListener(WatchlistLoader.this).getCount() == 12102) {
                        UserGgqqStockStore.getGgqqInstance().setStockList(getStocksOf(WatchlistLoader.this));
                    } else {
                        StockListShared.getInstance().setStockList(getStocksOf(WatchlistLoader.this));
                    }

                    if ("showdialog".equals(showDialog))
                        getPage(WatchlistLoader.this).startDialog(1901, "", "自选股合并成功", 3, null);

                } else {
                    if (flag == 1) {
                        if ("showdialog".equals(showDialog))
                            getPage(WatchlistLoader.this).startDialog(1901, "", "自选股覆盖成功", 3, null);
                    }

                }
            }
        };

        // Page size 1000 when merging and 0 otherwise; withVolume is set for id 0, 2 or 3.
        orderGridRequest.pageSize = merge ? 1000 : 0;
        orderGridRequest.grid = s;
        orderGridRequest.direction = id;
        orderGridRequest.withVolume = id == 2 || id == 3 || id == 0;
        orderGridRequest.errorNo2 = errorNo;
        orderGridRequest.doSend(false);
    }

    /**
     * Works only on the local store; no request is sent, and the listener may receive null when
     * the page has no list.
     */
    public void onRefresh(boolean result, RequestContext request, boolean pullRefresh) {
        filterStocks(pullRefresh);
        notifyListener(stocks);
    }

    public void notifyListener(List<tztStockStruct> data) {
        if (listener != null) {
            listener.onStocksLoaded(null, data);
        }
    }

}
