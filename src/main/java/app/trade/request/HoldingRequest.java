/*
 * Sends trade query 117 with the caller's stockCode and marketNo, then turns the answer's grid
 * into a HoldingStore holding only the rows whose code column equals stockCode. Column positions
 * come from the answer's index fields, defaulting to 0, 1 and 2. A parse failure is logged, and
 * the store, empty or partly filled, still goes to onHoldings and then onFinished.
 */
package app.trade.request;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.codes.HoldingStore;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.context.RequestContext;

/**
 * The signed-in account's holdings (trade query 117) of one stock, for the K-line's holdings marks:
 * each grid row of stockCode becomes a HoldingStore.Holding; the store goes to onHoldings, then
 * onFinished runs.
 */
public abstract class HoldingRequest extends LinkRequest {
    public String marketNo = "";
    public String stockCode = "";

    public HoldingRequest(@NonNull RequestContext context) {
        super(117, tztLinkThread.LinkType.TRADE, context);
    }

    public abstract void onHoldings(LinkRequest request, HoldingStore store);

    public abstract void onFinished(LinkRequest request);

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        SetString("StockCode", stockCode);
        SetString("MarketNo", marketNo);
    }

    @Override
    public void onResult(LinkRequest request) {
        HoldingStore store = new HoldingStore();
        try {
            String[][] grid = StringUtils.parseGrid(request.answer.GetString("Grid"));
            int code = request.answer.GetInt("StockCodeIndex", 0);
            int name = request.answer.GetInt("StockNameIndex", 1);
            int num = request.answer.GetInt("StockNumIndex", 2);
            // Starts at row 1, leaving out the first row; a row shorter than the largest column
            // index is passed over instead of being read out of range.
            for (int i = 1; i < grid.length; i++) {
                if (grid[i].length > Math.max(code, Math.max(name, num)) && stockCode.equals(grid[i][code])) {
                    HoldingStore.Holding h = new HoldingStore.Holding();
                    h.code = grid[i][code];
                    h.name = grid[i][name];
                    // The market comes from the request's own marketNo, not from the grid, so
                    // every holding in one answer gets the same market.
                    h.setMarketCode(marketNo);
                    h.setQuantity(StringUtils.toLong(grid[i][num]));
                    store.holdings.add(h);
                    store.holdingsByCode.put(h.code, h);
                }
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        onHoldings(request, store);
        onFinished(request);
    }
}
