/*
 * Runs a margin-trading order page whose page type (pageType) selects the credit type, trade
 * direction, toolbar, dialog titles and which widgets are shown. onCreateView inflates the layout
 * once, and initViews wires the widgets. onPriceRefresh sends a fund query whose request is filled
 * by fillOrderParams; the result is applied on the UI thread by applyQueryResult, followed by a
 * position query on page 4003. onOtherKeyClick validates the form, builds the confirmation text,
 * stores the order in pendingOrder through buildOrderRequest and opens a dialog, after which
 * dealDialogAction sends or drops it. pendingOrder is the shared state: while it is set,
 * updateWuDang skips quote updates.
 */
package app.trade.buysell;

import PrineVo.tztAjaxLog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.account.HttpMessage;
import app.account.TradeAccountManager;
import ui.canvas.Bounds;
import app.codes.AppContext;
import app.codes.LinkRequest;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import com.control.utils.Pub;
import com.control.widget.dialog.tztDialogButtonEnum;
import com.brilaria.trade.fragment.tztBuySellFragmentBase;
import com.brilaria.widget.tztTradeAccountSelectRelativeWidget;
import com.brilaria.widget.tztTradeKeYongZhiJinRelativeWidget;
import com.brilaria.widget.tztTradePriceCountRelativeWidget;
import com.brilaria.widget.tztTradeStockCodeRelativeWidget;
import com.brilaria.widget.tztTradeTouCunSelectRelativeWidget;
import com.brilaria.widget.tztTradeViewPageRelativeWidget;
import com.brilaria.widget.tztTradeWeiTuoFangShiRelativeWidget;
import com.brilaria.widget.tztTradeWuDangRelativeWidget;
import app.dialog.MessageDialog.ButtonStyle;
import app.dialog.ConfirmDialog;
import quote.BaseQuoteTable;
import quote.FundQueryResult;
import app.keyboard.KeyboardHelper;
import model2.DisplayInfo;
import model2.MainThreadCallback;
import app.quote.StockDataParser;
import app.context.RequestContext;
import app.trade5.FundQueryRequest;
import app.trade5.FundSimpleRequest;
import app.trade5.PositionGridRequest;
import app.trade5.TradeRequest;

public class MarginBuySellFragment extends tztBuySellFragmentBase
{
	/**
	 * Rounding unit for the half, third and quarter buttons: setVolumeByFraction rounds that share
	 * of the maximum volume down to a multiple of this value.
	 */
	public int lotSize = 100;

	/**
	 * Shared by the four fraction buttons wired in initViews; the clicked view's id tells
	 * setVolumeByFraction which share to apply.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			setVolumeByFraction(v.getId());
		}
	};

	/**
	 * Order built by buildOrderRequest that waits for the user's answer in the confirm dialog.
	 * Null means nothing is pending: queryPendingOrder then returns early and updateWuDang applies
	 * quotes again. It is set back to null after a send result, a link error, a cancel, a blocked
	 * buy, a reset or a failed build.
	 */
	public DisplayInfo pendingOrder;

	/**
	 * Clones the caller's bundle so that adding PARAM_PAGETYPE leaves the caller's copy unchanged;
	 * a null bundle is replaced with a fresh one.
	 */
	public static MarginBuySellFragment newInstance(int pageType, Bundle params)
	{
		MarginBuySellFragment fragmentInstance = new MarginBuySellFragment();
		params = params != null ? (Bundle)params.clone() : new Bundle();

		params.putInt("PARAM_PAGETYPE", pageType);
		fragmentInstance.setArguments(params);
		return fragmentInstance;
	}

	/**
	 * Reads the five row flags from the app configuration. onCreateView calls this before
	 * initViews, which hides widgets based on hasHeaderRow, hasTopRow and hasFooterRow.
	 */
	@Override
	public void loadConfigFlags()
	{
		hasTopRow = AppContext.session.appInitializer.config.isTopRowEnabled();
		hasBottomRow = AppContext.session.appInitializer.config.isBottomRowEnabled();
		hasMiddleRow = AppContext.session.appInitializer.config.isMiddleRowEnabled();
		hasFooterRow = AppContext.session.appInitializer.config.isFooterRowEnabled();
		hasHeaderRow = AppContext.session.appInitializer.config.isHeaderRowEnabled();
	}

	/**
	 * Uses the same configuration flag as hasBottomRow, not a separate setting.
	 */
	@Override
	public boolean isZhangDieEnabled()
	{
		return AppContext.session.appInitializer.config.isBottomRowEnabled();
	}

	/**
	 * Maps the page type to the code sent as CREDITTYPE and stored as the order's title. 4001 and
	 * 4022 give "1", 4002 and 4023 give "2", and 4003 to 4006 give "3" to "6". Any other page type
	 * yields an empty string.
	 */
	public final String getCreditType()
	{
		String creditType = "";

		switch(pageType)
		{
			case 4001:
			case 4022:
				creditType = "1";
				break;
			case 4002:
			case 4023:
				creditType = "2";
				break;
			case 4003:
				creditType = "3";
				break;
			case 4004:
				creditType = "4";
				break;
			case 4005:
				creditType = "5";
				break;
			case 4006:
				creditType = "6";
				break;
		}
		return creditType;
	}

	/**
	 * Overridable hook that applyQueryResult checks before it updates the usable-funds widget;
	 * here it always allows the update.
	 */
	public boolean shouldShowAccount()
	{
		return true;
	}

	/**
	 * Applied to the confirmation text in onOtherKeyClick only when decoration is enabled in the
	 * config; here the text comes back unchanged.
	 */
	public String decorateMessage(String message)
	{
		return message;
	}

