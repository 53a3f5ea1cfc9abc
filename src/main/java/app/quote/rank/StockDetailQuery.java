/*
 * Sends a quote-link request with the fixed action 20413 that carries the stock code, device type
 * and phone key. Every answer is passed to a new GridDetail for parsing before onDetailData is
 * called. No error number is checked here, so the subclass gets a callback for each result and
 * must inspect the parsed detail itself.
 */
package app.quote.rank;

import PrineVo.AjaxEngine;
import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.context.RequestContext;

import app.codes.ConfigManager2;
import app.codes.LinkRequest;
import app.quote.GridDetail;

/**
 * 个股详情查询话务对象
 *
 * 返回数据交由 GridDetail 解析，子类直接从 GridDetail 读取数据。
 */
public abstract class StockDetailQuery extends LinkRequest {

    public String stockCode = "";

    public StockDetailQuery(@NonNull RequestContext ctx) {
        this(ctx, 0);
    }

    public StockDetailQuery(@NonNull RequestContext ctx, int flags) {
        super(20413, tztLinkThread.LinkType.HQ, ctx, flags);
    }

    /**
     * 解析后的详情数据回调 — 子类必须实现。
     *
     * @param requestInfo 请求信息对象（包含请求上下文和状态）
     * @param detail      解析后的详情数据
     */
    public abstract void onDetailData(LinkRequest requestInfo, GridDetail detail);

    @Override
    public void onResult(LinkRequest requestInfo) {
        requestInfo.answer.GetString("Grid");
        GridDetail detail = new GridDetail();
        detail.parse(requestInfo);
        onDetailData(requestInfo, detail);
    }

    @Override
    public void addCommonParams() {
        // The common parameters come first; a failing SetString is logged, and the parameters
        // after it are skipped.
        super.addCommonParams();
        try {
            SetString("StockCode", stockCode);
            SetString("DeviceType", "" + AjaxEngine.getSkinType());
            SetString("iPhoneKey", ConfigManager2.getInstance().getPhoneKey());
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
}
