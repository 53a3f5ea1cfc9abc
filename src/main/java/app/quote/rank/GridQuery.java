/*
 * Builds and handles a quote-link request with the fixed action 20411. addCommonParams adds the
 * stock code, market range, device type and phone key after the common parameters, so stockCode
 * and newMarketNo must be set before the request is sent. onResult parses the answer's Grid string
 * into a two-dimensional array and passes it to the subclass through onGridData, which is called
 * only when the error number is positive and Grid is non-empty.
 */
package app.quote.rank;

import PrineVo.AjaxEngine;
import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.context.RequestContext;

import app.codes.ConfigManager2;
import app.codes.LinkRequest;
import app.codes.StockCodeUtil;
import app.codes.StringUtils;

/**
 * 表格查询话务对象
 *
 * 封装服务端返回 "Grid" 字段为 String[][] 的通用查询。
 */
public abstract class GridQuery extends LinkRequest {

    public String stockCode = "";
    public String newMarketNo = StockCodeUtil.getCodeRangeA();

    public GridQuery(@NonNull RequestContext ctx) {
        this(ctx, 0);
    }

    public GridQuery(@NonNull RequestContext ctx, int flags) {
        super(20411, tztLinkThread.LinkType.HQ, ctx, flags);
    }

    /**
     * 表格数据回调 — 子类必须实现。
     *
     * @param requestInfo 请求信息对象（包含请求上下文和状态）
     * @param rawGrid     解析后的二维字符串数组
     */
    public abstract void onGridData(LinkRequest requestInfo, String[][] rawGrid);

    @Override
    public void onResult(LinkRequest requestInfo) {
        int errorCode = requestInfo.errorNo;
        // An error number of zero or below ends handling here, so onGridData is never called for a
        // failed request.
        if (errorCode <= 0) return;

        String rawGrid = requestInfo.answer.GetString("Grid");
        if (rawGrid == null || rawGrid.equals("")) return;

        String[][] grid = StringUtils.parseGrid(rawGrid);
        onGridData(requestInfo, grid);
    }

    @Override
    public void addCommonParams() {
        super.addCommonParams();
        try {
            SetString("StockCode", stockCode);
            SetString("NewMarketNo", newMarketNo);
            SetString("DeviceType", "" + AjaxEngine.getSkinType());
            SetString("iPhoneKey", ConfigManager2.getInstance().getPhoneKey());
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
}
