/*
 * Loads a market overview's groups: an index row plus eight ranked stock groups, all created from
 * SubPageProvider pages in the constructor. requestQuotes walks the items in order; the index row
 * is delegated to the MarketOverviewView given through setPanel, which reports back through a
 * LoadCallback, while every other row sends a rank query whose reply goes into the item's fallback
 * and is announced through dataSource.onDataLoaded with the whole list. After the first call, rows
 * the host does not want refreshed and that already hold a fallback are skipped.
 */
package app.market.board;

import com.control.utils.Pub;
import com.control.utils.tztStockStruct;

import java.util.ArrayList;
import java.util.List;

import app.zalvaza.MarketOverviewView;
import app.codes.LinkRequest;
import app.model.Request2;
import app.quote.rank.RankListQuery;
import app.market.AbstractStockListFragment;
import app.view.LoadCallback;
import stock.callback.SubPageProvider;
import app.page.PageHost;
import app.context.RequestContext;
import app.quote.QuoteResult;

public class HkAStockPanel {
    public MarketOverviewView panel;

    public final String indexCode = "DP";
    public final String gemCode = "ZF";
    public final String gemFallCode = "DF";
    public final String hkMainCode = "ZB_ZF";
    public final String hkMainFallCode = "ZB_DF";
    public final String redChipCode = "HC";
    public final String blueChipCode = "LC";
    public final String stateOwnedCode = "GQ";
    public final String ahCode = "AH";
    public final String hengIndexCode = "HZCF";
    public final String marginCode = "RZ";
    public final String ggtCode = "GGT_ZF";
    public final String ggtFallCode = "GGT_DF";
    public final String splitLineCode = "BottomSplitLine";
    public boolean loaded = false;

    public final String hkIndexName = "香港指数";
    /**
     * hkCodeFirst and hkCodeSecond hold the same value, as do the two ggt name and code pairs, so
     * either getter of a pair returns the same string.
     */
    public final String hkCodeFirst = "210A";
    public final String hkCodeSecond = "210A";

    public final String ggtNameFirst = "港股通";
    public final String ggtNameSecond = "港股通";
    public final String ggtCodeFirst = "2104";
    public final String ggtCodeSecond = "2104";

    public String getRedChipName() {
        return redChipName;
    }

    public String getBlueChipName() {
        return blueChipName;
    }

    public final String redChipName = "红筹股";
    public final String blueChipName = "蓝筹股";
    public final String stateOwnedName = "国企股";
    public final String ahName = "AH股";
    public final String hengIndexName = "恒指成份";
    public final String hkCode2103 = "2103";

    public String getHkCode2103() {
        return hkCode2103;
    }

    /**
     * Every case writes 5 before it is copied into maxCount.
     */
    public int requestType = 5;
    public List<tztStockStruct> stocks = null;

    public String getHkCodeSecond() {
        return hkCodeSecond;
    }

    public String getAhCode() {
        return ahCode;
    }

    public String getSplitLineCode() {
        return splitLineCode;
    }

