/*
 * Adds option-trading behaviour to a shared trade price and count entry widget: four-decimal price
 * steps, page-specific hints and limit rows, and a covered-call ("BeiDui") entry point. initViews
 * runs the base setup, overwrites the step fields, then wires the BeiDui row, so callback must
 * already be set by then. The callback's page type drives most of the branching: 17609 shows the
 * BeiDui row and a 13dp count hint, while 17610, 17612 and 17616 swap the limit row for a second
 * pair of price views. resetInput returns the step fields to the same defaults that initViews
 * sets.
 */
package com.brilaria.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.utils.Pub;

import app.codes.ResourceUtils;
import app.codes.StringUtils;

public class tztTradePriceCountGGQQRelativeWidget extends tztTradePriceCountRelativeWidget {
	/**
	 * The limit-up and limit-down row. It is looked up in initLimitRow and resized later by
	 * adjustLayout.
	 */
	public LinearLayout limitLayout;
	/**
	 * It is read at click time through getBeiDuiCallback, so it can be set after bindBeiDuiView
	 * has attached the listener.
	 */
	public BeiDuiCallback beiDuiCallback;

	public tztTradePriceCountGGQQRelativeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public tztTradePriceCountGGQQRelativeWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initViews() {
		super.initViews();
		moveStep = 1;
		miniTradeUnit = 1;
		dotDigits = 4;

		upPriceStep = 0.0001f;
		downPriceStep = 0.0001f;
		pricePlusStep.setText("0.0001");
		priceMinusStep.setText("0.0001");
		bindBeiDuiView();
		setPriceCountUnit(moveStep, false);
	}

	@Override
	public void initLimitRow() {
		limitLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_zhangting_dieting"));
		limitLayout.setId(limitLayout.hashCode());
		zhangTingView = (TextView) limitLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_zhangting_dieting_zhangtingvalue"));
		if (null != zhangTingView) {
			bindPriceClick(zhangTingView);
		}
		dieTingView = (TextView) limitLayout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_zhangting_dieting_dietingvalue"));
		if (null != dieTingView) {
			bindPriceClick(dieTingView);
		}
		// On these three page types the standard row is hidden. hintView and labelView are bound
		// from a separately inflated layout, and setZhangDieTingTable then writes into them as
		// well.
		if (callback.getPageType() == 17610 || callback.getPageType() == 17612 || callback.getPageType() == 17616) {
			limitLayout.setVisibility(View.GONE);
			View limit = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_tradeggqqopenbuysell_layout"), null);
			hintView = (TextView) limit.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_zhangtingright_dieting_zhangtingvalue"));
			if (null != hintView) {
				bindPriceClick(hintView);
			}
			labelView = (TextView) limit.findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_zhangtingright_dieting_dietingvalue"));
			if (null != labelView) {
				bindPriceClick(labelView);
			}
		}
	}

	/**
	 * This gives the same disabled look that setPriceEditFocus and resetInput apply when the
	 * widget itself is disabled. The price field and both step buttons stop accepting input.
	 */
	public void disableInput() {
		priceEdit.clearFocus();
		priceEdit.setEnabled(false);
		priceEdit.setEtEnable(false);
		if (null != priceMinusLayout) {
			priceMinusLayout.setEnabled(false);
			priceMinusLayout.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowdisenablesubbg_hkstock"));
		}
		if (null != pricePlusLayout) {
			pricePlusLayout.setEnabled(false);
			pricePlusLayout.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowdisenableaddbg_hkstock"));
		}
	}

	@Override
	public void setMaxCountHint(String max, String minValue) {
		maxCount = max;
		if (callback.getPageType() == 17610 || callback.getPageType() == 17612 || callback.getPageType() == 17616) {
			countEdit.setHint("可开:" + formatAmount(maxCount, 2));
		} else if (callback.getPageType() == 17618) {
			countEdit.setHint("可用数量:" + formatAmount(maxCount, 2));
		} else if (callback.getPageType() != 17609) {
			countEdit.setHint("可平:" + formatAmount(maxCount, 2));
		}
	}

