/*
 * Shows an available-funds label and value pair. Setting the callback also looks up the two
 * TextViews by resource name, so setUsableInfo changes nothing until that setter has run. The
 * buy-back title, day count and end-day fields are only returned by getters.
 */
package com.hq.trendtech.widget.trendview.tztFastTradeToolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.codes.ResourceUtils;
import app.codes.StringUtils;

public class tztFastTradeKeYongZiJinRelativeWidget extends RelativeLayout {
	

	/**
	 * Declares no methods, so the stored instance is only kept.
	 */
	public interface BuySellKeYongZiJinCallBack
	{
	}
	
	public TextView UesableValue5901;//可用资金
	public TextView UsableLable5900;
	public BuySellKeYongZiJinCallBack buySellCallBack;
	//回购信息
	public boolean REPOCALLBACKBTN = false;
	public String REPOCALLBACKTITLE = "";//回购标题
	public String REPOCALLBACKDAY = "";//回购天数
	public String REPOCALLBACKENDDAY = "";//回购截止时间
	
	public tztFastTradeKeYongZiJinRelativeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public tztFastTradeKeYongZiJinRelativeWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Views are resolved by resource id name among this layout's children; a view that is missing
	 * leaves its field null.
	 */
	public void initViews() {
		UesableValue5901 = (TextView) this.findViewById(ResourceUtils
				.getViewId(getContext(), "tzt_trade_linear_useable_value"));
		UsableLable5900 = (TextView) this.findViewById(ResourceUtils
				.getViewId(getContext(), "tzt_trade_linear_useable_lable"));
	}
	
	/**
	 * 设置可用信息
	 */
	public void setUsableInfo(String useableTitle, String useableValue) {
		// New layout params are built on every call, placing the value to the right of the label.
		LayoutParams linearparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		linearparams.addRule(RelativeLayout.RIGHT_OF, ResourceUtils.getViewId(null, "tzt_trade_linear_useable_lable"));
		
		if (UesableValue5901 != null) {
			// Null or empty input is shown as an empty string.
			if (StringUtils.isEmpty(useableValue)) {
				UesableValue5901.setText("");
			} else {
				UesableValue5901.setText(useableValue);
			}
			UesableValue5901.setLayoutParams(linearparams);
			UesableValue5901.setGravity(Gravity.LEFT);
		}
		if (UsableLable5900 != null) {
			if (StringUtils.isEmpty(useableTitle)) {
				UsableLable5900.setText("");
			} else {
				UsableLable5900.setText(useableTitle);
			}

		}
	}
	
	
	/**
	 * Besides storing the callback, this triggers the view lookup that setUsableInfo relies on.
	 */
	public void setBuySellKeYongZhiJinCallBack(BuySellKeYongZiJinCallBack CallBack)
	{
		this.buySellCallBack = CallBack;
		initViews();
	}
	
	public String getBuyBackTitle() { 
        return REPOCALLBACKTITLE;
    }
	
	public String getBuyBackDay() { 
        return REPOCALLBACKDAY;
    }
	
	public String getBuyBackEndDay() { 
        return REPOCALLBACKENDDAY;
    }
	
	
}
