/*
 * Keeps the rows of a quote grid in step with the stock list of the current page, and requests
 * live quotes for a window of those rows. getPageList picks the source list by the host's page
 * type. rebuildItems turns each entry into a placeholder row filled with "--" and stores the rows
 * in gridData, and refresh merges already-loaded rows into the current list before notifying the
 * listener. loadPage sends the codes from buildCodeList with a start from computeStartPos, then
 * writes the returned rows over the matching slots of gridData. When the add-row feature is on, an
 * empty extra row follows the stock rows.
 */
package app.market.board;

import PrineVo.tztAjaxLog;

import com.control.shared.StockGroupShared;
import com.control.shared.StockListShared;
import com.control.shared.UserGgqqStockStore;
import com.control.utils.tztStockStruct;
import com.rentarex.hq.paihang.datastruct.tztShiChangStockListStruct;

import java.util.ArrayList;
import java.util.List;

import app.page.PageHost;
import app.context.RequestContext;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.quote.rank.DataRequest;
import stock.callback.DirectionProvider;
import app.quote.QuoteResult;

public class QuoteGrid {
    /**
     * Holds the row list, start position, page size and direction handed to the listener;
     * rebuildItems creates it if it is null.
     */
    public QuoteResult gridData;

    public DirectionProvider listener;
    public PageHost page;
    /**
     * One row per page-list entry; refresh may replace this with a new list, so other code should
     * not hold on to the old reference.
     */
    public List<tztShiChangStockListStruct> items = new ArrayList<>();
    /**
     * Rows requested per quote request.
     */
    public int pageSize;

    public QuoteGrid(DirectionProvider pullRefresh, PageHost stockCount) {
        this.listener = pullRefresh;
        this.page = stockCount;
        this.pageSize = (ResourceUtils.getScreenHeight() - AppContext.getInstance().getTableHeadHeight() - AppContext.getInstance().getTitleBarHeight()) / AppContext.getInstance().getTableLineHeight() * 3;

        // Rows are built and delivered at once only when a listener is given, since rebuildItems
        // reads column count, page size and direction from it.
        if (pullRefresh != null) {
            rebuildItems();
            pullRefresh.onPageLoaded(null, gridData);
        }
    }

    /**
     * After this, the next buildCodeList finds no rows and rebuilds them from the page list.
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * Rebuilds the rows from the current page list, reusing loaded quote rows where possible, then
     * hands gridData to the listener and asks the page for a new request.
     */
    public void refresh(boolean result) {
        if (page != null) {
            List<tztStockStruct> pageList = getPageList();
            if (pageList == null || pageList.isEmpty()) {
                items = new ArrayList<>();
            } else {
                // Loaded rows are reused only when gridData already holds some and the listener's
                // page size is 9; otherwise every row becomes a placeholder.
                if (gridData != null && gridData.getList() != null && !gridData.getList().isEmpty() && listener.getPageSize() == 9) {
                    items.clear();
                    items.addAll(gridData.getList());
                    if (listener.getPageSize() == 9) {
                        int pageCount = pageList.size();
                        int itemCount = items.size();
                        List<tztShiChangStockListStruct> temp = (new ArrayList<>());
                        // For each page-list entry in order, takes the first loaded row that
                        // matchesStock accepts, else a placeholder, so the result follows the page
                        // list's order and length; for example page list A,B,C with loaded rows
                        // C,A gives A(loaded), B(placeholder), C(loaded).
                        for (int i = 0; i < pageCount; i++) {
                            boolean flag = false;
                            for (int j = 0; j < itemCount; j++) {
                                if (i < pageList.size() && pageList.get(i).matchesStock(items.get(j))) {
                                    temp.add(items.get(j));
                                    flag = true;
                                    break;
                                }
                            }
                            if (flag == false && i < pageList.size())
                                temp.add(toShiChangStruct(pageList.get(i)));
                        }
                        items = temp;
                    }
                } else {
                    items = new ArrayList<>();
                    for (tztStockStruct item : pageList) {
                        items.add(toShiChangStruct(item));
                    }
                }
            }

            // The empty extra row is added to a copy given to gridData, not to items, so items
            // keeps one row per page-list entry.
            if (items.size() > 0 && AppContext.session.config.features.addRowEnabled()) {
                List<tztShiChangStockListStruct> newItems = (new ArrayList<>());
                newItems.addAll(items);
                tztShiChangStockListStruct item = new tztShiChangStockListStruct();
                newItems.add(item);
                gridData.setList(newItems);
            } else {
                gridData.setList(items);
            }

            listener.onPageLoaded(null, gridData);
            // The page is asked for a new request only when at least one row exists.
            if (items.size() > 0) {
                page.createReq(true);
            }
        } else if (page != null) {
            page.createReq(true);
        }
    }

