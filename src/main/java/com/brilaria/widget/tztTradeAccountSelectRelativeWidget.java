/*
 * A RelativeLayout that shows the chosen trade account in a TextView and lets the user pick
 * another account from a bottom popup. The host calls setBuySellAccountSelectCallBack first, which
 * binds the TextView and its click listener. setAccountList then supplies rows whose column 0 is
 * the account, column 1 its type and column 2 a maximum count. A click runs onSelectClick, and
 * showAccountPopup lists the rows; a pick goes through dispatchEvent and handleEvent to
 * setShowAccount, which updates accountIndex, currAccount, wtAccountType and the label, then
 * reports back through the callback. Subclasses change the popup's bottom type or how a pick is
 * handled.
 */
package com.brilaria.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.utils.Pub;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;

import app.popup.BottomListPopup;

import base.BaseFragment;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import app.account.TradeAccountManager;

import json.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户选择自定义view
 *
 */
public class tztTradeAccountSelectRelativeWidget extends RelativeLayout implements com.brilaria.trade.fragment.Refreshable
{
	/**
	 * Rows of account data: column 0 is the account, column 1 its type, column 2 the count passed
	 * to onAccountChanged. While this is null, the popup shows a no-accounts dialog instead.
	 */
	public String[][] accountList;
	/**
	 * Only reset writes this, setting it to 0, and getWTAccountSelectedIndex returns it; the row
	 * actually shown is tracked by accountIndex.
	 */
	public int selectedIndex = -1;
	/**
	 * The row of accountList that is shown. setAccountList sets it back to 0 when a different
	 * array arrives, and setShowAccount indexes with it without a bounds check.
	 */
	public int accountIndex;
	/**
	 * Bound in initView, so it stays null until the callback is set; applyTheme and setShowAccount
	 * check for null.
	 */
	public TextView accountSpinner;
	public CallBack callBack;
	public String currAccount;
	public String wtAccountType;

	/**
	 * Hooks the host page supplies: the entered code decides whether the popup may open, the
	 * fragment and anchor view place the popup, and the on... methods receive selection results.
	 */
	public interface CallBack {
		int getPageType();
		int getInputCodeLength();
		BaseFragment getFragment();
		String getInputCode();
		View getAnchorView();
		void onAccountChanged(String maxCount, String accountType);
		void onHKAccountSelected(boolean b);
		void onAccountSelected(boolean b);
	}
	/**
	 * Colour applied to both parts of the spanned label in setShowAccount.
	 */
	public int hintColor;
	
	public tztTradeAccountSelectRelativeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public tztTradeAccountSelectRelativeWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 *  application theme
	 */
	@Override
	public void applyTheme()
	{
		setBackgroundColor(Pub.colorWhite);
		initHintColor();
		if(accountSpinner != null)
		{
			accountSpinner.setBackgroundResource(ResourceUtils.getDrawableId(null,"tzt_v23_spinnerup"));
			accountSpinner.setHintTextColor(Pub.colorGrid);

			// Redraws the label so its spans take the hintColor just reloaded; when a list is
			// present, this also fires onAccountChanged again.
			setShowAccount(accountIndex);
		}

	}

	/**
	 * 选择点击方法
	 */
	public void onSelectClick()
	{
		showAccountPopup(0);
	}
	
