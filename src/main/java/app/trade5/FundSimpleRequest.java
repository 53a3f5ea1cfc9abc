/*
 * A FundQueryRequest on command 429 that reuses the parent's parsing but resets three result
 * fields to fixed values.
 */
package app.trade5;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.context.RequestContext;

import app.codes.LinkRequest;

import quote.FundQueryResult;

public abstract class FundSimpleRequest extends FundQueryRequest {

	public FundSimpleRequest(@NonNull RequestContext context, int mode) {
		super(429, tztLinkThread.LinkType.TRADE, context, mode);
	}

	public FundSimpleRequest(@NonNull RequestContext context) {
		this(context, 1);
	}

	@Override
	public FundQueryResult buildFundParams(LinkRequest request) throws Exception {
		// After the parent has filled everything, CommBatchEntrustInfo is forced to -2 and
		// StockKind and BankMoney to empty, whatever the reply holds.
		FundQueryResult response = super.buildFundParams(request);

		/* 以下字段置为默认值 */
		response.setCommBatchEntrustInfo(-2);
		response.setStockKind("");
		response.setBankMoney("");

		return response;
	}

	@Override
	public void addCommonParams() {
		// The parent's setup runs first, including its CommBatchEntrustInfo input and its own
		// onRequest call. This list is then set again and onRequest runs once more.
		super.addCommonParams();
		try {

			/****** input params ***************/
			SetString("StockCode", "");//股票代码
			SetString("Price", "");//价格
			SetString("PriceType", "0");//价格类型
			SetString("Direction","");
			SetString("Account","");//帐号
			SetString("Price", "");//价格
			SetString("WTAccountType", "");//委托帐号类型
			SetString("WTAccount", "");//委托帐号
			SetString("StartPos", "1");//查询起始记录号
			SetString("MaxCount", "100");//最大项数
			SetString("NeedCheck", "1");//需要检查标志
			SetString("UpdateSign", "1");//更新标志
			SetString("AccountIndex", "2");
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
		onRequest (this);
	}
}
