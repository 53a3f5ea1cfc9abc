package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.control.shared.AccountShared;

import app.account.TradeAccountManager;
import app.codes.StringUtils;

/**
 * 普通交易账户选择自定义view
 */
public class tztPTTradeAccountSelectRelativeWidget extends
		tztTradeAccountSelectRelativeWidget {
	public tztPTTradeAccountSelectRelativeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public tztPTTradeAccountSelectRelativeWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * For Shanghai and Shenzhen types, the account comes from AccountShared for the current trade
	 * account, not from this widget's list. Other types use the value from the parent widget.
	 * Without either, the login's account of that market.
	 */
	@Override
	public String getCurrAccount(){
		String currAccount = "";
		if("SHACCOUNT".equals(getWTACCOUNTTYPE())){
			currAccount = new AccountShared().getShAccount(TradeAccountManager.tradeAccount.accountId);
		}else if("SZACCOUNT".equals(getWTACCOUNTTYPE())){
			currAccount =  new AccountShared().getSzAccount(TradeAccountManager.tradeAccount.accountId);
		}else{
			currAccount =  super.getCurrAccount();
		}
		if(StringUtils.isEmpty(currAccount)){
			// None chosen on the shareholder-accounts page (12302): the login's first account of the
			// market, the one that page checks as the default.
			currAccount = TradeAccountManager.getAccountField(getWTACCOUNTTYPE(), 0);
		}
		return currAccount;
	}
}
