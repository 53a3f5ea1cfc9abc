/*
 * Base for fund-query trade requests, on command 428 by default; subclasses can pass another
 * command number through the four-argument constructor. addCommonParams fills fixed query inputs,
 * then onRequest lets the subclass add or change fields. onResult runs buildFundParams on the
 * reply and hands the FundQueryResult to onFundParsed, logging any exception instead.
 * buildFundParams reads the plain fields, adds bond fields and, through fillOptionalParams, the
 * optional title and grid. It then fills the risk-match fields either from the reply or with
 * defaults.
 */
package app.trade5;

import PrineVo.tztAjaxLog;

import android.support.annotation.NonNull;

import com.control.utils.addressManager.tztLinkThread;

import app.context.RequestContext;

import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.StringUtils;

import app.account.TradeAccountManager;

import quote.FundQueryResult;

public abstract class FundQueryRequest extends LinkRequest {

	public FundQueryRequest(@NonNull RequestContext context) {
		this(context, 1);
	}

	public FundQueryRequest(@NonNull RequestContext context, int mode) {
		super(428, tztLinkThread.LinkType.TRADE, context, mode);
	}

	public FundQueryRequest(int reqVersion, tztLinkThread.LinkType linkType, @NonNull RequestContext context, int mode) {
		super(reqVersion, tztLinkThread.LinkType.TRADE, context, mode);
	}

	public abstract void onRequest(LinkRequest request);
	public abstract void onFundParsed(LinkRequest request, FundQueryResult response);

	public FundQueryResult buildFundParams(LinkRequest request) throws Exception {
		FundQueryResult response = new FundQueryResult();

		response.setFundTitle(request.answer.GetString("FundTitle"));

		response.setUsable(request.answer.GetString("Usable"));

		response.setStockCodeType(request.answer.GetString("StockCodeType"));

		String mode = request.answer.GetString("StockType");
		if(!StringUtils.isEmpty(mode)){
			// Only StockType "1" marks the result as a bond and reads the three bond fields. Any
			// other value, or an empty one, leaves them unset.
			if(mode.equals("1")){
				response.setBond(true);
				response.setFundUsedDays(request.answer.GetString("FundUsedDays"));
				response.setBondTerm(request.answer.GetString("BondTerm"));
				response.setFundDaysTitle(request.answer.GetString("FundDaysTitle"));
			}
		}

		fillOptionalParams(request, response);

		String entrustWay = request.answer.GetString("CommBatchEntrustInfo");
		// An empty value becomes -2 before toInt, so "" gives -2 and "3" gives 3.
		entrustWay = StringUtils.isEmpty(entrustWay)?"-2":entrustWay;	//为空值转为-2
		response.setCommBatchEntrustInfo(StringUtils.toInt(entrustWay));
		response.setStockKind(request.answer.GetString("StockKind"));
		response.setBankMoney(request.answer.GetString("BankMoney"));

		// The risk-match fields are read only when the session config enables risk matching and
		// the credit account header sdxflag is "1". Otherwise the else branch fills in -2, empty
		// strings and -1, so these fields are set on every path.
		if (AppContext.session.config.riskMatch.isEnabled() && "1".equals(TradeAccountManager.creditAccount.getHeader("sdxflag")))
		{
			String entrustWay2 = request.answer.GetString("CommBatchEntrustInfo2");
			entrustWay2 = StringUtils.isEmpty(entrustWay2)?"-2":entrustWay2;	//为空值转为-2
			response.setCommBatchEntrustInfo2(StringUtils.toInt(entrustWay2));
			response.setBatchNo(request.answer.GetString("BatchNo"));
			response.setRiskMarkFlag(request.answer.GetString("RiskMarkFlag"));
			response.setRiskMatch(request.answer.GetInt("IsRiskMatch", -1));
			response.setTermMatch(request.answer.GetInt("IsTermMatch",-1));
			response.setInvestKindMatch(request.answer.GetInt("IsInvestKindMatch",-1));
			response.setProfitMatch(request.answer.GetInt("IsProfitMatch",-1));
		}
		else {
			/* 未满足条件时使用默认值 */
			response.setCommBatchEntrustInfo2(-2);
			response.setBatchNo("");
			response.setRiskMarkFlag("");
			response.setRiskMatch(-1);
			response.setTermMatch(-1);
			response.setInvestKindMatch(-1);
			response.setProfitMatch(-1);
		}

		return response;
	}

	public final boolean fillOptionalParams(LinkRequest request, FundQueryResult response)  throws Exception {

		// A MaxCount of zero or less skips both title and grid. Every path through this method
		// returns true.
		int maxCount = request.answer.GetInt("MaxCount");
		if (maxCount <= 0)
			return true;

		String title = request.answer.GetString("Title");
		if (!StringUtils.isEmpty(title)) {
			response.setTitle(title);
		}

		//表格
		String tabString = request.answer.GetString("Grid");
		if (tabString == null)
			return true;

		//tab型
		String[][] values = StringUtils.parseGrid(tabString);

		response.setGrid(values);

		return true;
	}

	@Override
	public void onResult(LinkRequest request) {

		try {
			FundQueryResult response = buildFundParams(request);
			onFundParsed(request, response);
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}

	@Override
	public void addCommonParams() {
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
			// Asks for records starting at position 1, at most 100 per query.
			SetString("StartPos", "1");//查询起始记录号
			SetString("MaxCount", "100");//最大项数
			SetString("NeedCheck", "1");//需要检查标志
			SetString("UpdateSign", "1");//更新标志
			SetString("CommBatchEntrustInfo", "1");
			SetString("AccountIndex", "2");
		} catch (Exception e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
		// Runs after the defaults are set, so the subclass hook can override them.
		onRequest (this);
	}
}
