/*
 * Sends a quote-link request whose action is chosen by the caller and hands the answer to
 * StockListParser, which fills a QuoteResult that the subclass receives through onRankData.
 * addCommonParams reads the paging, code, account, direction and needcheck fields, so they must be
 * set before the request is sent.
 */
package app.quote.rank;

import PrineVo.AjaxEngine;
import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.Pub;
import com.control.utils.addressManager.tztLinkThread;

import app.context.RequestContext;

import app.codes.ConfigManager2;
import app.codes.LinkRequest;
import app.codes.StringUtils;
import app.quote.StockDataParser;
import app.quote.QuoteResult;

/**
 * 排行榜查询话务对象 — 以股票列表形式一次性返回
 */
public abstract class RankListQuery extends LinkRequest {

    public int startPos = 0;
    public int maxCount = 0;
    public String stockCode = "";
    public int accountIndex = 0;
    public Pub.tztDirectionType direction = Pub.tztDirectionType.Direction_Ascend;
    public String needCheck = "";

    public StockDataParser params = new StockDataParser();

    public RankListQuery(int action, @NonNull RequestContext ctx) {
        this(action, ctx, 0);
    }

    public RankListQuery(int action, @NonNull RequestContext ctx, int flags) {
        super(action, tztLinkThread.LinkType.HQ, ctx, flags);
    }

    /**
     * 排行榜数据回调 — 子类必须实现。
     *
     * @param requestInfo 请求信息对象（包含请求上下文和状态）
     * @param callback    解析后的股票列表数据
     */
    public abstract void onRankData(LinkRequest requestInfo, QuoteResult callback);

    @Override
    public void onResult(LinkRequest requestInfo) {
        QuoteResult session = new QuoteResult();
        StockListParser linkParser = new StockListParser(session);
        // Parse failures are only logged, so onRankData is still called with whatever the parser
        // filled in before the exception.
        try {
            linkParser.fillCallback(requestInfo);
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        onRankData(requestInfo, session);
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        try {
            SetString("StartPos", "" + startPos);
            SetString("MaxCount", "" + maxCount);
            SetString("StockCode", stockCode);
            SetString("AccountIndex", "" + accountIndex);
            SetString("Direction", "" + direction.getValue());
            SetString("DeviceType", "" + AjaxEngine.getSkinType());
            // Lead is sent for every action except 20197, while NewMarketNo is always sent as "1"
            // whatever the stock code.
            if (action != 20197) {
                SetString("Lead", "1");
            }
            SetString("NewMarketNo", "1");
            SetString("iPhoneKey", ConfigManager2.getInstance().getPhoneKey());
            // needcheck is sent only when it is non-empty; the value "1|32|43|44|45" makes
            // StockListParser compute the rise, flat and fall counts instead of formatting the
            // names.
            if (!StringUtils.isEmpty(needCheck)) {
                SetString("needcheck", needCheck);
            }

        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
}
