/*
 * Asks the trade link (function 5061) for trading-unit data and turns the reply into an
 * OrderIndexes holding column indexes and the parsed Grid table, which is handed to onUnitIndexes.
 * addCommonParams calls onRequestStart, adds the base parameters and blanks StockCode and
 * WTACCOUNTTYPE. It then lets prepareRequest set the real values.
 */
package app.trade;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.context.RequestContext;
import quote.OrderIndexes;

public abstract class TradeUnitRequest extends LinkRequest {
    /**
     * Chooses which unit column is read: buy, unless a constructor passes false.
     */
    public boolean isBuy = true;

    public TradeUnitRequest(@NonNull RequestContext context, boolean isBuy, int linkAddrIndex) {
        // Delegates first, then records the direction; the two-argument constructor leaves it as
        // buy.
        this(context, linkAddrIndex);

        this.isBuy = isBuy;
    }

    public TradeUnitRequest(@NonNull RequestContext context, int linkAddrIndex) {
        super(5061, tztLinkThread.LinkType.TRADE, context, linkAddrIndex);
    }

    public final OrderIndexes buildUnitIndexes(LinkRequest result) throws Exception {
        OrderIndexes unitInfo = new OrderIndexes();
        // PriceStepIndex:NewBuyUnitIndex:NewSellUnitIndex:WTAccountTypeIndex:StockCodeIndex：StockNameIndex:stktypecodeIndex
        unitInfo.setPriceUnitIndex(result.answer.GetInt("PriceStepIndex", -1));
        // The unit index comes from NewBuyUnitIndex or NewSellUnitIndex, depending on isBuy. Each
        // index is read with -1 as the default.
        unitInfo.setUnitIndex(isBuy ? result.answer.GetInt("NewBuyUnitIndex", -1) : result.answer.GetInt("NewSellUnitIndex", -1));
        unitInfo.setAccountIndex(result.answer.GetInt("WTAccountTypeIndex", -1));
        unitInfo.setCodeIndex(result.answer.GetInt("StockCodeIndex", -1));
        unitInfo.setNameIndex(result.answer.GetInt("StockNameIndex", -1));
        unitInfo.setStockTypeIndex(result.answer.GetInt("stktypecodeIndex", -1));
        unitInfo.setCodeTypeIndex(result.answer.GetInt("stockcodetypeIndex", -1));
        unitInfo.setMiniUnitIndex(result.answer.GetInt("MinAmountIndex", -1));

        // Without a Grid, or when it cannot be parsed, the indexes are returned with no table set.
        String grid = result.answer.GetString("Grid");
        if (grid == null) {
            return unitInfo;
        }
        String[][] unitList = StringUtils.parseGrid(grid);
        if (unitList == null) {
            return unitInfo;
        }

        unitInfo.setTable(unitList);

        return unitInfo;
    }

    public abstract void onUnitIndexes(LinkRequest result, OrderIndexes unitInfo);

    public abstract void prepareRequest(LinkRequest request);

    /** The request is being sent (addCommonParams). */
    public void onRequestStart(LinkRequest request) {
    }

    @Override
    public void onResult(LinkRequest result) {
        try {
            // Errors are logged and swallowed, so onUnitIndexes is not called if building fails.
            onUnitIndexes(result, buildUnitIndexes(result));
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams() {
        onRequestStart(this);
        super.addCommonParams();

        try {
            // Empty defaults that prepareRequest, which runs next, can replace.
            SetString("StockCode", "");
            SetString("WTACCOUNTTYPE", "");
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }

        prepareRequest(this);
    }
}
