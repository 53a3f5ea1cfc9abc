/*
 * Shows a one-line trading status for a stock: either a 冷静期 window with its reference price and
 * price range, or an unmatched-order count and side with the 集合竞价 reference price and range.
 * getShowType picks the state from two "y" flags on tztStockData, but only while the global chart
 * metrics setting is enabled. updateView formats the chosen text into the label inflated by
 * initView and keeps the stock, so refresh can rebuild the layout and redraw from it.
 * formatShowText builds a shorter text for the same two states without using any view.
 */
package com.hq.trendtech.widget.trendview;

import PrineVo.tztAjaxLog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarex.hq.trendtech.datastruct.tztStockData;

import app.codes.StringUtils;
import app.codes.AppContext;
import app.codes.ResourceUtils;

public class tztHKTimeOutView extends LinearLayout {
	/**
	 * Codes returned by getShowType and compared in updateView and formatShowText.
	 */
	public static int SHOW_NONE=0;//0:都没有
	public static int SHOW_MECHANISM=1;//1:冷静期
	public static int SHOW_UNPAIRED=2;//2:未匹配
	
	/**
	 * Last non-null stock given to updateView; refresh redraws from it.
	 */
	public tztStockData stockData;
	public TextView label;
	
	public LinearLayout contentLayout;
	/**
	 * Format string of the branch last taken in updateView; initView puts its current value
	 * straight into a new label.
	 */
	public String template = "";
	
	public tztHKTimeOutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public tztHKTimeOutView(Context context) {
		// The passed context is not used; the view is built on the application context.
		super(AppContext.getApplication());
		initView();
	}
	
	public void updateView(tztStockData stock, int screenWidth) {
		if(stock == null) return;
		// Rebuilds the child views if initView has not set contentLayout yet.
		if(contentLayout == null){
			initView();
		}
		
		this.stockData = stock;
		
		// If both flags are "y", SHOW_UNPAIRED wins, because getShowType tests the unmatched flag
		// first.
		int showType = getShowType(stock);
		if(showType == SHOW_NONE) {
			//都没有
			template = "";
			if(label != null)
				label.setText("");
		}else if(showType == SHOW_MECHANISM) {			
			String refPrice = stock.getStock_MarketMechanismReferPrice();
			String refPriceLow = stock.getStock_MarketMechanismMinPrice();
			String refPriceHigh = stock.getStock_MarketMechanismMaxPrice();
			String startTime = stock.getStock_MarketMechanismStartTime();
			String endTime = stock.getStock_MarketMechanismEndTime();
			//冷静期:13:10~15:30 | 参考价:83.6 | 区间:65.22~102.08
			template = "冷静期:%s~%s | 参考价:%s | 区间:%s~%s";
			// Blank times become "--", and longer times keep their first five characters, e.g.
			// "13:10:00" becomes "13:10".
			if(StringUtils.isBlank(startTime))
				startTime = "--";
			else if(startTime.length() > 5)
				startTime = startTime.substring(0, 5);
			if(StringUtils.isBlank(endTime))
				endTime = "--";
			else if(endTime.length() > 5)
				endTime = endTime.substring(0, 5);
			String text = String.format(template, startTime, endTime, refPrice, refPriceLow, refPriceHigh);
			
			if(label != null){
				label.setText(text);
			}
		}else if(showType == SHOW_UNPAIRED) {
			String refPrice = stock.getStock_CloseJHJJReferPrice();
			String refPriceLow = stock.getStock_CloseJHJJMinPrice();
			String refPriceHigh = stock.getStock_CloseJHJJMaxPrice();
			//未匹配:10股买盘 | 参考价:83.6 | 区间:65.22~102.08
			template = "未匹配:%s股%s | 参考价:%s | 区间:%s~%s";

			// A flag of "B" or "b" gives 买盘 and "S" or "s" gives 卖盘; any other flag leaves the
			// side empty. A count of zero or less prints "0" with no side, whatever the flag.
			long count = stock.getStock_UnPairedCount();
			String type = "";
			switch (stock.getStock_UnPairedFlag().toLowerCase()) {
			case "b":
				type = "买盘";
				break;
			case "s":
				type = "卖盘";
				break;
			default:
				break;
			}
			String countValue = "";
			String sideText = "";
			if(count <= 0){
				countValue = "0";
			}else{				
				countValue = StringUtils.formatNumber(count, 0, 2, true);
				sideText = type;
			}
				
			String text = String.format(template, countValue, sideText, refPrice, refPriceLow, refPriceHigh);
			if(label != null){				
				label.setText(text);
			}
		}
	}
	
