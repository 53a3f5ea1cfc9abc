/*
 * Builds the market ranking board as a list of Request2 tabs and fills each tab by sending one
 * quote request per tab. Each request writes its rows back into the tab and notifies the
 * SubPageProvider. The constructor seeds seven tabs keyed by body strings. loadData walks them,
 * skips the index keys and, after a completed pass, skips tabs the host fragment declines to
 * refresh; for the rest it picks a function number, code token, sort column, direction and row
 * count per key. Every callback stores a result or null and passes the whole tab list to
 * manager.onDataLoaded.
 */
package app.market.board;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.List;

import app.codes.LinkRequest;
import app.market.AbstractStockListFragment;
import app.model.Request2;
import app.quote.rank.QuoteModel;
import app.quote.rank.RankListQuery;
import app.page.PageHost;
import app.context.RequestContext;
import stock.callback.SubPageProvider;
import app.quote.QuoteResult;

public class RankingPage {
    /**
     * Body keys that loadData switches on; the switches and getters use the same literals, so a
     * changed key must also be changed in those places.
     */
    public final String hotConceptKey = "RM";
    public final String riseKey = "ZF";
    public final String fallKey = "DF";
    public final String turnoverKey = "HSL";
    public final String indexKey = "DP";
    public final String amplitudeKey = "ZhenFu";
    public final String inflowKey = "ZJLX";
    public final String indexListKey = "DPList";
    public final String outflowKey = "ZJLC";
    public final String totalAmountKey = "ZongJInE";
    public final String shortTermRadarKey = "ShortTermRadar";
    public final String bottomSplitLineKey = "BottomSplitLine";
    public final String changeRatioKey = "ZDFBL";
    /**
     * Comma-separated code tokens copied into a tab with setToken and sent as the request's
     * stockCode; extendedCodes is baseCodes plus two codes and serves the inflow and outflow tabs.
     */
    public final String baseCodes = "1101,1201,1206,120B";
    public final String indexCodeList = "4661";
    public final String indexTitle = "大盘指数";
    public final String extendedCodes = "1101,1201,1206,120B,110C,120C";
    /**
     * Becomes true at the end of the first loadData pass that has tabs, and from then on tabs that
     * already hold a fallback result may be skipped.
     */
    public boolean initialized = false;
    /**
     * Latest short-term radar request; its own result callback stores the radar list through this
     * field.
     */
    public QuoteModel task;
    public SubPageProvider manager = null;
    public PageHost host;
    public ArrayList<Request2> tabs = new ArrayList<>();
    /**
     * Row count for the request being built; each case sets it before it is copied into maxCount,
     * so between tabs it just holds the last tab's value.
     */
    public int stockCount = 5;

    public List<tztStockStruct> stockList = null;

    public RankingPage(SubPageProvider manager, PageHost host) {
        this.manager = manager;
        this.host = host;
        // Tab order here is the order in which loadData sends requests and the order of the list
        // passed to onDataLoaded; the index and hot concept tabs start from getPage(1), the
        // ranking tabs from getPage(5).
        tabs.add(new Request2(indexTitle, indexKey, "", true, manager.getPage(1)));
        tabs.add(new Request2("热门概念", hotConceptKey, "", true, this.manager.getPage(1)));
        tabs.add(new Request2("涨幅榜", riseKey, "", true, this.manager.getPage(5)));
        tabs.add(new Request2("跌幅榜", fallKey, "", true, this.manager.getPage(5)));
        tabs.add(new Request2("资金流入", inflowKey, "", true, this.manager.getPage(5)));
        tabs.add(new Request2("资金流出", outflowKey, "", true, this.manager.getPage(5)));
        tabs.add(new Request2("总金额榜", totalAmountKey, "", true, this.manager.getPage(5)));
    }