	/**
	 * If this returned true, onOtherKeyClick would stop before the confirm dialog for a priced
	 * order while decoration is enabled; here it never stops the order.
	 */
	public boolean needsRiskCheck()
	{
		return false;
	}

	/**
	 * Fills a fund query request from the current widget state. MarginQueryTask and the simple
	 * fund query in onPriceRefresh both reach it through fillOrderParamsFromInner.
	 */
	public final void fillOrderParams(LinkRequest responseContent)
	{
		responseContent.SetString("StockCode", stockCodeWidget.getStockCode());
		// The protect-price check comes first, so it wins over an entrust-mode selection. In that
		// case Price is "1" and the entered price goes in ProPrice. A valid entrust mode alone
		// also sends "1", and otherwise the entered price is sent.
		if(priceCountWidget.isProtectPriceActive())
		{
			responseContent.SetString("Price", "1");
			responseContent.SetString("ProPrice", priceCountWidget.getPrice());
		}
		else if(weiTuoWidget.isSelectionValid())
			responseContent.SetString("Price", "1");
		else
			responseContent.SetString("Price", priceCountWidget.getPrice());
		// An empty price type falls back to "0".
		responseContent.SetString("PriceType", StringUtils.isEmpty(weiTuoWidget.getPriceType()) ? "0" : weiTuoWidget.getPriceType());
		responseContent.SetString("Direction", isBuyPage() ? "B" : "S");
		// Account is set only when a credit account is known; otherwise the request goes out
		// without it.
		HttpMessage creditAccount = TradeAccountManager.creditAccount;
		if(creditAccount != null)
			responseContent.SetString("Account", creditAccount.accountCode);
		responseContent.SetString("WTAccount", accountSelectWidget.getCurrAccount());
		responseContent.SetString("WTACCOUNTTYPE", accountSelectWidget.getWTACCOUNTTYPE());
		responseContent.SetString("CREDITTYPE", getCreditType());
	}

	/**
	 * Copies the widget values into a fresh DisplayInfo that queryPendingOrder sends later. The
	 * generic fields hold order data: alias the account type, brand the account, code the stock
	 * code, name the price, extra the volume, title the credit type, cardNumber the direction and
	 * hash the price type.
	 */
	public void buildOrderRequest()
	{
		pendingOrder = new DisplayInfo();
		try
		{
			pendingOrder.setAlias(accountSelectWidget.getWTACCOUNTTYPE());
			pendingOrder.setBrand(accountSelectWidget.getCurrAccount());
			pendingOrder.setCode(stockCodeWidget.getStockCode());

			// With a valid entrust-mode selection the price field carries "1", matching the Price
			// value that fillOrderParams sends in the same case.
			if(weiTuoWidget.isSelectionValid())
				pendingOrder.setName("1");
			else 
				pendingOrder.setName(priceCountWidget.getPrice());

			pendingOrder.setExtra(priceCountWidget.getVolume());
			String creditType = getCreditType();
			String direction = "";
			// 4001, 4022, 4003 and 4005 give "B"; 4002, 4023, 4004 and 4006 give "S". Any other
			// page type leaves the direction empty.
			switch(pageType)
			{
				case 4001:
				case 4022:
					direction = "B";
					break;
				case 4002:
				case 4023:
					direction = "S";
					break;
				case 4003:
					direction = "B";
					break;
				case 4004:
					direction = "S";
					break;
				case 4005:
					direction = "B";
					break;
				case 4006:
					direction = "S";
					break;
			}
			pendingOrder.setTitle(creditType);
			pendingOrder.setCardNumber(direction);
			pendingOrder.setDeviceId("1");
			pendingOrder.setHash(weiTuoWidget.getPriceType());
			// 开启适适配的处理逻辑
			if(AppContext.session.appInitializer.permissions.isEnabled() && "1".equals(TradeAccountManager.creditAccount.getHeader("sdxflag")))
			{
                // The suitability values from the stock code widget are attached only on pages
                // 4001, 4003, 4004 and 4005. They are also attached only when the permission check
                // is enabled and the credit account's sdxflag header is "1".
                if(pageType == 4001 || pageType == 4003 || pageType == 4005 || pageType == 4004)
				{
					pendingOrder.setEnabled(true);
					pendingOrder.setRetryCount(stockCodeWidget.getIsInvestKindMatch());
					pendingOrder.setTimeout(stockCodeWidget.getIsProfitMatch());
					pendingOrder.setPageIndex(stockCodeWidget.getIsRiskMatch());
					pendingOrder.setPageSize(stockCodeWidget.getIsTermMatch());
					pendingOrder.setToken(stockCodeWidget.getBatchNo());
					pendingOrder.setUrl(stockCodeWidget.getRiskMarkFlag());
				}
			}
			// With protect price active, the stock code type and the entered price are also
			// carried, in version and prefix.
			if(priceCountWidget.isProtectPriceActive())
			{
				pendingOrder.setVersion(stockCodeWidget.getStockCodeType());
				pendingOrder.setPrefix(priceCountWidget.getPrice());
			}
		}
		catch(Exception e)
		{
			// On any failure, pendingOrder is cleared to null, so the later null checks keep the
			// order from being sent.
			pendingOrder = null;
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
		}
	}