    /**
     * Sends nothing when buildCodeList yields an empty string; otherwise asks for pageSize rows
     * starting at computeStartPos and merges the reply into gridData.
     */
    public void loadPage(boolean result, RequestContext request) {
        String payload = buildCodeList();
        if (StringUtils.isEmpty(payload)) {
            return;
        }

        DataRequest quoteRequest = new DataRequest(request) {
            @Override
            public void onRankData(LinkRequest req, QuoteResult result) {
                if (listener != null) {
                    if (result.getList() != null && result.getList().size() > 0 && AppContext.session.config.features.addRowEnabled()) {
                        List<tztShiChangStockListStruct> newItems = new ArrayList<>();
                        newItems.addAll(getGridData(QuoteGrid.this).getList());
                        for (int i = 0; i < result.getList().size(); i++) {
                            // The reply's start position is 1-based, so reply row i goes to slot i
                            // + startPos - 1; for example startPos 5 with 3 rows fills slots 4, 5
                            // and 6, and slots outside the copied list are skipped.
                            int index = i + result.getStartPos() - 1;
                            if (index >= 0 && index < newItems.size()) {
                                newItems.remove(index);
                                newItems.add(index, result.getList().get(i));
                            }
                        }
                        // If the merged list is exactly as long as the page list, the empty extra
                        // row is appended again.
                        if (getPageList().size() == newItems.size() && getItems(QuoteGrid.this).size() > 0 && AppContext.session.config.features.addRowEnabled()) {
                            tztShiChangStockListStruct item = new tztShiChangStockListStruct();
                            newItems.add(item);
                        }

                        result.setList(newItems);
                    }

                    // The listener sees the merged result before gridData is updated, so during
                    // that call gridData still holds the previous list, start, page size and
                    // direction.
                    listener.onPageLoaded(req, result);

                    if (result.getList() != null)
                        getGridData(QuoteGrid.this).setList(result.getList());
                    getGridData(QuoteGrid.this).setStartPos(result.getStartPos());
                    getGridData(QuoteGrid.this).setPageSize(result.getPageSize());
                    getGridData(QuoteGrid.this).setDirection(result.direction);

                    tztAjaxLog.e("tztHqGridBean", "size=" + getGridData(QuoteGrid.this).getList().size());
                }
            }
        };
        quoteRequest.startPos = computeStartPos(listener.getColumnCount(), pageSize);
        quoteRequest.maxCount = pageSize;
        // Calling buildCodeList again may also drop rows with empty codes from items.
        quoteRequest.stockCode = buildCodeList();
        quoteRequest.accountIndex = listener.getPageSize();   // the page's sort type (UserStockPresenter)
        quoteRequest.direction = listener.getDirection();
        quoteRequest.doSend(result);
        tztAjaxLog.e("tztHqGridBean", "mStartPos=" + quoteRequest.startPos);
    }

