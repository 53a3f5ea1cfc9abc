/*
 * Extends the price-type selector for pages whose list is chosen by page type rather than by
 * account. It also tracks whether the order counts as pre-market so a matching row can be
 * preselected. init builds the list through setUseShiJiaArray, which reads the page type from the
 * callback, so the callback must already be set. The list is built only while currentPriceTypes is
 * null, so reset must run before a different list can load. syncSelectByPreMarket sets preMarket
 * from an explicit flag or a time string, then moves selectIndex to the first row coded "1" or
 * "0".
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

import app.codes.ResourceUtils;
import app.codes.StringUtils;

public class tztTradeWeiTuoFangShiHKRelativeWidget extends tztTradeWeiTuoFangShiRelativeWidget {

    /**
     * Maps to code "1" when true and "0" when false during syncSelectByPreMarket.
     */
    public boolean		preMarket = false;

    public tztTradeWeiTuoFangShiHKRelativeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public tztTradeWeiTuoFangShiHKRelativeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
	
    @Override
    public boolean isSelectionValid() {
        return false;
    }

    @Override
    public void init(Context context) {
        refreshHintColor();
        setUseShiJiaArray("");
        spinner = (TextView)findViewById(ResourceUtils.getViewId(getContext(), "tzt_trade_widgetspinner_shujiaweituo"));
        this.setOnClickListener(spinnerClickListener);
    }

    @Override
    public void onRequestResult(int requestID, String[][] data, int selected) {
        // Stores the pick and reruns the base display update. No busy or loading flag changes
        // here.
        if(requestID == 3909) {
            selectIndex = selected;

            setShiJiaWeiTuo(callback.getSelectedAccount());
        }
    }

    @Override
    public String getPriceType() {
    	// Re-reads the code from the current row on every call, so a loaded list and an in-range
    	// selectIndex are preconditions.
    	priceType = currentPriceTypes[selectIndex][1];
        return priceType;
    }

    public final void updatePreMarketByTime(String timeValue){
        String time = timeValue;
        // With no time given, the device clock is formatted as zero-padded HH:mm; 9:05 becomes
        // "09:05".
        if(StringUtils.isEmpty(time)){
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);
            time = (hour<10?"0":"")+hour+":";
            time+=(min<10?"0":"")+min;
        }
        // Compares minutes since midnight with 570: "09:05" gives 545, so preMarket is true, while
        // "09:30" gives 570 and false. Strings shorter than five characters leave preMarket
        // unchanged.
        if(!StringUtils.isEmpty(time)&&time.length()>=5) {
            // 早于 9:30 视为盘前
            preMarket = StringUtils.toInt(time.substring(0, 2))*60 + StringUtils.toInt(time.substring(3, 5)) < (9*60+30);
        }
    }

    public final void setPreMarket(int preMarketFlag){
        if(preMarketFlag==1){
            preMarket = true;
        }else{
            preMarket = false;
        }
    }

    public void syncSelectByPreMarket(String timeValue,int preMarketFlag){
        // Only pages 16010 and 16011 consult the flag or the time, and every other page forces
        // preMarket to false. A flag below 0 means none was sent, so the time decides.
        if(callback.getPageType() == 16010 || callback.getPageType() == 16011) {
            if (preMarketFlag > -1) {
                setPreMarket(preMarketFlag);
            } else {
                updatePreMarketByTime(timeValue);
            }
        }else{
            preMarket = false;
        }

        int preMarketType = preMarket?1:0;
        if(currentPriceTypes == null)
            return;
        // Picks the first matching row. When no row matches, selectIndex keeps its value.
        for(int i = 0; i < currentPriceTypes.length; i++) {
            if (currentPriceTypes[i][1].equals(""+preMarketType)) {
                selectIndex = i;
                return;
            }
        }
    }

    @Override
    public void setUseShiJiaArray(String value) {

        // Because the list is built only while null, the account argument is ignored and later
        // calls keep the first list. Page types other than these three leave publicCode empty.
        if(currentPriceTypes == null) {
            String publicCode = "";
            int pageType = callback.getPageType();
            if (pageType == 16010) {
                publicCode = "tztstockpricetypehkstockbuy";
            } else if (pageType == 16011) {
                publicCode = "tztstockpricetypehkstocksell";
            } else if (pageType == 16016) {
                publicCode = "tztstockpricetypehkstockoddlotsell";
            }
            currentPriceTypes = StringUtils.parseArray(ResourceUtils.getStringValue(null, publicCode));
        }
    }

    public void setShowWeituo(int showWeituo) {}
}
