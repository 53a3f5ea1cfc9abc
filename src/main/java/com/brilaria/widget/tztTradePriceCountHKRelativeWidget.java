/*
 * Adapts the shared trade price and count widget to a market whose price tick depends on the price
 * itself, and shows the order value converted by an exchange rate. setQuoteTable stores a tiered
 * table whose rows hold a lower bound in column 1, an upper bound in column 2, an integer step in
 * column 3 and a decimal count in column 4. findStepUp and findStepDown read that table and set
 * moveStep and dotDigits, which the step buttons turn into a price step of moveStep over the
 * powersOfTen entry for dotDigits. Count changes use a separate countStep, and getTotalMoneyText
 * multiplies price, count and huiLv into a three-decimal amount.
 */
package com.brilaria.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.utils.Pub;
import com.control.widget.tztEditText;

import java.math.BigDecimal;

import app.codes.ResourceUtils;
import app.codes.StringUtils;

public class tztTradePriceCountHKRelativeWidget extends tztTradePriceCountRelativeWidget {
	public TextView huiLvView;
	/**
	 * The exchange rate used as the third factor in getTotalMoneyText and shown in huiLvView.
	 */
	public String huiLv = "1";
	/**
	 * It is parsed in getTotalMoneyText only to reject a negative value, and it never enters the
	 * product.
	 */
	public String lotSize = "1000";
	/**
	 * The amount added or removed by the count buttons and passed to applyCountRatioTo. It is
	 * separate from moveStep, which here means price ticks.
	 */
	public int countStep = 100;

	public tztTradePriceCountHKRelativeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public tztTradePriceCountHKRelativeWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onStockChanged() {
		priceText = priceEdit.getText().toString();
		if (StringUtils.toFloat(priceEdit.getText().toString()) >= 0.0000001f) {
			setQuoteTable(extraTable, priceEdit.getText().toString());
		}
	}

	@Override
	public void updateCoastMoney() {
		if (null == coastMoneyLayout) {
			return;
		}
		float price = StringUtils.toFloat(priceEdit.getText().toString());
		float count = StringUtils.toFloat(countEdit.getText().toString());
		// The total is shown only for a positive price and a non-empty, non-negative count.
		// lastUpdateTime is still refreshed when nothing is shown.
		if (price > 0.00001f && count >= 0 && !StringUtils.isEmpty(countEdit.getText().toString())) {
			coastMoneyValue.setText(getTotalMoneyText());
			coastMoneyLayout.setVisibility(View.VISIBLE);
			hideCoastMoneyLater();
		}
		lastUpdateTime = System.currentTimeMillis();
	}

	/**
	 * 港股特殊办法   价格步长和价格精度
	 * @param quoteTable
	 * @param curPrice
	 */
	@Override
	public void setQuoteTable(String[][] quoteTable, String curPrice) {
		// The table is stored before the null check, so a null table also clears extraTable. Later
		// step lookups then return early and keep the old moveStep.
		extraTable = quoteTable;
		if (quoteTable == null) {
			return;
		}
		String priceEditStr = curPrice;
		double curPriceVal = StringUtils.toDouble(priceEditStr, 0);
		// The up and down labels can differ because the tier rules differ at a boundary. Take rows
		// with bounds 0.01–0.25 and step 1, and 0.25–0.5 and step 5, both at 3 decimals. At 0.25
		// the plus label reads 0.005 and the minus label reads 0.001, assuming a powersOfTen entry
		// of 1000 for 3 decimals.
		findStepUp(quoteTable, curPriceVal);
		String format = String.format("%%.%df", dotDigits);
		String result;
		if (dotDigits > 0) {
			result = String.format(format, moveStep / (float) Pub.powersOfTen[dotDigits]);
		} else {
			result = String.valueOf(moveStep);
		}
		pricePlusStep.setText(result);

		// This lookup runs last, so dotDigits and moveStep are left holding the down-step values
		// after this method returns.
		findStepDown(quoteTable, curPriceVal);
		String formatb = String.format("%%.%df", dotDigits);
		String resultb;
		if (dotDigits > 0) {
			resultb = String.format(formatb, moveStep / (float) Pub.powersOfTen[dotDigits]);
		} else {
			resultb = String.valueOf(moveStep);
		}
		priceMinusStep.setText(resultb);
	}

	@Override
	public void setPriceEditText(String value, boolean update, String position) {
		super.setPriceEditText(value, update, position);
	}