	/**
	 * 重置view
	 */
	public void reset()
	{
		accountList = null;
		selectedIndex = 0;
		accountIndex = 0;
		currAccount = "";
		wtAccountType = "";
		// Needs initView to have run, because accountSpinner is assigned there.
		accountSpinner.setText("");
	}
	/**
	 * 设置颜色
	 */
	public final void initHintColor()
	{
		hintColor = ResourceUtils.getColor4(getContext(), "tzt_select_hintcolor");
	}
	/**
	 * 显示账户信息弹出框
	 * @param bottomType 类型  
	 */
	public void showAccountPopup(int bottomType)
	{
		// No popup while the code field is empty.
		if(callBack != null && StringUtils.isEmpty(callBack.getInputCode())){
			return;
		}
		// No popup while a code is only partly typed either: with a required length of 6, "60051"
		// returns here.
		if(!StringUtils.isEmpty(callBack.getInputCode())&& callBack.getInputCode().length() != callBack.getInputCodeLength()) {
			return;
		}
		List<String> list = new ArrayList<String>();
		if(accountList != null)
		{
			for(String[] nowAccount: accountList) {
				// Each label is the account, a space, then the code that lookupAccountCode returns
				// for this row's account, type and bottomType.
				String code = nowAccount[0] + " ";
				code += TradeAccountManager.getInstance().lookupAccountCode(nowAccount[0], nowAccount[1], bottomType);
				list.add(code);
			}
		}
		else
		{
			// With no list, dialog 1901 shows the no-accounts message instead; handleEvent ignores
			// event 1901.
			callBack.getFragment().getPageHost().startDialog(1901, "",
					ResourceUtils.getStringValue(null, "tzt_buysell_showaccountlistpopwindows_dialogcontent_noaccounts"), 3, null);
			return;
		}

		// Highlights the current row only after an account has been shown; otherwise -1 is passed.
		int itemSelected = !StringUtils.isEmpty(this.currAccount)?accountIndex:-1;
		BottomListPopup popup = new BottomListPopup(AppContext.getApplication(), list,
				itemSelected, 0, new BottomListPopup.OnItemSelectListener() {
					@Override
					public void onItemSelected(int position) {
						// Picks are routed through dispatchEvent, so a subclass that overrides
						// handleEvent's 3909 case takes over selection.
						dispatchEvent(3909, null, position);
					}
				});
		popup.showAtLocation(callBack.getAnchorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// Dims the activity window to alpha 0.7 while the popup is open; the dismiss listener
		// below restores 1.0.
		WindowManager.LayoutParams lp = callBack.getFragment().getActivity().getWindow().getAttributes();
		lp.alpha = 0.7f;
		callBack.getFragment().getActivity().getWindow().setAttributes(lp);

		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = callBack.getFragment().getActivity().getWindow().getAttributes();
				lp.alpha = 1.0f;
				callBack.getFragment().getActivity().getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * 设置买卖页面帐户选择的函数回调
	 * @param callback
	 */
	public void setBuySellAccountSelectCallBack(CallBack callback)
	{
		callBack = callback;
		// initView finds the TextView by id, so the layout must already contain
		// tzt_trade_widgetspinner_account.
		initView();
	}

	/**
	 * 初始化view实例
	 */
	public final void initView()
	{
		initHintColor();
		
		accountSpinner = (TextView) findViewById(ResourceUtils.getViewId(null,"tzt_trade_widgetspinner_account"));
		accountSpinner.setOnClickListener(clickListener);
	}

	/**
	 * 控件点击监听事件处理 
	 */
	public OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			onSelectClick();
		}
	};

	/**
	 * 设置帐号信息
	 * @param currAccount 当前账户信息
	 * @param wtAccountType 账户类型
	 */
	public void setAccountInfo(String currAccount, String wtAccountType)
	{
		// A null argument leaves that field unchanged, so one value can be updated alone.
		if(currAccount != null)
			this.currAccount = currAccount;
		if(wtAccountType != null)
			this.wtAccountType = wtAccountType;
	}

	public void dispatchEvent(int eventCode, String[][] data, int index) {
		// The data argument is dropped, and handleEvent always receives null results.
		handleEvent(eventCode, null, index);
	}

	public void handleEvent(int eventType, String[] results, int pos) {
		// Event 3909 is a popup pick at index pos; event 1901, from the no-accounts dialog, does
		// nothing.
		switch (eventType) {
			case 1901:
				break;
			case 3909:
				setShowAccount(pos);//设置显示账号
				callBack.onAccountSelected(false);
				break;
		}
	}