    /**
     * Sends one request per eligible tab, passing refresh through to doSend; with a null or empty
     * tab list it returns at once and leaves initialized unchanged.
     */
    public void loadData(boolean refresh, RequestContext requestContext) {
        if (this.tabs == null || this.tabs.size() <= 0) return;

        for (Request2 tab : this.tabs) {
            // Per-tab defaults of sort column 1 and ascending order; each case overrides only what
            // it needs, e.g. the amplitude tab keeps column 1 but sorts descending.
            int sortIndex = 1;
            Pub.tztDirectionType direction = Pub.tztDirectionType.Direction_Ascend;
            // 已加载过且当前页面不需要刷新该栏目时跳过
            if (this.initialized && this.host != null && (this.host instanceof AbstractStockListFragment) && !((AbstractStockListFragment) this.host).shouldRefreshGroup(tab.getBody()) && tab.getFallback() != null) {
                continue;
            }
            // The body must be non-null, since a switch on a null String throws
            // NullPointerException.
            String body = tab.getBody();
            switch (body) {
                // Split-line and index keys get no request here and keep whatever content they
                // already have.
                case "BottomSplitLine":
                case "DP":
                case "DPList":
                    continue;
                // Sends a QuoteModel request for up to 3 rows from position 0 and keeps it in
                // task; on success the radar items go to task.setRadarList and the tab's fallback
                // becomes a placeholder list of the same size.
                case "ShortTermRadar": {
                    QuoteModel radarRequest = new QuoteModel(requestContext) {
                        @Override
                        public void showLinkError(LinkRequest response) {
                            if (response == null) {
                                return;
                            }
                            // Only negative error numbers clear the tab and notify; any other
                            // error leaves the tab as it was and sends no notification.
                            if (RankingPage.this.manager != null && response.errorNo < 0) {
                                if (tab.getBody().equals("RM")) {
                                    tab.setPrimary(null);
                                } else {
                                    tab.setFallback(null);
                                }
                                RankingPage.this.manager.onDataLoaded(response, RankingPage.this.tabs);
                            }
                        }

                        @Override
                        public void onQuoteResult(LinkRequest response, List<QuoteModel.Item> list) {
                            RankingPage.this.task.setRadarList(list);
                            // A null or empty list clears the fallback so the tab counts as
                            // unloaded; e.g. three items give a fallback of three blank rows.
                            if (list == null || list.size() < 1) {
                                tab.setFallback(null);
                            } else {
                                tab.setFallback(RankingPage.this.createStockList(list.size()));
                            }
                            RankingPage.this.manager.onDataLoaded(response, RankingPage.this.tabs);
                        }
                    };
                    this.task = radarRequest;
                    radarRequest.startPos = 0;
                    radarRequest.maxCount = 3;
                    radarRequest.doSend(refresh);
                    continue;
                }
                default: {
                    int funcNo;
                    // Per-key request settings. E.g. the fall tab uses baseCodes, column 0 and the
                    // default ascending order, while the rise tab uses the same column descending,
                    // five rows each; the hot concept tab asks for six rows on indexCodeList with
                    // function 20196.
                    switch (tab.getBody()) {
                        case "ZhenFu":
                            this.stockCount = 5;
                            tab.setToken(baseCodes);
                            direction = Pub.tztDirectionType.Direction_Descend;
                            funcNo = 20191;
                            break;
                        case "DF":
                            this.stockCount = 5;
                            tab.setToken(baseCodes);
                            sortIndex = 0;
                            funcNo = 20191;
                            break;
                        case "RM":
                            this.stockCount = 6;
                            tab.setToken(indexCodeList);
                            direction = Pub.tztDirectionType.Direction_Descend;
                            funcNo = 20196;
                            sortIndex = 0;
                            break;
                        case "ZF":
                            this.stockCount = 5;
                            tab.setToken(baseCodes);
                            direction = Pub.tztDirectionType.Direction_Descend;
                            sortIndex = 0;
                            funcNo = 20191;
                            break;
                        case "HSL":
                            this.stockCount = 5;
                            tab.setToken(baseCodes);
                            direction = Pub.tztDirectionType.Direction_Descend;
                            sortIndex = 6;
                            funcNo = 20191;
                            break;
                        // Outflow and inflow differ only in direction, ascending versus
                        // descending, both on column 41 over extendedCodes.
                        case "ZJLC":
                            this.stockCount = 5;
                            tab.setToken(extendedCodes);
                            sortIndex = 41;
                            funcNo = 20620;
                            break;
                        case "ZJLX":
                            this.stockCount = 5;
                            tab.setToken(extendedCodes);
                            direction = Pub.tztDirectionType.Direction_Descend;
                            sortIndex = 41;
                            funcNo = 20620;
                            break;
                        case "ZongJInE":
                            this.stockCount = 5;
                            tab.setToken(baseCodes);
                            direction = Pub.tztDirectionType.Direction_Descend;
                            sortIndex = 4;
                            funcNo = 20191;
                            break;
                        // Keys without a case, such as the change-ratio key, still send a request,
                        // with function number 0, column 0, the tab's existing token and the row
                        // count left from the previous tab.
                        default:
                            sortIndex = 0;
                            funcNo = 0;
                            break;
                    }
                    final Request2 item = tab;
                    RankListQuery rankRequest = new RankListQuery(funcNo, requestContext) {
                        @Override
                        public void showLinkError(LinkRequest response) {
                            if (response == null) {
                                return;
                            }
                            if (RankingPage.this.manager != null && response.errorNo < 0) {
                                if (item.getBody().equals("RM")) {
                                    item.setPrimary(null);
                                } else {
                                    item.setFallback(null);
                                }
                                RankingPage.this.manager.onDataLoaded(response, RankingPage.this.tabs);
                            }
                        }

                        @Override
                        public void onRankData(LinkRequest response, QuoteResult recvBase) {
                            if (RankingPage.this.manager == null) {
                                return;
                            }
                            // Empty results are turned into null, so a tab with no rows is stored
                            // the same way as a failed one; the hot concept tab stores into
                            // primary and every other tab into fallback.
                            if (recvBase == null || recvBase.getList() == null || recvBase.getList().size() < 1) {
                                recvBase = null;
                            }
                            if (item.getBody().equals("RM")) {
                                item.setPrimary(recvBase);
                            } else {
                                item.setFallback(recvBase);
                            }
                            RankingPage.this.manager.onDataLoaded(response, RankingPage.this.tabs);
                        }
                    };
                    // Request fields are set after construction and before doSend; maxCount takes
                    // stockCount as this tab's case just set it.
                    rankRequest.startPos = 0;
                    rankRequest.maxCount = this.stockCount;
                    rankRequest.stockCode = tab.getToken();
                    rankRequest.accountIndex = sortIndex;
                    rankRequest.direction = direction;
                    rankRequest.doSend(refresh);
                    continue;
                }
            }
        }
        // Reached only after the loop; the early return for an empty tab list never gets here.
        this.initialized = true;
    }

