/*
 * Trade link request that sends query parameters and turns the answer into a FundQueryResult.
 * addCommonParams fills in defaults, then hands the request to onBatchReady. When the answer
 * arrives, onResult builds the result through buildBatchParams and fillGridData and passes it to
 * onBatchResult. The batchEntrust flag, fixed at construction, selects the request code and
 * whether batch-only answer fields are read or replaced by defaults.
 */
package app.trade;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.context.RequestContext;
import app.account.TradeAccountManager;
import quote.FundQueryResult;

public abstract class BatchEntrustRequest extends LinkRequest {

    public boolean batchEntrust = true;

    public BatchEntrustRequest(@NonNull RequestContext host, boolean batchEntrust) {
        this(host, 0, batchEntrust);
    }

    public BatchEntrustRequest(@NonNull RequestContext host, int reserve, boolean batchEntrust) {
        // Request code is 150 when batchEntrust is true and 151 otherwise.
        super(batchEntrust ? 150 : 151, tztLinkThread.LinkType.TRADE, host, reserve);
        this.batchEntrust = batchEntrust;
    }

    public FundQueryResult buildBatchParams(LinkRequest request) throws Exception {
        FundQueryResult batchChildObj = new FundQueryResult();
        batchChildObj.setFundTitle(request.answer.GetString("FundTitle"));
        batchChildObj.setUsable(request.answer.GetString("Usable"));
        batchChildObj.setStockCodeType(request.answer.GetString("StockCodeType"));
        String Stocktype = request.answer.GetString("StockType");
        // Bond fields are read only when StockType is exactly "1"; otherwise they are left unset
        // on the result.
        if (!StringUtils.isEmpty(Stocktype) && Stocktype.equals("1")) {
            batchChildObj.setBond(true);
            batchChildObj.setFundUsedDays(request.answer.GetString("FundUsedDays"));
            batchChildObj.setBondTerm(request.answer.GetString("BondTerm"));
            batchChildObj.setFundDaysTitle(request.answer.GetString("FundDaysTitle"));
        }
        fillGridData(request, batchChildObj);

        if (batchEntrust) {
            String CommBatchEntrustInfo = request.answer.GetString("CommBatchEntrustInfo");
            // A missing or empty value becomes -2, the same value the non-batch branch sets.
            if (StringUtils.isEmpty(CommBatchEntrustInfo))
                batchChildObj.setCommBatchEntrustInfo(StringUtils.toInt("-2"));
            else
                batchChildObj.setCommBatchEntrustInfo(StringUtils.toInt(CommBatchEntrustInfo));

            String StockType = request.answer.GetString("StockKind");
            batchChildObj.setStockKind(StockType);
            String BankMoney = request.answer.GetString("BankMoney");
            batchChildObj.setBankMoney(BankMoney);
        } else {
            batchChildObj.setCommBatchEntrustInfo(-2);
            batchChildObj.setStockKind("");
            batchChildObj.setBankMoney("");
        }


        // The second group needs three conditions together: batch mode, the session trade config
        // enabled, and the trade account header sdxflag equal to "1". If any fails, every field in
        // it gets a fixed default: -2 for the info code, empty strings for the text fields and -1
        // for each match flag.
        if (batchEntrust && AppContext.session.config.tradeConfig.isEnabled() && "1".equals(TradeAccountManager.tradeAccount.getHeader
                ("sdxflag"))) {
            String CommBatchEntrustInfo2 = request.answer.GetString("CommBatchEntrustInfo2");
            if (StringUtils.isEmpty(CommBatchEntrustInfo2))
                batchChildObj.setCommBatchEntrustInfo2(StringUtils.toInt("-2"));
            else
                batchChildObj.setCommBatchEntrustInfo2(StringUtils.toInt(CommBatchEntrustInfo2));
            batchChildObj.setBatchNo(request.answer.GetString("BatchNo"));
            batchChildObj.setRiskMarkFlag(request.answer.GetString("RiskMarkFlag"));
            // GetInt with a default of -1 is used here, so a missing flag reads as -1, matching
            // the else branch.
            batchChildObj.setRiskMatch(request.answer.GetInt("IsRiskMatch", -1));
            batchChildObj.setTermMatch(request.answer.GetInt("IsTermMatch", -1));
            batchChildObj.setInvestKindMatch(request.answer.GetInt("IsInvestKindMatch", -1));
            batchChildObj.setProfitMatch(request.answer.GetInt("IsProfitMatch", -1));
        } else {
            batchChildObj.setCommBatchEntrustInfo2(-2);
            batchChildObj.setBatchNo("");
            batchChildObj.setRiskMarkFlag("");
            batchChildObj.setRiskMatch(-1);
            batchChildObj.setTermMatch(-1);
            batchChildObj.setInvestKindMatch(-1);
            batchChildObj.setProfitMatch(-1);
        }
        return batchChildObj;
    }

    public final boolean fillGridData(LinkRequest request, FundQueryResult batchChildObj) throws Exception {
        // With MaxCount zero or below the answer is treated as having no rows, so title and grid
        // are skipped; the method returns true on every path, and buildBatchParams ignores the
        // value.
        if (request.answer.GetInt("MaxCount") <= 0) {
            return true;
        }
        String Title = request.answer.GetString("Title");
        if (!StringUtils.isEmpty(Title)) {
            batchChildObj.setTitle(Title);
        }

        String Grid = request.answer.GetString("Grid");
        if (Grid == null) {
            return true;
        }
        String[][] gridarray = StringUtils.parseGrid(Grid);
        batchChildObj.setGrid(gridarray);
        return true;
    }

    @Override
    public void onResult(LinkRequest request) {
        try {
            // Any exception while building is logged, and onBatchResult is not called for this
            // answer.
            FundQueryResult batchChildObj = buildBatchParams(request);
            onBatchResult(request, batchChildObj);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        try {
            SetString("StockCode", "");
            SetString("Price", "");
            SetString("PriceType", "0");
            SetString("Direction", "");
            SetString("Account", "");
            SetString("Price", "");
            SetString("WTAccountType", "");
            SetString("WTAccount", "");
            // Asks for rows starting at position 1, at most 100 of them.
            SetString("StartPos", "1");
            SetString("MaxCount", "100");
            SetString("NeedCheck", "1");
            SetString("UpdateSign", "1");
            // Only batch requests send CommBatchEntrustInfo; non-batch requests omit the field.
            if (batchEntrust) {
                SetString("CommBatchEntrustInfo", "1");
            }

            SetString("AccountIndex", "2");

        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        // Called outside the try, so onBatchReady runs even when setting a parameter threw and was
        // logged.
        onBatchReady(this);
    }

    public abstract void onBatchResult(LinkRequest request, FundQueryResult batchChildObj);

    public abstract void onBatchReady(LinkRequest request);
}