	public void setShowAccount(int iIndex)
	{
		// A negative index keeps the current accountIndex, so setShowAccount(-1) only redraws the
		// current row.
		if(iIndex >= 0)
			this.accountIndex = iIndex;
		String maxCount = null;
		if(accountSpinner!=null && accountList!=null && accountList.length>0)
		{
			// For page types listed in the session config, the label is the plain account and
			// wtAccountType is left as it is; other pages also map the type and draw a two-part
			// label.
			if(AppContext.session.config.pageTypes.contains(callBack.getPageType())){
				currAccount = accountList[accountIndex][0];
				accountSpinner.setText(currAccount);
				maxCount = accountList[accountIndex][2];
			}else{
				currAccount = accountList[accountIndex][0];

				wtAccountType=accountList[accountIndex][1];
				// The SH, SZ and SB type names from resources become the codes SHACCOUNT,
				// SZACCOUNT and SBACCOUNT; any other type passes through unchanged.
				if(wtAccountType.equals(ResourceUtils.getStringValue(null,"tzt_buysell_wtaccounttype_sha"))){
					wtAccountType = "SHACCOUNT";
				}
				if(wtAccountType.equals(ResourceUtils.getStringValue(null,"tzt_buysell_wtaccounttype_sza"))){
					wtAccountType = "SZACCOUNT";
				}
				if(wtAccountType.equals(ResourceUtils.getStringValue(null,"tzt_buysell_wtaccounttype_sba"))){
					wtAccountType = "SBACCOUNT";
				}
				String sText = currAccount+" "+ResourceUtils.getStringValue(null,"tzt_buysell_setshowaccount_span_guduzhanghao");
				SpannableString ss = new SpannableString(sText);
				// The spans cover [0, iBegin) for the account and [iBegin+1, end) for the suffix,
				// skipping the space; for a 10-character account, the suffix starts at index 11.
				int iBegin = accountList[accountIndex][0].length();
				ss.setSpan(new ForegroundColorSpan(hintColor),0,iBegin, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(hintColor), iBegin + 1, sText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The account part uses the main canvas font size and the suffix the quote canvas
				// size minus 2, both converted from dp to px.
				ss.setSpan(new AbsoluteSizeSpan(ResourceUtils.intDpToPx(AppContext.getInstance().getMainCanvasFontSize())), 0, iBegin, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new AbsoluteSizeSpan(ResourceUtils.intDpToPx(AppContext.getInstance().getHqCanvasFontSize()-2)), iBegin+1, sText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				accountSpinner.setText(ss);
				maxCount = accountList[accountIndex][2];
			}
		}else{
			if(accountSpinner!=null){
				accountSpinner.setText("");
			}
		}
		
		// Reports the row's raw type from column 1, not the mapped code, together with maxCount;
		// maxCount stays null when accountSpinner is null.
		if(accountList!=null && accountList.length>0 && accountList[accountIndex][1] != null){
			Log.d("YXD7", new GsonHelper().toJson(accountList[accountIndex]));
			callBack.onAccountChanged(maxCount,accountList[accountIndex][1]);
		}
	}
	
	/**
	 * Checks bounds and returns the raw column-1 type, or "" when the list is null or empty or the
	 * index is out of range.
	 */
	public String getCurrAccountType()
	{
		String currAccountType = "";
		if(accountList != null && accountList.length >= 1 && accountIndex >= 0 && accountIndex < accountList.length)
		{
			currAccountType = accountList[accountIndex][1];
		}
		return currAccountType;
	}
	
	/**
	 * 获取账户类型
	 * @return
	 */
	public String getWTAccountType()
	{
		// Unlike getCurrAccountType, this has no bounds checks, so it needs a non-null list and a
		// valid accountIndex.
		String wtAccountType = accountList[accountIndex][1];
		if(accountList[accountIndex][1].equals(ResourceUtils.getStringValue(null,"tzt_buysell_wtaccounttype_sha")))
		{
			wtAccountType = "SHACCOUNT";
		}
		else if(accountList[accountIndex][1].equals(ResourceUtils.getStringValue(null,"tzt_buysell_wtaccounttype_sza")))
		{
			wtAccountType = "SZACCOUNT";
		}
		else if(accountList[accountIndex][1].equals(ResourceUtils.getStringValue(null,"tzt_buysell_wtaccounttype_sba")))
		{
			wtAccountType = "SBACCOUNT";
		}
		return wtAccountType;
	}
	
	/**
	 * 获取帐户账号数组
	 * @return
	 */
	public String[][] getAccountList()
	{
		return accountList;
	}
	
	public void setAccountList(String[][] accountList1)
	{
		// Arrays use reference equality here, so only a different array object sets the shown row
		// back to 0; the same array keeps the index, and null clears the list without touching the
		// index.
		if(accountList1!= null && !accountList1.equals(accountList)){
			accountIndex = 0;
		}
		accountList = accountList1;
	}

	/**
	 * 获取回调接口
	 * @return
	 */
	public CallBack getCallBack()
	{
		return callBack;
	}
	

	public String getCurrAccount() {
		return currAccount;
	}
	
	public String getWTACCOUNTTYPE() {
		return wtAccountType;
	}
	
	public int getWTAccountSelectedIndex()
	{
		return selectedIndex;
	}


	/**
	 * 根据不同交易帐号获取可够买的最大数量
	 * @return
	 */
	public String getMaxCount(){
		// Like getWTAccountType, this needs a non-null list and a valid accountIndex.
		String maxCount = accountList[accountIndex][2];//可买数量
		return maxCount;
	}

	/**
	 * 判断账户类型是否不在账户列表中
	 * @param logAccount
	 * @return
	 */
	public boolean isAccountNotListed(String logAccount) {
		if(accountList != null) {
			for(int i = 0; i < accountList.length; i++) {
				if(accountList[i].length > 0) {
					// logAccount is compared with column 1, the type, of each non-empty row; a
					// null list gives true.
					if(logAccount.equals(accountList[i][1])) {
						return false;
					}
				}
			}
		}
		return true;
	}
}