    /**
     * Calls the row's removeFromList with the list that the page type selects, then saves that
     * store. The last branch uses getPageList's list and saves the group store asynchronously.
     */
    public void bindStore(tztShiChangStockListStruct row) {
        int pageType = page.getPageType();
        if (pageType == 1516) {
            row.removeFromList(StockListShared.getInstance().getStockList());
            StockListShared.getInstance().saveSelfStock(AppContext.getApplication());
        } else if (pageType == 12102) {
            row.removeFromList(UserGgqqStockStore.getGgqqInstance().getStockList());
            UserGgqqStockStore.getGgqqInstance().saveSelfStock(AppContext.getApplication());
        } else {
            row.removeFromList(getPageList());
            StockGroupShared.getInstance().saveAsync(AppContext.getApplication());
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Joins each row as code, "|", type, "," in row order, so two rows give "A|1,B|2," with the
     * trailing comma kept. An empty row list is first rebuilt, which also resets gridData.
     */
    public String buildCodeList() {
        StringBuilder payload = new StringBuilder();
        if (items.size() < 1) {
            rebuildItems();
        }

        for (int i = 0; i < items.size(); i++) {
            tztShiChangStockListStruct item = items.get(i);
            if (item != null) {
                if (StringUtils.isNotEmpty(item.getCode())) {
                    payload.append(item.getCode());
                    payload.append("|");
                    payload.append(item.getType());
                    payload.append(",");
                } else {
                    // Rows with an empty code, or null rows, are removed, and the index steps back
                    // so the row that moves into this slot is still checked.
                    items.remove(i);
                    --i;
                }
            } else {
                items.remove(i);
                --i;
            }
        }

        if (payload.toString().startsWith(",")) {
            payload = new StringBuilder(payload.substring(1, payload.length()));
        }
        return payload.toString();
    }

    /**
     * Caps the requested start so a full pageSize window still fits in the page list, and never
     * returns less than 1. For example list 50, pageSize 20: columnCount 40 gives 50 - 20 + 1 =
     * 31, and columnCount 10 gives 10. A list of 10 gives -9, raised to 1.
     */
    public int computeStartPos(int columnCount, int pageSize) {
        int endPos;
        if (columnCount > (getPageList().size() - pageSize + 1)) {
            endPos = ((getPageList().size()) - pageSize + 1);
        } else {
            endPos = columnCount;
        }
        if (endPos < 1)
            endPos = 1;
        return endPos;

    }

    /**
     * Never returns null: a missing list becomes a new empty one, which is not stored, so changes
     * to it are lost.
     */
    public List<tztStockStruct> getPageList() {
        int pageId = page.getPageType();
        List<tztStockStruct> list;

        if (pageId == 1516) {
            list = StockListShared.getInstance().getStockList();
        } else if (pageId == 12102) {
            list = UserGgqqStockStore.getGgqqInstance().getStockList();
        } else if (pageId == 1707) {
            list = StockGroupShared.getInstance().getStocks(AppContext.getApplication(), "-2");
        } else {
            list = StockGroupShared.getInstance().getStocks(AppContext.getApplication(), pageId + "");
        }

        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    /**
     * Builds a placeholder row whose price, volume and name fields are "--". An input with an
     * empty code also gets "--" as code and name and leaves the type unset.
     */
    public final tztShiChangStockListStruct toShiChangStruct(tztStockStruct input) {
        tztShiChangStockListStruct out = new tztShiChangStockListStruct();

        out.setLowPrice("--");
        out.setPrevClose("--");
        out.setHighPrice("--");
        out.setOpenPrice("--");

        if (StringUtils.isEmpty(input.getCode())) {
            out.setCode("--");
            out.setName("--");
        } else {
            out.setCode(input.getCode());
            out.setName(input.getName());
            out.setType(input.getType());
        }

        out.setMarket("--");
        out.setStockName("--");
        out.setTurnover("--");
        out.setVolume("--");
        out.setCode2("--");

        return out;
    }

    /**
     * Clears items in place and refills it with one placeholder per page-list entry, plus the
     * empty row when the feature is on. It then resets gridData's start, page size and direction
     * from the listener, which must not be null.
     */
    public void rebuildItems() {
        List<tztStockStruct> srcData = getPageList();
        int size = srcData.size();

        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        for (int i = 0; i < size; ++i) {
            items.add(toShiChangStruct(srcData.get(i)));
        }

        if (items.size() > 0 && AppContext.session.config.features.addRowEnabled()) {
            tztShiChangStockListStruct row = new tztShiChangStockListStruct();
            items.add(row);
        }

        if (gridData == null)
            gridData = new QuoteResult();

        gridData.setStartPos(computeStartPos(listener.getColumnCount(), pageSize));
        gridData.setPageSize(listener.getPageSize());
        gridData.setDirection(listener.getDirection());
        gridData.setList(items);
    }

    /**
     * The row is passed to removeFromList on the selected list, then appended at the end and the
     * store is saved; adding it to a List<tztStockStruct> requires the row type to be a subtype of
     * tztStockStruct.
     */
    public void appendStruct(tztShiChangStockListStruct row) {
        int pageType = page.getPageType();
        if (pageType == 1516) {
            List<tztStockStruct> stocks = StockListShared.getInstance().getStockList();
            row.removeFromList(stocks);
            stocks.add(row);

            StockListShared.getInstance().saveSelfStock(AppContext.getApplication());
        } else if (pageType == 12102) {
            List<tztStockStruct> stocks = UserGgqqStockStore.getGgqqInstance().getStockList();
            row.removeFromList(stocks);
            stocks.add(row);

            UserGgqqStockStore.getGgqqInstance().saveSelfStock(AppContext.getApplication());
        } else {
            List<tztStockStruct> stocks = getPageList();
            row.removeFromList(stocks);
            stocks.add(row);
            StockGroupShared.getInstance().saveAsync(AppContext.getApplication());
        }
    }

    /**
     * Same as appendStruct but inserts at index 0, so the row becomes the first entry.
     */
    public void prependStruct(tztShiChangStockListStruct row) {
        int pageType = page.getPageType();
        if (pageType == 1516) {
            List<tztStockStruct> stocks = StockListShared.getInstance().getStockList();
            row.removeFromList(stocks);
            stocks.add(0, row);
            StockListShared.getInstance().saveSelfStock(AppContext.getApplication());
        } else if (pageType == 12102) {
            List<tztStockStruct> stocks = UserGgqqStockStore.getGgqqInstance().getStockList();
            row.removeFromList(stocks);
            stocks.add(0, row);
            UserGgqqStockStore.getGgqqInstance().saveSelfStock(AppContext.getApplication());
        } else {
            List<tztStockStruct> stocks = getPageList();
            row.removeFromList(stocks);
            stocks.add(0, row);
            StockGroupShared.getInstance().saveAsync(AppContext.getApplication());
        }
    }

    /**
     * Static accessors for use from the anonymous DataRequest subclass in loadPage.
     */
    public static QuoteResult getGridData(QuoteGrid quoteGrid) {
        return quoteGrid.gridData;

    }

    public static List getItems(QuoteGrid quoteGrid) {
        return quoteGrid.items;
    }

}