	/**
	 * limitLayout must carry LinearLayout params and coastMoneyLayout must carry FrameLayout
	 * params, or the casts throw. The cost row's top margin is set to its own height, which pushes
	 * it down by one row.
	 */
	public void adjustLayout(int width, int height) {
		LinearLayout.LayoutParams limitParams = (LinearLayout.LayoutParams) limitLayout.getLayoutParams();
		limitParams.height = height;
		limitParams.width = width;
		limitParams.weight = 2;
		limitParams.topMargin = ResourceUtils.intDpToPx(-4);
		limitParams.leftMargin = ResourceUtils.intDpToPx(1);
		limitLayout.setId(limitLayout.hashCode());
		limitLayout.setLayoutParams(limitParams);
		FrameLayout.LayoutParams coastParams = (FrameLayout.LayoutParams) coastMoneyLayout.getLayoutParams();
		coastParams.setMargins(0, coastParams.height, 0, 0);
		coastMoneyLayout.setLayoutParams(coastParams);
	}

	@Override
	public void setZhangDieTingTable(String quoteTable[][], int[][] quoteColorTable) {
		this.quoteTable = quoteTable;
		this.quoteColors = quoteColorTable;
		if (null != zhangTingView) {
			zhangTingView.setText(quoteTable[1][1]);
			zhangTingView.setTextColor(quoteColorTable[1][1]);

			dieTingView.setText(quoteTable[1][3]);
			dieTingView.setTextColor(quoteColorTable[1][3]);
		}
		if (null != hintView) {
			hintView.setText(quoteTable[1][1]);
			hintView.setTextColor(quoteColorTable[1][1]);

			labelView.setText(quoteTable[1][3]);
			labelView.setTextColor(quoteColorTable[1][3]);
		}

	}

	@Override
	public void updateCoastMoney() {
		// It returns before lastUpdateTime is touched when the layout, the callback, the stock
		// name or the trade account is missing.
		if ((null == coastMoneyLayout) || (null == callback) || StringUtils.isEmpty(callback.getStockName()) || StringUtils.isEmpty(callback.getTradeAccount())) {
			return;
		}
		String pageName = callback.getStockName();
		// The split-order notice shows only when the stock name is "1" and the typed count exceeds
		// a positive held count. For example, a held count of 10 and an input of 12 show it, while
		// a held count of 0 never does.
		if (pageName.equals("1")) {
			int countHave = StringUtils.toInt(callback.getTradeAccount());
			int countInput = StringUtils.toInt(countEdit.getText().toString());
			if (countInput > countHave && countHave > 0) {
				coastMoneyLayout.setVisibility(View.VISIBLE);
				coastMoneyValue.setText("可在期权设置界面里进行拆单设置");
				coastMoneyValue.setGravity(Gravity.CENTER);
				if (null != coastMoneyInfo) {
					coastMoneyInfo.setVisibility(View.GONE);
				}
				hideCoastMoneyLater();
			}
		}
		// This runs on every pass that gets past the guard, whether or not the notice was shown.
		lastUpdateTime = System.currentTimeMillis();
	}