	@Override
	public void initViews() {
		// These fields are set before super.initViews, so the base setup already sees the defaults
		// of 100 ticks at 3 decimals.
		moveStep = 100;
		dotDigits = 3;
		upPriceStep = 0.001f;
		downPriceStep = 0.001f;
		countStep = 100;
		super.initViews();
		findHuiLvViews();
	}

	@Override
	public void applyCountRatio(tztEditText editText, int value) {
		applyCountRatioTo(editText, value, countStep);
	}

	@Override
	public void initPriceRow() {
		super.initPriceRow();
		setDollarIcon();
	}

	/**
	 * The limit-up label and value are reused to show the exchange rate, and the limit-down row is
	 * hidden.
	 */
	public void findHuiLvViews() {
		TextView huiLvLable = (TextView) findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_zhangting_dieting_zhangtinglable"));
		if (null != huiLvLable) {
			huiLvLable.setText(ResourceUtils.getStringValue(null, "tzt_hkbuysell_lable_huilv"));
		}
		huiLvView = (TextView) findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_zhangting_dieting_zhangtingvalue"));
		if (null != huiLvView) {
			huiLvView.setGravity(Gravity.LEFT);
		}

		LinearLayout dietLayou = (LinearLayout) findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_linear_dieting"));
		if (null != dietLayou) {
			dietLayou.setVisibility(GONE);
		}
	}

	//确定line4总成交额
	public final String getTotalMoneyText() {
		if (countEdit.getText() != null) {
			countText = countEdit.getText().toString();
		}
		if (priceEdit.getText() != null) {
			priceText = priceEdit.getText().toString();
		}
		int size = StringUtils.toInt(lotSize);
		// A negative lot size or a negative count returns an empty string, and an unparsable count
		// counts as 0. For example, a price of 12.5 with a count of 100 and a rate of 0.9 gives
		// 1125.0, which prints as ￥1125.000.
		if (size < 0 || !(StringUtils.toDouble(countText, 0) >= 0)) {
			return "";
		}

		double moneyLong = StringUtils.toDouble(priceText, 0) * StringUtils.toDouble(countText, 0) * StringUtils.toDouble(huiLv, 0);
		// Scaled and rounded to the nearest long. The last 3 digits become
		// decimals, e.g. 12345 gives "￥12.345".
		moneyLong *= (double) (Pub.powersOfTen[3]);
		String money = "" + Math.round(moneyLong);
		// Short results are left-padded to four digits so there is always an integer part. For
		// example, 5 becomes "0005", which prints as ￥0.005.
		if (money.length() <= 3) {
			if (money.length() < 1) {
				money = "0000";
			} else if (money.length() < 2) {
				money = "000" + money;
			} else if (money.length() < 3) {
				money = "00" + money;
			} else {
				money = "0" + money;
			}
		}
		int pos = money.length() - 3;
		String pre = money.substring(0, pos);
		String limit = money.substring(pos, money.length());
		money = "￥" + pre + "." + limit;
		return money;
	}

	/**
	 * new BigDecimal(double) keeps the exact binary value of each operand. The sum is therefore
	 * rounded only once, when it is converted back to float.
	 */
	public float addDecimal(double value1, float value2) {
		BigDecimal bd1 = new BigDecimal(value1);
		BigDecimal bd2 = new BigDecimal(value2);
		BigDecimal sumValue = bd1.add(bd2);
		return sumValue.floatValue();
	}//小数价格哦加法

	public float subtractDecimal(double v1, float v2) {
		BigDecimal bigValue1 = new BigDecimal(Double.valueOf(v1));
		BigDecimal bigValue2 = new BigDecimal(Double.valueOf(v2));
		BigDecimal finalValue = bigValue1.subtract(bigValue2);
		return finalValue.floatValue();
	}


	/**
	 * A price at or below row 0's lower bound uses row 0, and one at or above the last row's upper
	 * bound uses the last row. Otherwise the first row whose bounds contain the price is used. If
	 * no row matches, moveStep keeps its old value while dotDigits is read from row 0.
	 */
	public final void findStepDown(String[][] quoteTable, double newPrice) {
		if (quoteTable == null) {
			return;
		}
		int count = quoteTable.length;
		double upAverage = StringUtils.toDouble(quoteTable[0][1], 0);
		double downAverage = StringUtils.toDouble(quoteTable[count - 1][2], 0);

		int selectedIndex = 0;
		if (newPrice <= upAverage) {
			moveStep = StringUtils.toInt(quoteTable[0][3]);
		} else if (newPrice >= downAverage) {
			moveStep = StringUtils.toInt(quoteTable[count - 1][3]);
			selectedIndex = count - 1;
		} else {
			for (int n = 0; n < count; ++n) {
				double a = StringUtils.toDouble(quoteTable[n][1], 0);
				double b = StringUtils.toDouble(quoteTable[n][2], 0);
				if (newPrice >= a && newPrice <= b) {
					// On the matched row's upper bound the matched row's own step is used too.
					selectedIndex = n;
					moveStep = StringUtils.toInt(quoteTable[selectedIndex][3]);
					break;
				}
			}
		}
		dotDigits = StringUtils.toInt(quoteTable[selectedIndex][4]);
	}