	/**
	 * Sends pendingOrder as a trade request and does nothing when no order is pending;
	 * immediateUiCall goes to doSend unchanged.
	 */
	public void queryPendingOrder(boolean immediateUiCall)
	{
		if(pendingOrder == null)
			return;
		new TradeRequest(this, pendingOrder)
		{

			@Override
			public void onResult(LinkRequest result)
			{
				// Cleared before the base handling runs, so later calls return early until a new
				// order is built.
				pendingOrder = null;
				super.onResult(result);
			}

			@Override
			public void onResult2(LinkRequest result)
			{
				// Only on page 4003, which is the only page where initViews binds touCunWidget,
				// the selected position id is added to the request.
				if(pageType == 4003)
					result.SetString("positionid", touCunWidget.getCurrPositionId());
            }

			@Override
			public void showLinkError(final LinkRequest result)
			{
				// The error handling is posted to rootView so that the dialog and widget changes
				// run on the UI thread.
				rootView.post(new Runnable()
				{
					@Override
					public void run()
					{
						pendingOrder = null;
						showMessage(1901, "", result.errorMessage, 1);
						stockCodeWidget.setStockCodeEditFocus(true);
						if(viewPageWidget != null)
							viewPageWidget.setViewPageIndex(2);
						// Resets the stock code and clears account and price data, passing
						// resetPage as false to the tab widget.
						resetTradeState(true, false, true);
					}
				});
			}
		}.doSend(immediateUiCall);
	}

	/**
	 * Copies a parsed fund query into the widgets: the account list, usable funds (when
	 * shouldShowAccount allows), the batch-entrust, suitability and stock type info on the stock
	 * code widget, and the buy-back info. Both query paths in onPriceRefresh call it from a
	 * runnable posted to rootView.
	 */
	public void applyQueryResult(FundQueryResult queryParser)
	{
		accountSelectWidget.setAccountList(queryParser.getAccounts());
		accountSelectWidget.setShowAccount(-1);

		if(shouldShowAccount())
			keYongZhiJinWidget.updateAmount(queryParser.getFundTitle(), queryParser.getUsable());
        stockCodeWidget.setTSZLInfo(queryParser.getCommBatchEntrustInfo(), queryParser.getBankMoney(), queryParser.getStockKind());
		keYongZhiJinWidget.setBuyBackInfo(queryParser.isBond(), queryParser.getFundUsedDays(), queryParser.getBondTerm(), queryParser.getFundDaysTitle());
        stockCodeWidget.setSuitableInfo(queryParser.getCommBatchEntrustInfo2(), queryParser.getBatchNo(), queryParser.getRiskMarkFlag(), queryParser.getRiskMatch(), queryParser.getTermMatch(), queryParser.getInvestKindMatch(), queryParser.getProfitMatch());
		stockCodeWidget.setStockCodeType(queryParser.getStockCodeType());
	}

	/**
	 * Looks up and wires every widget in the inflated layout. onCreateView runs it once per
	 * inflated view, after loadConfigFlags, because it hides widgets based on the row flags. It
	 * ends with loadParams, once every widget is bound.
	 */
	public void initViews()
	{
		initListeners();
		LinearLayout linearStockInput = (LinearLayout)rootView.findViewById(ResourceUtils.getViewId(getContext(),"tzt_trade_linear_stockinput"));
		linearStockInput.setId(linearStockInput.hashCode());
		linearStockInput.setLayoutParams(new LinearLayout.LayoutParams(popupWidth, totalRowsHeight));
		stockCodeWidget = (tztTradeStockCodeRelativeWidget)rootView.findViewById(ResourceUtils.getViewId(null,"tzt_trade_linear_stockcode"));
		stockCodeWidget.setBuySellStockCodeCallBack(stockCodeListener);

		accountSelectWidget = (tztTradeAccountSelectRelativeWidget)rootView.findViewById(ResourceUtils.getViewId(null,"tzt_trade_linear_account"));
		accountSelectWidget.setBuySellAccountSelectCallBack(accountSelectListener);
		if(!hasHeaderRow)
			accountSelectWidget.setVisibility(View.GONE);

		// 不显示
		accountSelectWidget.setVisibility(View.GONE);

		weiTuoWidget = (tztTradeWeiTuoFangShiRelativeWidget)rootView.findViewById(ResourceUtils.getViewId(null,"tzt_trade_linear_shujiaweituo"));
		weiTuoWidget.setBuySellWeiTuoFangShiCallBack(weiTuoListener);
		if(!hasTopRow)
			weiTuoWidget.setVisibility(View.GONE);

		// The position selector is bound only on page 4003. On other pages touCunWidget is not
		// assigned here, which is why resetTradeState checks it for null.
		if(pageType == 4003)
		{
			touCunWidget = (tztTradeTouCunSelectRelativeWidget)rootView.findViewById(ResourceUtils.getViewId(null,"tzt_trade_linear_toucun"));
			touCunWidget.setBuySellTouCunCallBack(touCunListener);
			touCunWidget.setVisibility(View.VISIBLE);
		}

		priceCountWidget = (tztTradePriceCountRelativeWidget)rootView.findViewById(ResourceUtils.getViewId(null,"tzt_trade_linear_pricecount"));
		priceCountWidget.setBuySellPriceCountCallBack(priceCountListener);

		keYongZhiJinWidget = (tztTradeKeYongZhiJinRelativeWidget)rootView.findViewById(ResourceUtils.getViewId(null,"tzt_trade_linear_useable"));
		keYongZhiJinWidget.setBuySellKeYongZhiJinCallBack(keYongListener);
		if(!hasFooterRow)
			keYongZhiJinWidget.setVisibility(View.GONE);

		// The all, half, third and quarter buttons are shown only on pages 4001 to 4004, and all
		// four share clickListener.
		if(pageType == 4001 || pageType == 4002 || pageType == 4004 || pageType == 4003)
		{
			panelLayout = (LinearLayout)rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_linear_selcangwei_new"));
			tabButton1 = (RadioButton)rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_btn_selcangwei_ingroup_all"));
			tabButton2 = (RadioButton)rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_btn_selcangwei_ingroup_half"));
			tabButton3 = (RadioButton)rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_btn_selcangwei_ingroup_1in3"));
			tabButton4 = (RadioButton)rootView.findViewById(ResourceUtils.getViewId(null, "tzt_trade_btn_selcangwei_ingroup_1in4"));

			tabButton1.setOnClickListener(clickListener);
			tabButton2.setOnClickListener(clickListener);
			tabButton3.setOnClickListener(clickListener);
			tabButton4.setOnClickListener(clickListener);

			panelLayout.setVisibility(View.VISIBLE);
		}
		// buildToolbar picks its toolbar entry from pageType, so pageType must already be set at
		// this point.
		buildToolbar();
		wuDangWidget = (tztTradeWuDangRelativeWidget)rootView.findViewById(ResourceUtils.getViewId(null,"tzt_trade_linear_stock5danghq"));
		wuDangWidget.setBuySellWuDangShiCallBack(wuDangListener);
		// The quote panel gets totalRowsHeight, the same height as the stock input column above.
		LinearLayout.LayoutParams paramsWudang = (LinearLayout.LayoutParams)wuDangWidget.getLayoutParams();
		paramsWudang.height = totalRowsHeight;
		wuDangWidget.setLayoutParams(paramsWudang);

		viewPageWidget = (tztTradeViewPageRelativeWidget)rootView.findViewById(ResourceUtils.getViewId(null,"tzt_trade_linear_viewpage"));
		// The tab widget spans the screen width and contentHeight, and receives the page type
		// along with a list key.
		viewPageWidget.initWidget(new Bounds(0, 0, ResourceUtils.getScreenWidth(), contentHeight), pageType, "tztrzrqmychicangsamll");
		viewPageWidget.setBuySellViewPageCallBack(viewPageListener);

		stockCodeWidget.setTextChangedListener(new com.brilaria.widget.tztTradeStockCodeRelativeWidget.StockCodeListener()
		{
			@Override
			public void onStockCodeChanged(String code)
			{
				// 代码变化时无需处理
			}
		});
		loadParams(arguments);
	}