	public void refresh(){
		// Drops the old layout, inflates a new one and fills it from the stored stock; if no stock
		// was stored yet, updateView returns at once and the label keeps template's value.
		removeAllViews();
		
		initView();
		
		updateView(stockData, ResourceUtils.getScreenWidth());
	}
	 
	public final void initView(){
		// Inflated with a null parent, so the MATCH_PARENT params set next are the ones addView
		// uses.
		contentLayout = (LinearLayout) LayoutInflater.from(AppContext.getApplication()).inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_trendtechdetail_hktimeout"), null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(lp);
		label = (TextView) contentLayout.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "tzt_hktimeout_lable"));
		String.format(template, "--", "--", "--", "--", "--"); 
		label.setText(template);
		addView(contentLayout);
	}
	
	public static int getShowType(tztStockData stockData) {
		// When the setting is off, nothing is shown, whatever the stock flags say.
		if(!AppContext.session.viewHelper.chartMetrics.isEnabled()){
			//隐藏
			return SHOW_NONE;
		}
		
		// Any exception while reading or comparing the flags is logged and falls through to
		// SHOW_NONE.
		try {
			if(stockData.getStock_TimeJHJJ().toLowerCase().equals("y")) {
				//未匹配
				return SHOW_UNPAIRED;
			}else if(stockData.getStock_TimeMachineMarket().toLowerCase().equals("y")) {
				//冷静期
				return SHOW_MECHANISM;
			}else {
				//隐藏
				return SHOW_NONE;
			}
		}catch(Exception e) {
			tztAjaxLog.e("GjscHqHKTimeOutLayout.getShowType", e.getMessage());
		}
		return SHOW_NONE;
	}
	
	/**
	 * Returns the same two states as plain text, without the reference price and with two spaces
	 * instead of " | " between parts. Returns "" for a null stock or SHOW_NONE.
	 */
	public static String formatShowText(tztStockData stockData) {
		if(stockData == null) {
			return "";
		}else {
			int showType = tztHKTimeOutView.getShowType(stockData);
			if(showType == tztHKTimeOutView.SHOW_NONE) {
				return "";
			}else {//SHOW_NONE=0;//0:都没有//SHOW_MECHANISM=1;//1:冷静期//SHOW_UNPAIRED=2;//2:未匹配
				if(showType == tztHKTimeOutView.SHOW_MECHANISM){
					stockData.getStock_MarketMechanismReferPrice();
					String refPriceLow = stockData.getStock_MarketMechanismMinPrice();
					String refPriceHigh = stockData.getStock_MarketMechanismMaxPrice();
					String startTime = stockData.getStock_MarketMechanismStartTime();
					String endTime = stockData.getStock_MarketMechanismEndTime();
					String template = "冷静期:%s~%s  报价区间:%s~%s";
					if(StringUtils.isBlank(startTime))
						startTime = "--";
					else if(startTime.length() > 5)
						startTime = startTime.substring(0, 5);
					if(StringUtils.isBlank(endTime))
						endTime = "--";
					else if(endTime.length() > 5)
						endTime = endTime.substring(0, 5);
					return String.format(template, startTime, endTime, refPriceLow, refPriceHigh);				
				}else if(showType == tztHKTimeOutView.SHOW_UNPAIRED){
					stockData.getStock_CloseJHJJReferPrice();
					String refPriceLow = stockData.getStock_CloseJHJJMinPrice();
					String refPriceHigh = stockData.getStock_CloseJHJJMaxPrice();
					long count = stockData.getStock_UnPairedCount();
					String type = "";
					switch (stockData.getStock_UnPairedFlag().toLowerCase()) {
					case "b":
						type = "买盘";
						break;
					case "s":
						type = "卖盘";
						break;
					default:
						break;
					}
					String countValue = "";
					String sideText = "";
					if(count <= 0){
						countValue = "0";
					}else{				
						countValue = StringUtils.formatNumber(count, 0, 2, true);
						sideText = type;
					}
						
					String text = String.format("未匹配:%s股%s  报价区间:%s~%s", countValue, sideText, refPriceLow, refPriceHigh);
					return text;
				}
			}
		}
		return "";
	}
}