	public final void findStepUp(String[][] quoteTable, double newPrice) {
		if (quoteTable == null) {
			return;
		}
		int count = quoteTable.length;
		double upAverage = StringUtils.toDouble(quoteTable[0][1], 0);
		double downAverage = StringUtils.toDouble(quoteTable[count - 1][2], 0);

		int selectedIndex = 0;
		if (newPrice <= upAverage) {
			moveStep = StringUtils.toInt(quoteTable[0][3]);
		} else if (newPrice >= downAverage) {
			moveStep = StringUtils.toInt(quoteTable[count - 1][3]);
			selectedIndex = count - 1;
		} else {
			for (int n = 0; n < count; ++n) {
				double a = StringUtils.toDouble(quoteTable[n][1], 0);
				double b = StringUtils.toDouble(quoteTable[n][2], 0);
				if (newPrice >= a && newPrice <= b) {
					// A price exactly on a row's upper bound takes the next row's step, because an
					// increase from there starts in the higher tier. The last row has no next row
					// and keeps its own step.
					if (newPrice == b) {
						if (n < count - 1) {
							selectedIndex = n + 1;
							moveStep = StringUtils.toInt(quoteTable[selectedIndex][3]);
						} else {
							selectedIndex = n;
							moveStep = StringUtils.toInt(quoteTable[selectedIndex][3]);
						}
					} else {
						selectedIndex = n;
						moveStep = StringUtils.toInt(quoteTable[selectedIndex][3]);
					}
					break;
				}
			}
		}
		dotDigits = StringUtils.toInt(quoteTable[selectedIndex][4]);
	}

	@Override
	public void reset(boolean reSetPriceMove) {
		// Passing true keeps the current price and count steps and only clears the entered values,
		// the hint and the displayed amounts.
		if (!reSetPriceMove) {
			moveStep = 100;
			dotDigits = 3;
			upPriceStep = 0.001f;
			downPriceStep = 0.001f;
			countStep = 100;
			// The float's string form is used here, so the labels read "0.001", not a
			// dotDigits-formatted value.
			pricePlusStep.setText(upPriceStep + "");
			priceMinusStep.setText(downPriceStep + "");
			countPlusStep.setText(moveStep + "");
			countMinusStep.setText(moveStep + "");
		}
		priceText = "";
		countText = "";
		maxCount = "";
		priceEdit.setText("");
		countEdit.setText(countText);
		countEdit.setHint(ResourceUtils.getStringValue(null, "tzt_buysell_hint_count"));
		if (null != coastMoneyValue) {
			coastMoneyValue.setText("");
		}
		if (null != zhangTingView) {
			zhangTingView.setText("");
		}
		if (null != dieTingView) {
			dieTingView.setText("");
		}
	}

	@Override
	public void incrementPrice() {
		if (StringUtils.isEmpty(callback.getStockCode()) || callback.isPriceLocked()) {
			return;
		}
		double price = StringUtils.toDouble(priceEdit.getText().toString(), 0);
		// The step comes from the up lookup, so at a tier's upper bound the next tier's tick is
		// added. With the sample table, 0.25 becomes 0.255. The result is formatted to the
		// dotDigits that the lookup chose.
		findStepUp(extraTable, price);
		String format, result;

		format = String.format("%%.%df", dotDigits);
		if (dotDigits > 0) {
			result = String.format(format, moveStep / (float) Pub.powersOfTen[dotDigits]);
		} else {
			result = String.valueOf(moveStep);
		}

		float stepValue = StringUtils.toFloat(result);
		float newPrice = addDecimal(price, stepValue);

		format = String.format("%%.%df", dotDigits);
		result = String.format(format, newPrice);
		setPriceEditText(result, true, "doUpPrice.hk1");
		onPriceFocusChanged(priceEdit, false);
	}