	/**
	 * The row becomes visible only on page 17609. When the extras flag is "1", the BeiDui callback
	 * fires at once during initViews, so beiDuiCallback must be non-null by then.
	 */
	public void bindBeiDuiView() {
		LinearLayout beiDuiLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(getContext(), "tzt_tradelayout_beidui"));
		if (callback.getPageType() == 17609) {
			beiDuiLayout.setVisibility(View.VISIBLE);
		}
		beiDuiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBeiDuiCallback(tztTradePriceCountGGQQRelativeWidget.this).onBeiDuiClick();
			}
		});
		//PARAM_GGQQ_BEIDUI 为1时直接回调备兑
		if (null != callback.getExtras().getString("PARAM_GGQQ_BEIDUI") && callback.getExtras().getString("PARAM_GGQQ_BEIDUI").equals("1")) {
			beiDuiCallback.onBeiDuiClick();
		}
	}

	@Override
	public void initCoastMoney() {
		super.initCoastMoney();
	}

	@Override
	public void initCountRow() {
		super.initCountRow();
		if (17609 == callback.getPageType()) {
			SpannableString spanString = new SpannableString(ResourceUtils.getStringValue(getContext(), "tzt_buysell_hint_count"));
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(13, true);
			spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			countEdit.setHint(spanString);
		}
	}

	/**
	 * This needs initLimitRow to have found the limit-down view, or it throws.
	 */
	public String getDtPrice() {
		return dieTingView.getText().toString();
	}

	public String getZtPrice() {
		return zhangTingView.getText().toString();
	}

	@Override
	public void decrementPrice() {
		if (StringUtils.isEmpty(callback.getStockCode()) || callback.isPriceLocked()) {
			return;
		}
		double price = StringUtils.toDouble(priceEdit.getText().toString(), 0);

		// A zero or unparsable price makes the method return, so the field is left unchanged.
		int iPrice = getDecimalScale(priceEdit.getText().toString(), (int) Pub.powersOfTen[dotDigits]);
		if (price == 0) {
			return;
		}
		// The number of decimals printed is one less than the digit count of iPrice. For example,
		// an iPrice of 10000 prints 4 decimals.
		int digist = (iPrice + "").length() - 1;

		// The 0.00001 nudge stops a product such as 12344.9999 from truncating a whole unit low.
		// If iPrice and the powersOfTen entry are both 10000, a price of 1.2345 gives 12345 - 1 =
		// 12344, which prints as 1.2344. A negative result is clamped to 0.
		int iBaseStep = (int) ((int) (iPrice * (price + 0.00001)) - iPrice / Pub.powersOfTen[dotDigits]);// 减去一个最小变化
		if (iBaseStep < 0) {
			iBaseStep = 0;

		}
		float fPrice = (float) iBaseStep / iPrice;

		String formater = String.format("%%.%df", digist);
		String result = String.format(formater, fPrice);
		String currentPrice = result;
		setPriceEditText(currentPrice, true, "doDownPrice");
		onPriceFocusChanged(priceEdit, false);
	}

	@Override
	public void incrementPrice() {
		if (StringUtils.isEmpty(callback.getStockCode()) || callback.isPriceLocked()) {
			return;
		}
		double price = StringUtils.toDouble(priceEdit.getText().toString(), 0);

		int iPrice = getDecimalScale(priceEdit.getText().toString(), (int) Pub.powersOfTen[dotDigits]);
		if (price == 0) {
			return;
		}
		int digist = (iPrice + "").length() - 1;

		// This mirrors decrementPrice but adds the unit. Under the same assumptions, 1.2345
		// becomes 12346, which prints as 1.2346. No upper clamp is applied.
		int iBaseStep = (int) ((int) (iPrice * (price + 0.00001)) + iPrice / Pub.powersOfTen[dotDigits]);// 加上一个最小变化

		float fPrice = (float) iBaseStep / iPrice;

		String formater = String.format("%%.%df", digist);
		String result = String.format(formater, fPrice);
		String currentPrice = result;
		setPriceEditText(currentPrice, true, "doUpPrice");
		onPriceFocusChanged(priceEdit, false);
	}

	public void updatePriceText() {
		// Both labels show upPriceStep at dotDigits decimals. downPriceStep is not used here.
		String val = String.format(String.format("%%.%df", dotDigits), upPriceStep);
		if (null != pricePlusStep) {
			pricePlusStep.setText("" + val);
		}
		if (null != priceMinusStep) {
			priceMinusStep.setText("" + val);
		}
	}

	@Override
	public void setPriceEditFocus(String stockCode) {
		// A non-empty code other than "130" or "131" switches the field to the market-price text
		// and locks it. An empty code, "130" or "131" restores the stored priceText and re-enables
		// the field.
		if (!stockCode.equals("130") && !stockCode.equals("131") && !StringUtils.isEmpty(stockCode)) {
			setPriceEditText(ResourceUtils.getStringValue(null, "tzt_buysell_setpriceeditfocus_text_shijiaprice"), true, "setShiJiaWeiTuo,gjst");
			priceEdit.clearFocus();
			priceEdit.setEnabled(false);
		} else {
			setPriceEditText(priceText, true, "setShiJiaWeiTuo,gjst2");
			priceEdit.setEnabled(true);
		}
		// The button backgrounds follow the widget's own enabled state, not the state of the price
		// field chosen above.
		if (isEnabled()) {
			priceMinusLayout.setBackgroundResource(getPriceButtonBg(0));
			pricePlusLayout.setBackgroundResource(getPriceButtonBg(1));
		} else {
			if (null != priceMinusLayout) {
				priceMinusLayout.setEnabled(false);
				priceMinusLayout.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowdisenablesubbg_hkstock"));
			}
			if (null != pricePlusLayout) {
				pricePlusLayout.setEnabled(false);
				pricePlusLayout.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowdisenableaddbg_hkstock"));
			}
		}
	}

	public String getEditPrice() {
		String newPrice = priceEdit.getText().toString();
		if (!newPrice.isEmpty()) {
			return newPrice;
		}
		return "";
	}

	public void setBeiDuiCallback(BeiDuiCallback beiDuiCallback) {
		this.beiDuiCallback = beiDuiCallback;
	}

	/**
	 * The click listener goes through this static accessor, so it always reads the field's current
	 * value.
	 */
	public static BeiDuiCallback getBeiDuiCallback(tztTradePriceCountGGQQRelativeWidget beiDui) {
		return beiDui.beiDuiCallback;
	}

	public interface BeiDuiCallback {
		public void onBeiDuiClick();
	}

	/**
	 * Non-numeric or empty input is ignored. The decimals count comes from the float's string
	 * form: "0.005" gives "0.005", which is 3 decimals, and "1" gives "1.0", which is 1 decimal.
	 * The step labels only change once updatePriceText is called.
	 */
	public void setPriceStep(String step) {
		if (StringUtils.isEmpty(step) || !StringUtils.isNumeric(step)) {
			return;
		}
		float fl = StringUtils.toFloat(step);
		String temp = "" + fl;
		dotDigits = StringUtils.toInt(String.valueOf(temp.length() - temp.indexOf(".") - 1));
		upPriceStep = StringUtils.toFloat(temp);
		downPriceStep = StringUtils.toFloat(temp);
	}

	/**
	 * This restores the initViews defaults, clears every text field, and then refreshes the step
	 * labels before reapplying the button backgrounds.
	 */
	public void resetInput() {
		moveStep = 1;
		miniTradeUnit = 1;
		dotDigits = 4;
		upPriceStep = 0.0001f;
		downPriceStep = 0.0001f;
		priceText = "";
		countText = "";
		maxCount = "";
		priceEdit.setText("");
		countEdit.setText(countText);
		coastMoneyValue.setText("");
		if (null != zhangTingView) {
			zhangTingView.setText("");
			dieTingView.setText("");
		}
		if (null != labelView) {
			labelView.setText("");
			hintView.setText("");
		}
		updatePriceText();
		updateMoveStepText();
		if (isEnabled()) {
			priceMinusLayout.setBackgroundResource(getPriceButtonBg(0));
			pricePlusLayout.setBackgroundResource(getPriceButtonBg(1));
		} else {
			if (null != priceMinusLayout) {
				priceMinusLayout.setEnabled(false);
				priceMinusLayout.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowdisenablesubbg_hkstock"));
			}
			if (null != pricePlusLayout) {
				pricePlusLayout.setEnabled(false);
				pricePlusLayout.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_v23_arrowdisenableaddbg_hkstock"));
			}
		}
	}
}
