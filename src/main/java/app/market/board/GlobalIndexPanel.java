/*
 * Requests ranked quote lists for index groups: the constructor adds a main index group and a
 * global index group, and requestQuotes sends one rank query per group with parameters chosen by
 * its body code. Responses go to primary for the main index group and to fallback for every other
 * group, and each response or negative link error passes the full items list to
 * dataSource.onDataLoaded. The loaded flag limits later calls to groups the host wants refreshed
 * or that lack a fallback.
 */
package app.market.board;

import com.control.utils.Pub;

import java.util.ArrayList;

import app.zalvaza.MarketOverviewView;
import app.codes.LinkRequest;
import app.model.Request2;
import app.quote.rank.RankListQuery;
import app.market.AbstractStockListFragment;
import stock.callback.SubPageProvider;
import app.page.PageHost;
import app.context.RequestContext;
import app.quote.QuoteResult;

public class GlobalIndexPanel {
    public MarketOverviewView panel;

    public final String indexCode = "DP";
    public final String vipIndexCode = "VIPIndex";
    public final String genericIndexCode = "Index";
    public final String productCode = "Product";
    public final String splitLineCode = "BottomSplitLine";
    public boolean loaded = false;

    /**
     * Overwritten by each matched case and then copied into maxCount, so between calls it holds
     * the count of the last matched group.
     */
    public int requestType = 5;

    public String getIndexCode() {
        return indexCode;
    }

    public String getGenericIndexCode() {
        return genericIndexCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getVipIndexCode() {
        return vipIndexCode;
    }

    public String getSplitLineCode() {
        return splitLineCode;
    }

    public final String internationalIndexTitle = "国际指数抬头";
    public final String globalImportantIndexName = "全球重要指数";
    public final String globalIndexName = "全球指数";
    public final String internationalCommodityName = "国际商品";

    public String getGlobalIndexName() {
        return globalIndexName;
    }

    public String getInternationalCommodityName() {
        return internationalCommodityName;
    }

    public String getGlobalImportantIndexName() {
        return globalImportantIndexName;
    }


    public ArrayList<Request2> items = new ArrayList<>();

    public SubPageProvider dataSource;
    public PageHost host;

    public GlobalIndexPanel(SubPageProvider dataSource, PageHost host) {
        this.dataSource = dataSource;
        this.host = host;
        // Only the main index and generic index groups are added; the product and VIP cases in
        // requestQuotes apply only to items given through setItems.
        items.add(new Request2("大盘指数", indexCode, "", true, dataSource.getPage(1)));
        items.add(new Request2(globalIndexName, genericIndexCode, "", true, this.dataSource.getPage(10)));
    }

    public void requestQuotes(boolean forceUpdate, RequestContext context) {
        if (items != null && items.size() > 0) {
            Pub.tztDirectionType direction;
            for (Request2 item : items) {
                direction = Pub.tztDirectionType.Direction_Descend;
                // After the first load, skip groups that already have data and need no refresh
                if (loaded && host != null && host instanceof AbstractStockListFragment) {
                    // Skipped only when the host reports no refresh for this body and the item's
                    // fallback is non-null.
                    if (!((AbstractStockListFragment) host).shouldRefreshGroup(item.getBody()) && item.getFallback() != null) {
                        continue;
                    }
                }
                int quoteId = 0;
                int order = 0;
                // Example: the generic index group is sent with quoteId 20192, account index 9,
                // maxCount 10 and token globalIndexName; the product and VIP groups use account
                // index 0 and maxCount 5. A body matching no case goes out with quoteId 0, account
                // index 0, the existing token and maxCount left from the previous group.
                switch (item.getBody()){
                    case indexCode:
                        quoteId = 20192;
                        order = 9;
                        requestType = 3;
                        item.setToken(internationalIndexTitle);
                        break;

                    case genericIndexCode:
                        quoteId = 20192;
                        order = 9;
                        requestType = 10;
                        item.setToken(globalIndexName);
                        break;

                    case productCode:
                        quoteId = 20192;
                        order = 0;
                        requestType = 5;
                        item.setToken(internationalCommodityName);
                        break;

                    case vipIndexCode:
                        quoteId = 20192;
                        order = 0;
                        requestType = 5;
                        item.setToken(globalImportantIndexName);
                        break;
                }
                // Captures this iteration's item, so each response lands on the group that sent
                // it.
                RankListQuery realTimeQuoteRequest = new RankListQuery(quoteId, context) {

                    @Override
                    public void onRankData(LinkRequest request, QuoteResult rankData) {
                        if (dataSource != null) {
                            if (rankData == null || rankData.getList() == null || rankData.getList().size() < 1) {
                                // Null, list-less and empty results are stored as null, so a group
                                // does not keep older data after an empty reply.
                                rankData = null;
                            }
                            // Only the main index group writes primary; every other group writes
                            // fallback, which is the field the skip check reads.
                            if (item.getBody().equals(indexCode)) {
                                item.setPrimary(rankData);
                            } else {
                                item.setFallback(rankData);
                            }
                            dataSource.onDataLoaded(request, items);
                        }
                    }

                    @Override
                    public void showLinkError(LinkRequest request) {
                        if (request == null) return;
                        // A null request is ignored; only a negative errorNo clears the fallback
                        // and notifies, for the main index group too.
                        if (dataSource != null && request.errorNo < 0) {
                            item.setFallback(null);
                            dataSource.onDataLoaded(request, items);
                        }
                    }
                };
                realTimeQuoteRequest.startPos = 0;
                realTimeQuoteRequest.maxCount = requestType;
                realTimeQuoteRequest.stockCode = item.getToken();
                // accountIndex carries the per-group order value chosen in the switch (9 or 0)
                // rather than a fixed 0.
                realTimeQuoteRequest.accountIndex = order;
                realTimeQuoteRequest.direction = direction;
                realTimeQuoteRequest.needCheck = "1|32|2|3|4|242|";

                realTimeQuoteRequest.doSend(forceUpdate);
            }

            // Set after all sends, before any response, so the next call already applies the skip
            // check.
            loaded = true;
        }
    }

    public void setPanel(MarketOverviewView panel) {
        this.panel = panel;
    }

    public void setItems(ArrayList<Request2> items) {
        this.items = items;
    }
}