	@Override
	public void incrementCount() {
		if (StringUtils.isEmpty(callback.getStockCode())) {
			return;
		}
		// This local holds the count text and leaves the priceText field untouched. Negative input
		// is treated as 0 before countStep is added.
		String priceText = countEdit.getText().toString();
		int count = StringUtils.toInt(priceText);
		if (count < 0) {
			count = 0;
		}
		int newCount;
		newCount = count + countStep;
		if (newCount < 0) {
			newCount = 0;
		}
		String formatString = String.format("%d", newCount);
		countEdit.setText(formatString);
		countEdit.setSelection(countEdit.getText().toString().length());
	}

	@Override
	public void decrementPrice() {
		if (StringUtils.isEmpty(callback.getStockCode()) || callback.isPriceLocked()) {
			return;
		}
		double price = StringUtils.toDouble(priceEdit.getText().toString(), 0);
		// The down lookup keeps the current tier at its upper bound, so with the sample table 0.25
		// becomes 0.249. A result below zero is clamped to 0.
		findStepDown(extraTable, price);

		String format, result;
		format = String.format("%%.%df", dotDigits);
		if (dotDigits > 0) {
			result = String.format(format, moveStep / (float) Pub.powersOfTen[dotDigits]);
		} else {
			result = String.valueOf(moveStep);
		}

		float stepValue = StringUtils.toFloat(result);
		float newPrice = subtractDecimal(price, stepValue);
		if (newPrice < 0) {
			newPrice = 0;
		}
		format = String.format("%%.%df", dotDigits);
		result = String.format(format, newPrice);
		setPriceEditText(result, true, "doDownPrice.hk1");
		onPriceFocusChanged(priceEdit, false);
	}

	@Override
	public void decrementCount() {
		if (StringUtils.isEmpty(callback.getStockCode())) {
			return;
		}
		String priceText = countEdit.getText().toString();
		int count = StringUtils.toInt(priceText);
		if (count < 0) {
			count = 0;
		}
		int newCount = 0;
		// The result never drops below zero. For example, a count of 50 with a step of 100 gives
		// 0.
		newCount = count - countStep;
		if (newCount < 0) {
			newCount = 0;
		}
		String formatString = String.format("%d", newCount);
		countEdit.setText(formatString);
		countEdit.setSelection(countEdit.getText().toString().length());
	}

	/**
	 * The decimals count is the length from the dot to the second-to-last character, which equals
	 * the number of decimals in qtid. For example, "0.050" gives ".05", so there are 3 decimals.
	 * With moveStep at 1, both labels then show one unit at that precision.
	 */
	public void setCountAddSubTextbywudang(String qtid) {
		if (!StringUtils.isEmpty(qtid) && qtid.contains(".")) {
			moveStep = 1;
			String s = qtid.substring(qtid.indexOf("."), qtid.length() - 1);
			dotDigits = s.length();
			String format_minus;
			format_minus = String.format("%%.%df", dotDigits);
			String result_minus = String.format(format_minus, moveStep / (float) Pub.powersOfTen[dotDigits]);
			priceMinusStep.setText(result_minus);
			pricePlusStep.setText(result_minus);
		}
	}

	/**
	 * This updates only the count step and its labels, leaving the price tick unchanged.
	 */
	public void setCountAddSubText(int step) {
		countStep = step;
		countPlusStep.setText(step + "");
		countMinusStep.setText(step + "");
	}

	public void setHuiLv(String value) {
		huiLv = value;
		if (null != huiLvView) {
			huiLvView.setText(huiLv);
		}
	}

	public final void setDollarIcon() {
		if (null == priceEdit) {
			return;
		}
		Drawable selIcon = getContext().getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), "tzt_hktrade_price_dolor"));
		// The icon keeps its aspect ratio, taken from intrinsic width over minimum height, and is
		// scaled to a height of 20dp.
		float xiShu = (float) selIcon.getIntrinsicWidth() / (float) (selIcon.getMinimumHeight());
		int width = ResourceUtils.intDpToPx(20);
		selIcon.setBounds(0, 0, (int) (width * xiShu), width);
		priceEdit.setCompoundImage(selIcon, false);
		priceEdit.setPadding(0, 0, 0, 0);
	}

	/**
	 * The base limit row is not built here. findHuiLvViews reuses its views for the exchange rate
	 * instead.
	 */
	@Override
	public void initLimitRow() {
	}

	@Override
	public void setPriceEditFocus(String stockCode) {
	}
}