	/**
	 * Fills the volume with a share of the maximum volume. The maximum is cut at the decimal point
	 * and negatives become 0. The all button uses the maximum as it is, while half, third and
	 * quarter are rounded down to whole lots. Example with lotSize 100 and a maximum of "1250.5":
	 * the text becomes "1250", half gives floor(625/100)*100 = 600, third gives
	 * floor(416.67/100)*100 = 400, and quarter gives floor(312.5/100)*100 = 300.
	 */
	public void setVolumeByFraction(int viewId)
	{
		String volume = priceCountWidget.getMaxCount();
		// Nothing happens while no maximum volume is known.
		if(TextUtils.isEmpty(volume))
			return;
		if(volume.indexOf(".") >= 0)
			volume = volume.substring(0, volume.indexOf("."));
		// selectTabButton receives the id before the id is matched, so an id outside the four
		// buttons still reaches it but leaves the volume unchanged.
		selectTabButton(viewId);
		double value = StringUtils.parseDouble(volume);
		if(value < 0)
			value = 0;
		if(viewId == tabButton1.getId())
		{
			// 全部：使用最大可用数量
		}
		else if(viewId == tabButton2.getId())
		{
			value = Math.floor((value / 2.0) / lotSize) * lotSize;
		}
		else if(viewId == tabButton3.getId())
		{
			value = Math.floor((value / 3.0) / lotSize) * lotSize;
		}
		else if(viewId == tabButton4.getId())
		{
			value = Math.floor((value / 4.0) / lotSize) * lotSize;
		}
		else
		{
			return;
		}
		// Written back as integer text; for example, 600.0 becomes "600".
		volume = "" + (int)value;

		priceCountWidget.setStockCountText(volume);
	}

	/**
	 * Quote updates are ignored while an order waits in pendingOrder. Otherwise the base update
	 * runs, and a stock in the KC block gets the KC-block type image unless isStockTypeFrom5061
	 * reports true.
	 */
	@Override
	public void updateWuDang(LinkRequest response, BaseQuoteTable baseQuote)
	{
		if(pendingOrder == null)
		{
			super.updateWuDang(response, baseQuote);
			if(!stockCodeWidget.isStockTypeFrom5061() && StockDataParser.isKcBlock(baseQuote.getStockProp()))
				stockCodeWidget.setStockTypeImage(baseQuote.getStockCode(), baseQuote.getStockName(), true, tztTradeStockCodeRelativeWidget.StockInputRight_ImageType.StockType_KCBLOCK);
		}
	}

	/**
	 * Handles answers from the dialogs. Id 1901, used by the validation messages, is ignored, and
	 * 3913 opens the page for the chosen button. For any id other than 3908, button 66 sends
	 * pendingOrder and any other button drops it. Id 3908 leaves pendingOrder as it is.
	 */
	@Override
	public void dealDialogAction(int dialogActionId, int btnId, String data, Dialog dialog)
	{
		if(dialogActionId == 1901)
			return;
		if(dialogActionId == 3913)
			openSiDiPage(btnId);
		else if(dialogActionId != 3908 && btnId == 66)
			queryPendingOrder(false);
		else if(dialogActionId != 3908)
			pendingOrder = null;

	}

