/*
 * Fills a three-tab board of index, rise and fall for a single market token and delivers ranking
 * rows to the SubPageProvider. loadData hands the index tab to an optional MarketOverviewView2
 * loader, whose callback only sets that tab's fallback. For each ranking tab it sends a
 * RankListQuery with function 20192. Ranking callbacks store the result, or null, in the tab's
 * fallback and report the whole tab list through onDataLoaded. After a completed pass the host
 * fragment can suppress tabs that already hold data.
 */
package app.market.board;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;

import java.util.ArrayList;
import java.util.List;

import app.zalvaza.MarketOverviewView2;
import app.codes.LinkRequest;
import app.market.AbstractStockListFragment;
import app.model.Request2;
import app.quote.rank.RankListQuery;
import app.view.LoadCallback;
import app.page.PageHost;
import app.context.RequestContext;
import stock.callback.SubPageProvider;
import app.quote.QuoteResult;

/**
 * 科创板
 */
public class StarMarketRanking {
    public final String riseKey = "ZF";
    public final String fallKey = "DF";
    public final String indexKey = "DP";
    public final String bottomSplitLineKey = "BottomSplitLine";
    public final String starMarketName = "科创板";
    public final String starMarketHomeTitle = "科创板首页抬头";

    public boolean initialized = false;
    public MarketOverviewView2 loader;
    public SubPageProvider manager = null;
    public PageHost host;

    public ArrayList<Request2> tabs = new ArrayList<>();
    /**
     * Row count copied into each ranking request; both ranking tabs set it to 5 before their
     * request is built.
     */
    public int count = 5;

    public List<tztStockStruct> cachedStocks = null;

    public StarMarketRanking(SubPageProvider manager, PageHost host) {
        this.manager = manager;
        this.host = host;
        tabs.add(new Request2("大盘指数", indexKey, "", true, manager.getPage(1)));
        tabs.add(new Request2("涨幅榜", riseKey, "", true, this.manager.getPage(5)));
        tabs.add(new Request2("跌幅榜", fallKey, "", true, this.manager.getPage(5)));
    }

    public int refreshMode;

    /**
     * refreshMode is saved before the empty-tab check, so it is recorded even when nothing is
     * sent.
     */
    public void loadData(boolean refresh, RequestContext requestContext, int refreshMode) {
        this.refreshMode = refreshMode;
        if (this.tabs == null || this.tabs.size() <= 0) {
            return;
        }
        for (final Request2 tab : this.tabs) {
            Pub.tztDirectionType direction = Pub.tztDirectionType.Direction_Ascend;
            // Only tabs with a non-null fallback are skipped, so a failed tab is requested again
            // on later calls even when the host declines refresh.
            if (this.initialized && this.host != null && (this.host instanceof AbstractStockListFragment) && !((AbstractStockListFragment) this.host).shouldRefreshGroup(tab.getBody()) && tab.getFallback() != null) {
                //初始化并且不能刷新分组
                continue;
            }
            // The index tab sends no request of its own and is left unchanged when there is no
            // loader; the loader's callback restores getPage(1) as fallback on success, or null on
            // failure, and does not call onDataLoaded.
            if (tab.getBody().equals(indexKey)) {
                if (loader != null) {
                    loader.setLoadCallback(new LoadCallback() {
                        @Override
                        public void onLoaded(boolean success) {
                            if (!success) {
                                tab.setFallback(null);
                            } else {
                                tab.setFallback(manager.getPage(1));
                            }
                        }
                    });
                    loader.loadData(refresh);
                }
            } else {
                String body = tab.getBody();
                // Both ranking tabs use the market name as token; fall keeps ascending order and
                // rise switches to descending, while any other body is skipped.
                if (body.equals(fallKey)) {
                    this.count = 5;
                    tab.setToken(starMarketName);
                } else if (body.equals(riseKey)) {
                    this.count = 5;
                    tab.setToken(starMarketName);
                    direction = Pub.tztDirectionType.Direction_Descend;
                } else {
                    continue;
                }
                RankListQuery rankRequest = new RankListQuery(20192, requestContext) {
                    @Override
                    public void showLinkError(LinkRequest response) {
                        if (response == null) {
                            return;
                        }
                        // Only negative error numbers clear the fallback and notify; other errors
                        // change nothing.
                        if (manager != null && response.errorNo < 0) {
                            tab.setFallback(null);
                            manager.onDataLoaded(response, tabs);
                        }
                    }

                    @Override
                    public void onRankData(LinkRequest response, QuoteResult result) {
                        if (manager == null) {
                            return;
                        }
                        // Empty results are stored as null, the same as after an error.
                        if (result == null || result.getList() == null || result.getList().size() < 1) {
                            result = null;
                        }
                        tab.setFallback(result);
                        manager.onDataLoaded(response, tabs);
                    }
                };
                rankRequest.startPos = 0;
                rankRequest.maxCount = count;
                rankRequest.stockCode = tab.getToken();
                // Sort column is fixed at 0 for both tabs, so direction alone tells them apart.
                rankRequest.accountIndex = 0;
                rankRequest.direction = direction;
                rankRequest.doSend(refresh);
            }
        }
        // Set even when no request went out, e.g. when only the index tab ran and no loader was
        // set.
        this.initialized = true;
    }


    /**
     * Must be called before loadData for the index tab to load.
     */
    public void setLoader(MarketOverviewView2 marketOverviewView2) {
        this.loader = marketOverviewView2;
    }

    public void setTabs(ArrayList<Request2> tabs) {
        this.tabs = tabs;
    }

    public String getStarMarketName() {
        return "科创板";
    }

    public String getStarMarketHomeTitle() {
        return "科创板首页抬头";
    }

    public String getBottomSplitLineKey() {
        return "BottomSplitLine";
    }

    public String getFallKey() {
        return "DF";
    }

    public String getIndexKey() {
        return "DP";
    }

    public String getRiseKey() {
        return "ZF";
    }
}