    public QuoteModel getTask() {
        return this.task;
    }

    /**
     * Returns a QuoteResult holding count default-constructed rows; a count of 0 or less gives an
     * empty list.
     */
    public QuoteResult createStockList(int count) {
        QuoteResult result = new QuoteResult();
        List<tztShiChangStockListStruct> list = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            list.add(new tztShiChangStockListStruct());
        }
        result.setList(list);
        return result;
    }

    /**
     * Replaces the list that loadData iterates and passes to onDataLoaded; with null, loadData
     * returns without sending anything.
     */
    public void setTabs(ArrayList<Request2> tabs) {
        this.tabs = tabs;
    }

    public String getIndexCodeList() {
        return "4661";
    }

    public String getBaseCodes() {
        return "1101,1201,1206,120B";
    }

    public String getExtendedCodes() {
        return "1101,1201,1206,120B,110C,120C";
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

    public String getIndexListKey() {
        return "DPList";
    }

    public String getTurnoverKey() {
        return "HSL";
    }

    public String getHotConceptKey() {
        return "RM";
    }

    public String getShortTermRadarKey() {
        return "ShortTermRadar";
    }

    public String getChangeRatioKey() {
        return "ZDFBL";
    }

    public String getRiseKey() {
        return "ZF";
    }

    public String getOutflowKey() {
        return "ZJLC";
    }

    public String getInflowKey() {
        return "ZJLX";
    }

    public String getAmplitudeKey() {
        return "ZhenFu";
    }

    public String getTotalAmountKey() {
        return "ZongJInE";
    }
}