	/**
	 * Validates the form, builds the confirmation text with any warnings, stores the order in
	 * pendingOrder and opens a dialog whose answer reaches dealDialogAction. Each failed check
	 * shows a message under id 1901 and stops. The checks run in order: stock code, account,
	 * position id on page 4003, then volume and price.
	 */
	@Override
	public void onOtherKeyClick()
	{
		String volume = priceCountWidget.getVolume();
		String price = priceCountWidget.getPrice();
		String stockCode = stockCodeWidget.getStockCode();
		String dialogContent = "";
		String warningContent = "";
		String dialogMatchNull = "";
		if(StringUtils.isEmpty(stockCode))
		{
			showMessage(1901, null, ResourceUtils.getStringValue(null,"tzt_buysell_gototrade_confirm_dialogcontent_stockcode"), 3);
			return;
		}
		if(StringUtils.isEmpty(accountSelectWidget.getCurrAccount()))
		{
			showMessage(1901, null, ResourceUtils.getStringValue(null,"tzt_buysell_gototrade_confirm_dialogcontent_account"), 3);
			return;
		}
		if((pageType == 4003) && StringUtils.isEmpty(touCunWidget.getCurrPositionId()))
		{
			showMessage(1901, null, ResourceUtils.getStringValue(null,"tzt_buysell_gototrade_confirm_dialogcontent_toucun"), 3);
			return;
		}
		if(StringUtils.isEmpty(stockCode))
		{
			showMessage(1901, null, ResourceUtils.getStringValue(null,"tzt_buysell_gototrade_confirm_dialogcontent_stockcode"), 3);
			return;
		}
		if(!StringUtils.isValidVolume(volume, true))
		{
			showMessage(1901, null, ResourceUtils.getStringValue(null,"tzt_buysell_gototrade_confirm_dialogcontent_volume"), 3);
			return;
		}
		// A price that is valid and non-zero counts as a limit order. needsRiskCheck returns false
		// here, so the order goes on.
		if(StringUtils.isValidPrice(price, true) && StringUtils.parseFloat(price) != 0)
		{
			if(AppContext.session.appInitializer.config.isDecorateEnabled())
				if(needsRiskCheck())
					return;
		}
		else
		{
			// Without a usable price, the order takes one of three paths. A KC-block stock on a
			// market-price page with a valid entrust mode gets a protect-price dialog and stops.
			// With no valid entrust mode, a price message is shown and the method stops. Otherwise
			// the price widget's new price is cleared and the order goes on with the entrust mode.
			if((stockCodeWidget.getStockInputRightImageType() == tztTradeStockCodeRelativeWidget.StockInputRight_ImageType.StockType_KCBLOCK && isShiJiaPage()) && weiTuoWidget.isSelectionValid())
			{
				ConfirmDialog dialog = new ConfirmDialog();
				dialog.showDialogWithSubcontent(getActivity(), null, -1, ResourceUtils.getStringValue(null,"tztdefdialogtitle"), 
												ResourceUtils.getStringValue(null,"tzt_buysell_gototrade_confirm_dialogcontent_protectprice"), 
												ResourceUtils.getStringValue(null,"tzt_buysell_gototrade_confirm_dialogcontent_subprotectprice"), tztDialogButtonEnum.Dialog_Type_Cancle, null);
				dialog.show();
				return;
			}
			else
			{
				if(!weiTuoWidget.isSelectionValid())
				{
					showMessage(1901, null, ResourceUtils.getStringValue(null,"tzt_buysell_gototrade_confirm_dialogcontent_price"), 3);
					return;
				}
				else
				{
					priceCountWidget.setNewPrice("");
				}
			}
		}
		// The keyboard is closed before any confirm dialog opens.
		KeyboardHelper.getInstance().postCloseKeyboardEvent();
		// The default confirmation fills the limit-price template with the account, code, name,
		// price and volume, each followed by CRLF.
		dialogContent = String.format(ResourceUtils.getStringValue(null,"tzt_buysell_gototrade_confirm_dialogcontent_xianjiamessage"), accountSelectWidget.getCurrAccount() + "\r\n", stockCode + "\r\n", stockCodeWidget.getStockName() + "\r\n",  price + "\r\n", volume + "\r\n");
		// A valid entrust mode switches to templates that show the mode name instead of the price.
		// When protect price is active, the entered price is appended after the volume.
		boolean isKcBlockShiJia = weiTuoWidget.isSelectionValid();
		if(isKcBlockShiJia)
		{
			if(priceCountWidget.isProtectPriceActive())
				dialogContent = String.format(ResourceUtils.getStringValue(null,"tzt_buysell_gototrade_confirm_dialogcontent_kcblockshijiamessage"), accountSelectWidget.getCurrAccount() + "\r\n", stockCode + "\r\n", stockCodeWidget.getStockName() + "\r\n", weiTuoWidget.getWeiTuoFangShiName() + "\r\n", volume + "\r\n", priceCountWidget.getPrice() + "\r\n");
			else 
				dialogContent = String.format(ResourceUtils.getStringValue(null,"tzt_buysell_gototrade_confirm_dialogcontent_shijiamessage"), accountSelectWidget.getCurrAccount() + "\r\n", stockCode + "\r\n", stockCodeWidget.getStockName() + "\r\n", weiTuoWidget.getWeiTuoFangShiName() + "\r\n", volume + "\r\n");
		}
		// 有买回信息时追加到确认内容
		if(keYongZhiJinWidget.isBuyBackMode() && !StringUtils.isEmpty(keYongZhiJinWidget.getBuyBackTitle()) && !StringUtils.isEmpty(keYongZhiJinWidget.getBuyBackDay()))
		{
			dialogContent += keYongZhiJinWidget.getBuyBackTitle() + keYongZhiJinWidget.getBuyBackDay() + "\r\n";
		}
		if(AppContext.session.appInitializer.config.isDecorateEnabled())
			dialogContent = decorateMessage(dialogContent);
		// confirmContent keeps the text before the warnings and the closing question; the order
		// later stores it in its id.
		String confirmContent = dialogContent;

		boolean isPhkcbdj = tztTradeWeiTuoFangShiRelativeWidget.isPhkcbdj(weiTuoWidget.getPriceType());

		// The price-limit check is skipped for entrust-mode and isPhkcbdj orders. Prices are
		// turned into integers by multiplying with the Pub.powersOfTen entry for the widget's
		// decimal count, or with 1000 when that count is out of range. Example with the 1000
		// default: a price of 10.5 gives 10500 and a limit-up price of 10.0 gives 10000. Because
		// 10500 > 10000, the limit-up warning is added.
		if(!(isKcBlockShiJia || isPhkcbdj))
		{
			int realPrice = 0;
			long calPrice = 1000;
			int max = 0;
			int min = 0;
			try
			{
				if(priceCountWidget.getDotValid() >= 0 && priceCountWidget.getDotValid() < Pub.powersOfTen.length)
					calPrice = Pub.powersOfTen[priceCountWidget.getDotValid()];
				try
				{
					realPrice = (int)(StringUtils.parseFloat(price) * calPrice);
				}
				catch(Exception e)
				{
					// A price that cannot be parsed stops the order with a price message instead
					// of opening the confirm dialog.
					startDialog(1901, null, ResourceUtils.getStringValue(null,"tzt_buysell_gototrade_confirm_dialogcontent_price"), 3, null);
					return;
				}
				try
				{
					StringUtils.parseFloat(priceCountWidget.getNewPrice());
				}
				catch(Exception e)
				{
					tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
				}

				String zhangtingprice = priceCountWidget.getZhangTingValue();
				String dietingprice = priceCountWidget.getDieTingValue();
				// Limits are compared only when both are present and neither is "0" or "--"; a
				// limit that scales to 0 is skipped by the max > 0 and min > 0 tests.
				if(!StringUtils.isEmpty(zhangtingprice) && !StringUtils.isEmpty(dietingprice) && !zhangtingprice.equals("0") && !dietingprice.equals("0") && !zhangtingprice.equals("--") && !dietingprice.equals("--"))
				{
					max = (int)(StringUtils.parseFloat(zhangtingprice) * calPrice);
					min = (int)(StringUtils.parseFloat(dietingprice) * calPrice);
					if((realPrice > max) && (max > 0))
					{
						warningContent += ResourceUtils.getStringValue(null,"tzt_buysell_gototrade_confirm_dialogcontent_morethanzhangting");
					}
					if(realPrice < min && min > 0)
					{
						warningContent += ResourceUtils.getStringValue(null,"tzt_buysell_gototrade_confirm_dialogcontent_lessthandieting");
					}
				}
			}
			catch(Exception e)
			{
				// 价格无法解析时不追加涨跌停提示
			}
		}

		// A volume above the maximum adds one of two warnings: buy-side pages 4001, 4003 and 4005
		// get one, and sell-side pages 4002, 4004 and 4006 get the other. Other page types add
		// none.
		if(StringUtils.parseFloat(volume) > StringUtils.parseFloat(priceCountWidget.getMaxCount()))
		{
			switch(pageType)
			{
				case 4001:
				case 4003:
				case 4005:
					warningContent += ResourceUtils.getStringValue(null,"tzt_buysell_gototrade_confirm_dialogcontent_morethankemai");
					break;
				case 4002:
				case 4004:
				case 4006:
					warningContent += ResourceUtils.getStringValue(null,"tzt_buysell_gototrade_confirm_dialogcontent_lessthankemai");
					break;
			}
		}
		// If there is any warning, a trailing notice line is appended.
		if(!StringUtils.isEmpty(warningContent))
		{
			warningContent += ResourceUtils.getStringValue(null,"tzt_buysell_gototrade_confirm_dialogcontent_nosuccess") + "\r\n";
		}
		String checkString = "";
		// With no warnings, the text only gets a line break. Otherwise the warnings are wrapped in
		// ($ and $) markers inside the text, and dialogMatchNull collects them for the order's
		// key.
		if(StringUtils.isEmpty(dialogMatchNull) && StringUtils.isEmpty(warningContent))
		{
			dialogContent += "\r\n";
			dialogMatchNull = "";
		}
		else
		{
			dialogMatchNull += (StringUtils.isEmpty(warningContent) || StringUtils.isEmpty(dialogMatchNull)) ? "" : "\r\n";
			dialogMatchNull += warningContent;

			dialogContent += "\r\n($" + checkString + ((StringUtils.isEmpty(warningContent) || StringUtils.isEmpty(checkString)) ? "" : "\r\n") + warningContent + "$)" + "\r\n";
		}

		String dialogTitle = "";
		// The dialog title depends on the page type; other page types keep an empty title.
		switch(pageType)
		{
			case 4001:
				dialogTitle = ResourceUtils.getStringValue(null,"tzt_buysell_settitle_danbaopinbuytitle");
				break;
			case 4002:
				dialogTitle = ResourceUtils.getStringValue(null,"tzt_buysell_settitle_danbaopinselltitle");
				break;
			case 4003:
				dialogTitle = ResourceUtils.getStringValue(null,"tzt_buysell_settitle_rongzhibuytitle");
				break;
			case 4004:
				dialogTitle = ResourceUtils.getStringValue(null,"tzt_buysell_settitle_rongzhiselltitle");
				break;
			case 4005:
				dialogTitle = ResourceUtils.getStringValue(null,"tzt_buysell_settitle_maquanhuanquantitle");
				break;
			case 4006:
				dialogTitle = ResourceUtils.getStringValue(null,"tzt_buysell_settitle_maquanhuankuantitle");
				break;
		}

		String direction = "";
		// The buy or sell word filled into the closing confirmation question.
		switch(pageType)
		{
			case 4001:
			case 4003:
			case 4005:
				direction = ResourceUtils.getStringValue(null,"tzt_buysell_action_buy");
				break;
			case 4002:
			case 4004:
			case 4006:
				direction = ResourceUtils.getStringValue(null,"tzt_buysell_action_sell");
				break;
		}
		dialogContent += String.format(ResourceUtils.getStringValue(null,"tzt_buysell_gototrade_confirm_dialogcontent_confirm"), direction);
		// Built only after the text is final, so the order can carry confirmContent and the
		// warnings. If the build failed, the dialog still opens, but a confirm sends nothing
		// because queryPendingOrder finds pendingOrder null.
		buildOrderRequest();
		if(pendingOrder != null)
		{
			pendingOrder.setId(confirmContent);
			pendingOrder.setKey(dialogMatchNull);
		}
		// Pages other than 4001, 4003 and 4005 take this branch. Page 4004 with a suitability lead
		// of 0 or -1 gets the risk dialog with an agree-to-sell button, and every other case gets
		// the plain sell confirmation.
		if((pageType != 4001) && (pageType != 4003) && (pageType != 4005))
		{
			if(pageType == 4004 && (stockCodeWidget.getSuitableLeadStr() == 0 || stockCodeWidget.getSuitableLeadStr() == -1))
			{
				showRiskDialog(pageType, 1, dialogTitle, dialogContent, ResourceUtils.getStringValue(null,"tzt_buysell_action_agreesell"), ResourceUtils.getStringValue(null,"tzt_buysell_action_cancel"));
			}
			else
			{
				ButtonStyle tmpStyle = new ButtonStyle(ResourceUtils.getStringValue(null,"tzt_buysell_action_sell"), ResourceUtils.getStringValue(null,"tzt_buysell_action_cancel"));
				startDialog(pageType, dialogTitle, dialogContent, 0, tmpStyle);
			}
		}
		else
		{
			ButtonStyle style = new ButtonStyle(ResourceUtils.getStringValue(null,"tzt_buysell_action_buy"), ResourceUtils.getStringValue(null,"tzt_buysell_action_cancel"));
			// On the buy pages, the batch-entrust lead from the stock code widget picks the path.
			// A value of -1 blocks the order and shows the widget's text. With futures enabled,
			// that text appears as a message under id 2149; otherwise it appears in a dialog under
			// id 3913 whose button opens a page. pendingOrder is dropped in both cases.
			if(stockCodeWidget.getTSZLLeadStr() == -1)
			{
				if(AppContext.session.appInitializer.trade.isFuturesEnabled())
				{
					showMessage(2149, "", stockCodeWidget.getTSZLChiCangL(), 0);
				}
				else
				{
					ButtonStyle tmpStyle = new ButtonStyle(ResourceUtils.getStringValue(null,"tzt_buysell_action_openup"), ResourceUtils.getStringValue(null,"tzt_buysell_action_cancel"));
					startDialog(3913, "", stockCodeWidget.getTSZLChiCangL(), 0, tmpStyle);
				}
				pendingOrder = null;
				return;
			}
			// A value of 0 appends the widget's text inside (# #) markers and uses the risk title.
			// The suitability lead then chooses between the risk dialog and the plain
			// confirmation.
			if(stockCodeWidget.getTSZLLeadStr() == 0)
			{
				dialogContent += "\r\n(#" + stockCodeWidget.getTSZLChiCangL() + "#)";
				if(stockCodeWidget.getSuitableLeadStr() == 0 || stockCodeWidget.getSuitableLeadStr() == -1)
				{
					showRiskDialog(pageType, 1, ResourceUtils.getStringValue(null,"tzt_buysell_dialogtitle_fengxian"), dialogContent, ResourceUtils.getStringValue(null,"tzt_buysell_action_agreebuy"), ResourceUtils.getStringValue(null,"tzt_buysell_action_cancel"));
				}
				else
				{
					startDialog(pageType, ResourceUtils.getStringValue(null,"tzt_buysell_dialogtitle_fengxian"), dialogContent, 0, style);
				}
				return;
			}

			// Values 1 and -2 use the normal title, with the same suitability choice; any other
			// lead value opens no dialog.
			if(stockCodeWidget.getTSZLLeadStr() == 1 || stockCodeWidget.getTSZLLeadStr() == -2)
			{
				if(stockCodeWidget.getSuitableLeadStr() == 0 || stockCodeWidget.getSuitableLeadStr() == -1)
				{
					showRiskDialog(pageType, 1, dialogTitle, dialogContent, ResourceUtils.getStringValue(null,"tzt_buysell_action_agreebuy"), ResourceUtils.getStringValue(null,"tzt_buysell_action_cancel"));
				}
				else
				{
					startDialog(pageType, dialogTitle, dialogContent, 0, style);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Reuse the view created before instead of inflating the layout again.
		if(rootView == null)
		{
			rootView = inflater.inflate(ResourceUtils.getLayoutId(null,"tzt_v23_fragment_traderzrqbuysell_layout"), null);

			// Direction and config flags must be set before initViews, which hides widgets based
			// on the flags and builds the toolbar from pageType.
			setDirectionByPageType();
			loadConfigFlags();
			computeLayoutHeights();
			initViews();
		}
		else
		{
			onViewReused();
		}
		return rootView;
	}

	/**
	 * Picks the toolbar resource entry by page type and parses it into toolbarItems before
	 * fillToolbar lays it out; only pages 4001 to 4006 have an entry.
	 */
	@Override
	public void buildToolbar()
	{
		String toolbarString = "";

		switch(pageType)
		{
			case 4001:
				toolbarString = "traderzrqnormalbuybar";
				break;
			case 4002:
				toolbarString = "traderzrqnormalsellbar";
				break;
			case 4003:
				toolbarString = "traderzrqfinancingbuybar";
				break;
			case 4004:
				toolbarString = "traderzrqcouponsellbar";
				break;
			case 4005:
				toolbarString = "traderzrqcoupontobar";
				break;
			case 4006:
				toolbarString = "traderzrqselltomoneybar";
				break;
		}
		toolbarItems = StringUtils.parseGrid(ResourceUtils.getStringValue(null,toolbarString));
		fillToolbar(toolbarItems, "tzt_trade_linear_toolbar");
	}

	/**
	 * Clears the form inside a MainThreadCallback. stockCodeChanged also clears queried and the
	 * stock code, clearData also resets the account list and goes to the price widget, and
	 * resetPage goes to the tab widget. The entrust mode, usable funds, quote panel, positions and
	 * pendingOrder are reset every time.
	 */
	@Override
	public void resetTradeState(final boolean stockCodeChanged, final boolean resetPage, final boolean clearData)
	{
		new MainThreadCallback(10)
		{
			@Override
			public void callBack()
			{
				if(stockCodeChanged)
				{
					queried = false;
					stockCodeWidget.reset();
				}
				if(clearData)
					accountSelectWidget.reset();

				weiTuoWidget.reset();

				priceCountWidget.reset(clearData);

				keYongZhiJinWidget.clearValues();

				wuDangWidget.reload();
				// touCunWidget is bound only on page 4003.
				if(touCunWidget != null)
					touCunWidget.clear();
				viewPageWidget.resetPage(resetPage);
				pendingOrder = null;
			}
		};
	}


	/**
	 * Fund query used by the full path of onPriceRefresh. The request is filled from the
	 * fragment's widgets, and the parsed result is posted to the fragment's rootView; the static
	 * nested classes reach the fragment only through cModuleParser.
	 */
	public static class MarginQueryTask extends FundQueryRequest
	{
		final MarginBuySellFragment cModuleParser;

		public MarginQueryTask(MarginBuySellFragment moduleParser, RequestContext requestContext)
		{
			super(requestContext);
			cModuleParser = moduleParser;
		}

		@Override
		public void onFundParsed(LinkRequest result, final FundQueryResult parser)
		{
			// Posting moves applyQueryResult onto the UI thread, since it changes widgets.
			cModuleParser.rootView.post(new MarginQueryResultRunnable(this, parser));
		}

		/**
		 * Applies the fund result first. On page 4003 it then chains a position query, passing the
		 * task's processing value as the immediate flag.
		 */
		public static class MarginQueryResultRunnable implements Runnable
		{
			final MarginQueryTask task;
			final FundQueryResult result;

			public MarginQueryResultRunnable(MarginQueryTask task, FundQueryResult result)
			{
				this.task = task;
				this.result = result;
			}

			@Override
			public void run()
			{
				task.cModuleParser.applyQueryResult(result);
				final MarginQueryTask t = task;
				if(task.cModuleParser.pageType == 4003)
					queryPositionsFromInner(t.cModuleParser, t.processing);
			}
		}

		/**
		 * The request is filled with the same order parameters as the simple fund query.
		 */
		@Override
		public void onRequest(LinkRequest request)
		{
			fillOrderParamsFromInner(cModuleParser, request);
		}
	}

	/**
	 * Static bridge through which the nested query classes call fillOrderParams.
	 */
	public static void fillOrderParamsFromInner(MarginBuySellFragment fragment, LinkRequest request)
	{
		fragment.fillOrderParams(request);
	}

	/**
	 * Requests the positions for the current stock code, loads them into the position selector,
	 * then calls selectPosition with -1 and true. The runnable in MarginQueryTask calls it only on
	 * page 4003, where touCunWidget is bound.
	 */
	public final void queryPositions(boolean immediateUiCall)
	{
		new PositionGridRequest(this)
		{

			@Override
			public void onResult(LinkRequest result)
			{
				super.onResult(result);
			}

			@Override
			public void onPositionParsed(LinkRequest result, String[][] data2)
			{
				touCunWidget.setPositionList(data2);
				touCunWidget.selectPosition(-1, true);
			}

			@Override
			public void onRequest(LinkRequest request)
			{
                request.SetString("StockCode",stockCodeWidget.getStockCode());
            }
		}.doSend(immediateUiCall);
	}

	/**
	 * Static bridge that MarginQueryResultRunnable uses to start the position query.
	 */
	public static void queryPositionsFromInner(MarginBuySellFragment fragment, boolean immediateUiCall)
	{
		fragment.queryPositions(immediateUiCall);
	}

	/**
	 * When performFundQuery is true, MarginQueryTask is sent, which on page 4003 also refreshes
	 * positions. When it is false, FundSimpleRequest is sent, which only applies the fund result.
	 * Both paths fill the request through fillOrderParams and apply the result on the UI thread.
	 */
	@Override
	public void onPriceRefresh(boolean immediateUiCall, boolean performFundQuery)
	{
		if(performFundQuery)
		{
			//执行查询
			new MarginQueryTask(this, this).doSend(immediateUiCall);
		}
		else
		{
			//查询资金信息，不查询头寸
			new FundSimpleRequest(this)
			{
				@Override
				public void onFundParsed(LinkRequest result, final FundQueryResult parser)
				{
					rootView.post(new Runnable()
					{
						@Override
						public void run()
						{
							applyQueryResult(parser);
						}
					});
				}

				@Override
				public void onRequest(LinkRequest request)
				{
					fillOrderParamsFromInner(MarginBuySellFragment.this, request);
				}
			}.doSend(immediateUiCall);
		}
	}
}