    public String getGemFallCode() {
        return gemFallCode;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public String getGgtFallCode() {
        return ggtFallCode;
    }

    public String getGgtCode() {
        return ggtCode;
    }

    public String getStateOwnedCode() {
        return stateOwnedCode;
    }

    public String getRedChipCode() {
        return redChipCode;
    }

    public String getHengIndexCode() {
        return hengIndexCode;
    }

    public String getBlueChipCode() {
        return blueChipCode;
    }


    public String getHkMainFallCode() {
        return hkMainFallCode;
    }

    public String getHkMainCode() {
        return hkMainCode;
    }

    public String getGemCode() {
        return gemCode;
    }

    public String getAhName() {
        return ahName;
    }

    public String getHkCodeFirst() {
        return hkCodeFirst;
    }


    public String getGgtNameFirst() {
        return ggtNameFirst;
    }

    public String getGgtNameSecond() {
        return ggtNameSecond;
    }

    public String getGgtCodeFirst() {
        return ggtCodeFirst;
    }

    public String getGgtCodeSecond() {
        return ggtCodeSecond;
    }

    public String getMarginCode() {
        return marginCode;
    }

    public String getStateOwnedName() {
        return stateOwnedName;
    }

    public String getHengIndexName() {
        return hengIndexName;
    }

    public String getHkIndexName() {
        return hkIndexName;
    }

    public ArrayList<Request2> items = new ArrayList<>();

    public SubPageProvider dataSource;
    public PageHost host;

    public HkAStockPanel(SubPageProvider dataSource, PageHost host) {
        this.dataSource = dataSource;
        this.host = host;
        // The index row gets page 1 and the eight stock groups page 5; the fall variants and the
        // margin code are not added here and only reach requestQuotes through setItems.
        items.add(new Request2("大盘指数", indexCode, "", true, dataSource.getPage(1)));
        items.add(new Request2(ggtNameFirst, ggtCode, "", true, this.dataSource.getPage(5)));
        items.add(new Request2(stateOwnedName, stateOwnedCode, "", true, this.dataSource.getPage(5)));
        items.add(new Request2(redChipName, redChipCode, "", true, this.dataSource.getPage(5)));
        items.add(new Request2(blueChipName, blueChipCode, "", true, this.dataSource.getPage(5)));
        items.add(new Request2(ahName, ahCode, "", true, this.dataSource.getPage(5)));
        items.add(new Request2("香港主板", hkMainCode, "", true, this.dataSource.getPage(5)));
        items.add(new Request2("创业板", gemCode, "", true, this.dataSource.getPage(5)));
        items.add(new Request2(hengIndexName, hengIndexCode, "", true, this.dataSource.getPage(5)));
    }

    /**
     * Walks the list in order and for each row either skips it, hands it to the overview view, or
     * sends one rank query; forceUpdate is forwarded to both panel.requestData and doSend.
     */
    public void requestQuotes(boolean forceUpdate, RequestContext context) {
        if (items != null && items.size() > 0) {
            Pub.tztDirectionType direction;
            for (Request2 item : items) {
                // Ascending is the default; the rise cases below switch to descending, while the
                // fall variants keep ascending.
                direction = Pub.tztDirectionType.Direction_Ascend;
                // After the first load, skip groups that already have data and need no refresh
                if (loaded && host != null && host instanceof AbstractStockListFragment) {
                    // Skipped only when the host reports no refresh for this body and the item's
                    // fallback is non-null; this check runs before the index branch, so it can
                    // skip the index row too.
                    if (!((AbstractStockListFragment) host).shouldRefreshGroup(item.getBody()) && item.getFallback() != null) {
                        continue;
                    }
                }
                // The index row is loaded by the overview view instead of a rank query
                if (item.getBody().equals(indexCode)) {
                    // Without a panel the index row gets no request at all and its fallback stays
                    // as it was.
                    if (panel != null) {
                        // A new listener is passed on each call; on success the fallback becomes
                        // dataSource.getPage(1), on failure null, and in neither case is
                        // onDataLoaded called from here.
                        panel.setListener(new LoadCallback() {
                            @Override
                            public void onLoaded(boolean success) {
                                if (!success) {
                                    item.setFallback(null);
                                } else {
                                    item.setFallback(dataSource.getPage(1));
                                }
                            }
                        });
                        panel.requestData(forceUpdate);
                    }
                    // continue keeps the index row out of the switch and the rank query below.
                    continue;
                }

                int quoteId = 0;
                // Example: the AH group sends quoteId 20194, maxCount 5, token ahName, descending;
                // the gem group sends quoteId 20191 with token hkCodeFirst, descending, and its
                // fall variant the same but ascending. A body matching no case, such as the margin
                // code, goes out with quoteId 0 and the token it already has.
                switch (item.getBody()) {
                    case gemCode:
                        quoteId = 20191;
                        requestType = 5;
                        item.setToken(getHkCodeFirst());
                        direction = Pub.tztDirectionType.Direction_Descend;
                        break;

                    case gemFallCode:
                        quoteId = 20191;
                        requestType = 5;
                        item.setToken(getHkCodeFirst());
                        break;

                    // The main-board rows take their token from getGgtCodeFirst, while the gem
                    // rows use getHkCodeFirst.
                    case hkMainCode:
                        quoteId = 20191;
                        requestType = 5;
                        item.setToken(getGgtCodeFirst());
                        direction = Pub.tztDirectionType.Direction_Descend;
                        break;

                    case hkMainFallCode:
                        quoteId = 20191;
                        requestType = 5;
                        item.setToken(getGgtCodeFirst());
                        break;

                    // From here on the token is a name constant rather than a code constant, sent
                    // with quoteId 20192, or 20194 for the AH group.
                    case ggtCode:
                        quoteId = 20192;
                        requestType = 5;
                        item.setToken(ggtNameFirst);
                        direction = Pub.tztDirectionType.Direction_Descend;
                        break;

                    case ggtFallCode:
                        quoteId = 20192;
                        requestType = 5;
                        item.setToken(ggtNameFirst);
                        break;

                    case stateOwnedCode:
                        quoteId = 20192;
                        requestType = 5;
                        item.setToken(stateOwnedName);
                        direction = Pub.tztDirectionType.Direction_Descend;
                        break;

                    case redChipCode:
                        quoteId = 20192;
                        requestType = 5;
                        item.setToken(redChipName);
                        direction = Pub.tztDirectionType.Direction_Descend;
                        break;

                    case blueChipCode:
                        quoteId = 20192;
                        requestType = 5;
                        item.setToken(blueChipName);
                        direction = Pub.tztDirectionType.Direction_Descend;
                        break;

                    case ahCode:
                        quoteId = 20194;
                        requestType = 5;
                        item.setToken(ahName);
                        direction = Pub.tztDirectionType.Direction_Descend;
                        break;
                    case hengIndexCode:
                        quoteId = 20192;
                        requestType = 5;
                        item.setToken(hengIndexName);
                        direction = Pub.tztDirectionType.Direction_Descend;
                        break;
                }
                // The callback captures this iteration's item; items inside it is the field read
                // when the reply arrives.
                RankListQuery realTimeQuoteRequest = new RankListQuery(quoteId, context) {

                    @Override
                    public void onRankData(LinkRequest request, QuoteResult rankData) {
                        if (dataSource != null) {
                            // Null, list-less and empty replies clear the fallback, so that row is
                            // sent again on the next call.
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
                        // A null request is ignored; only a negative errorNo clears the fallback
                        // and notifies the provider.
                        if (dataSource != null && request.errorNo < 0) {
                            item.setFallback(null);
                            dataSource.onDataLoaded(request, items);
                        }
                    }
                };
                realTimeQuoteRequest.startPos = 0;
                realTimeQuoteRequest.maxCount = requestType;
                realTimeQuoteRequest.stockCode = item.getToken();
                // Account index is fixed at 0 here, and no needCheck is set.
                realTimeQuoteRequest.accountIndex = 0;
                realTimeQuoteRequest.direction = direction;
                realTimeQuoteRequest.doSend(forceUpdate);
            }
            // Set once the loop finishes sending, before any reply or panel load completes.
            loaded = true;
        }
    }

    /**
     * Must be called before requestQuotes for the index row to load; the panel field is read on
     * each call.
     */
    public void setPanel(MarketOverviewView panel) {
        this.panel = panel;
    }

    public void setItems(ArrayList<Request2> items) {
        this.items = items;
    }
}
