/*
 * Keeps five board groups, each created with a page from the SubPageProvider, and requestQuotes
 * sends one rank query per group. Each query's anonymous callback stores its result in the
 * Request2 it was built for, then passes the whole items list to dataSource.onDataLoaded. After
 * the first call, the loaded flag, the host's shouldRefreshGroup and each item's fallback decide
 * which groups are sent again.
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

public class BoardNetInflowPanel {
    public final String netInflowCode = "BLOCKNETINFLOW";
    public final String industryCode = "RM";
    public final String conceptCode = "GN";
    public final String styleCode = "FG";
    public final String regionCode = "DY";
    public final String splitLineCode = "BottomSplitLine";
    public final String industryQuoteCode = "4661";
    public final String conceptQuoteCode = "4662";
    public final String styleQuoteCode = "4664";
    public final String regionQuoteCode = "4663";
    public boolean loaded = false;
    /**
     * Shared by the whole loop and copied into maxCount for each request; every case here writes
     * 6.
     */
    public int requestType = 6;

    public String getRegionQuoteCode() {
        return regionQuoteCode;
    }

    public String getStyleQuoteCode() {
        return styleQuoteCode;
    }

    public String getConceptQuoteCode() {
        return conceptQuoteCode;
    }

    public String getIndustryQuoteCode() {
        return industryQuoteCode;
    }

    public String getNetInflowCode() {
        return netInflowCode;
    }

    public String getSplitLineCode() {
        return splitLineCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getStyleCode() {
        return styleCode;
    }

    public String getConceptCode() {
        return conceptCode;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    public ArrayList<Request2> items = new ArrayList<>();

    public SubPageProvider dataSource;
    public PageHost host;

    /**
     * dataSource.getPage(1) runs during construction, so a null dataSource throws
     * NullPointerException here rather than in a callback.
     */
    public BoardNetInflowPanel(SubPageProvider dataSource, PageHost host) {
        this.dataSource = dataSource;
        this.host = host;
        items.add(new Request2("板块净流入", netInflowCode, "", true, dataSource.getPage(1)));
        items.add(new Request2("行业板块", industryCode, "", true, this.dataSource.getPage(1)));
        items.add(new Request2("概念板块", conceptCode, "", true, this.dataSource.getPage(1)));
        items.add(new Request2("风格板块", styleCode, "", true, this.dataSource.getPage(1)));
        items.add(new Request2("地域板块", regionCode, "", true, this.dataSource.getPage(1)));
    }

    public void requestQuotes(boolean forceUpdate, RequestContext context) {
        if (items != null && items.size() > 0) {
            Pub.tztDirectionType direction;
            for (Request2 item : items) {
                direction = Pub.tztDirectionType.Direction_Descend;
                // After the first load, skip groups that already have data and need no refresh
                if (loaded && host != null && host instanceof AbstractStockListFragment) {
                    // A group is skipped only if the host reports no refresh for its body and its
                    // fallback is non-null; a null fallback always forces a resend.
                    if (!((AbstractStockListFragment) host).shouldRefreshGroup(item.getBody()) && item.getFallback() != null) {
                        continue;
                    }
                }
                int quoteId = 0;
                // The net-inflow group matches no case, so it is sent with quoteId 0 and the token
                // it already carries. Example: the concept group gets quoteId 20196, maxCount 6
                // and token 4662.
                switch (item.getBody()) {
                    case industryCode:
                        quoteId = 20196;
                        requestType = 6;
                        item.setToken(getIndustryQuoteCode());
                        break;

                    case conceptCode:
                        quoteId = 20196;
                        requestType = 6;
                        item.setToken(getConceptQuoteCode());
                        break;

                    case styleCode:
                        quoteId = 20196;
                        requestType = 6;
                        item.setToken(getStyleQuoteCode());
                        break;

                    case regionCode:
                        quoteId = 20196;
                        requestType = 6;
                        item.setToken(getRegionQuoteCode());
                        break;
                }
                // The callback captures this iteration's item, so each response updates the group
                // it was sent for; items inside it is the field read when the response arrives, so
                // a setItems call in between changes the list reported.
                RankListQuery realTimeQuoteRequest = new RankListQuery(quoteId, context) {

                    @Override
                    public void onRankData(LinkRequest request, QuoteResult rankData) {
                        if (dataSource != null) {
                            // A null result, a null list or an empty list all clear primary
                            // instead of keeping an older value.
                            if (rankData == null || rankData.getList() == null || rankData.getList().size() < 1) {
                                item.setPrimary(null);
                            } else {
                                item.setPrimary(rankData);
                            }

                            dataSource.onDataLoaded(request, items);
                        }
                    }

                    @Override
                    public void showLinkError(LinkRequest request) {
                        if (request == null) return;
                        // A null request is ignored, and only a negative errorNo clears the
                        // fallback and notifies the provider; other errors change nothing.
                        if (dataSource != null && request.errorNo < 0) {
                            item.setFallback(null);
                            dataSource.onDataLoaded(request, items);
                        }
                    }
                };
                realTimeQuoteRequest.startPos = 0;
                realTimeQuoteRequest.maxCount = requestType;
                realTimeQuoteRequest.stockCode = item.getToken();
                realTimeQuoteRequest.accountIndex = 0;
                realTimeQuoteRequest.direction = direction;

                realTimeQuoteRequest.doSend(forceUpdate);
            }

            // Set once every query is sent, not when responses arrive, so the next call applies
            // the skip check even while earlier responses are pending.
            loaded = true;
        }
    }

    public void setItems(ArrayList<Request2> items) {
        this.items = items;
    }
}
