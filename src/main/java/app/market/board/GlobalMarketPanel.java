/*
 * Sends one ranked quote query per regional market group (three groups, all created with page 9 of
 * the SubPageProvider) and stores each reply in that group's fallback. Every matched group uses
 * the same parameters, quoteId 20192, account index 9, maxCount 9 and ascending direction, and
 * differs only in the token, which is set to the group's name string. Each reply or negative link
 * error hands the full items list to dataSource.onDataLoaded.
 */
package app.market.board;

import com.control.utils.Pub;

import java.util.ArrayList;

import app.codes.LinkRequest;
import app.model.Request2;
import app.quote.rank.RankListQuery;
import app.market.AbstractStockListFragment;
import stock.callback.SubPageProvider;
import app.page.PageHost;
import app.context.RequestContext;
import app.quote.QuoteResult;

public class GlobalMarketPanel {
    public final String americasCode = "MZ";
    public final String europeCode = "OZ";
    public final String asiaCode = "YT";
    public final String americasName = "美洲市场";
    public final String europeName = "欧洲市场";
    public final String asiaName = "亚太市场";
    public boolean loaded = false;
    /**
     * Each case writes 9 before it is copied into maxCount, so it stays 9 unless changed from
     * outside.
     */
    public int requestType = 9;

    public String getAmericasCode() {
        return americasCode;
    }

    public String getEuropeCode() {
        return europeCode;
    }

    public String getAsiaCode() {
        return asiaCode;
    }

    public ArrayList<Request2> items = new ArrayList<>();

    public SubPageProvider dataSource;
    public PageHost host;

    public GlobalMarketPanel(SubPageProvider dataSource, PageHost host) {
        this.dataSource = dataSource;
        this.host = host;
        items.add(new Request2(americasName, americasCode, "", true, dataSource.getPage(9)));
        items.add(new Request2(europeName, europeCode, "", true, this.dataSource.getPage(9)));
        items.add(new Request2(asiaName, asiaCode, "", true, this.dataSource.getPage(9)));
    }

    public void requestQuotes(boolean forceUpdate, RequestContext context) {
        if (items != null && items.size() > 0) {
            Pub.tztDirectionType direction;
            for (Request2 item : items) {
                // Ascending here, unlike the descending default of the board and index panels, and
                // no case changes it.
                direction = Pub.tztDirectionType.Direction_Ascend;
                // After the first load, skip groups that already have data and need no refresh
                if (loaded && host != null && host instanceof AbstractStockListFragment) {
                    // A group is skipped only if the host reports no refresh for it and it already
                    // holds a fallback, the field this panel's replies write.
                    if (!((AbstractStockListFragment) host).shouldRefreshGroup(item.getBody()) && item.getFallback() != null) {
                        continue;
                    }
                }
                int quoteId = 0;
                int positiveOrder = 0;
                // Example: the Europe group goes out as quoteId 20192, account index 9, maxCount
                // 9, token europeName; a body matching no case is sent with quoteId 0 and account
                // index 0.
                switch (item.getBody()){
                    case americasCode:
                        quoteId = 20192;
                        positiveOrder = 9;
                        requestType = 9;
                        item.setToken(americasName);
                        break;

                    case europeCode:
                        quoteId = 20192;
                        positiveOrder = 9;
                        requestType = 9;
                        item.setToken(europeName);
                        break;

                    case asiaCode:
                        quoteId = 20192;
                        positiveOrder = 9;
                        requestType = 9;
                        item.setToken(asiaName);
                        break;
                }
                // The callback captures this iteration's item; items inside it is the field as
                // read when the reply arrives, so setItems in between changes the list reported.
                RankListQuery realTimeQuoteRequest = new RankListQuery(quoteId, context) {

                    @Override
                    public void onRankData(LinkRequest request, QuoteResult rankData) {
                        if (dataSource != null) {
                            // An empty or missing list clears the fallback, which makes that group
                            // eligible for resending on the next call.
                            if (rankData == null || rankData.getList() == null || rankData.getList().size() < 1) {
                                item.setFallback(null);
                            } else {
                                item.setFallback(rankData);
                            }

                            dataSource.onDataLoaded(request, items);
                        }
                    }

                    @Override
                    public void showLinkError(LinkRequest request) {
                        if (request == null) return;
                        // Only negative error numbers clear the fallback and notify; a null
                        // request is ignored.
                        if (dataSource != null && request.errorNo < 0) {
                            item.setFallback(null);
                            dataSource.onDataLoaded(request, items);
                        }
                    }
                };
                realTimeQuoteRequest.startPos = 0;
                realTimeQuoteRequest.maxCount = requestType;
                realTimeQuoteRequest.accountIndex = positiveOrder;
                realTimeQuoteRequest.direction = direction;
                realTimeQuoteRequest.stockCode = item.getToken();
                realTimeQuoteRequest.needCheck = "1|32|2|3|4|242|";

                realTimeQuoteRequest.doSend(forceUpdate);
            }

            // Set once all queries are sent, before replies arrive.
            loaded = true;
        }
    }

    public void setItems(ArrayList<Request2> items) {
        this.items = items;
    }
}
