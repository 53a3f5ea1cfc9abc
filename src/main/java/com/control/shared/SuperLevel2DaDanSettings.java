/*
 * Holds buy and sell counts plus a show flag for each side, stored as a JSON object under the
 * tztSuperLevel2DaDanSet key. Both counts default to 5000 and both flags to true. The constructor
 * sets these defaults, registers itself as the shared instance if none exists yet, then reads
 * stored values over them. saveSettings takes all four values at once, keeps the old count for any
 * value that is not positive, and writes to storage immediately.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import app.codes.AppContext;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperLevel2DaDanSettings extends tztSharedBase {
    public static SuperLevel2DaDanSettings instance;
    public int thresholdA;
    public int thresholdB;
    public int buyNum;
    public int sellNum;
    public boolean showBuyDadan;
    public boolean showSellDadan;

    public SuperLevel2DaDanSettings() {
        thresholdA = 5000;
        thresholdB = 5000;
        showBuyDadan = true;
        showSellDadan = true;
        // Both counts start from the thresholds, 5000 each here.
        buyNum = thresholdA;
        sellNum = thresholdB;
        if (instance == null) {
            // The constructor fills the static field itself, which is why getInstance can ignore
            // the object that new returns.
            instance = this;
        }
        loadSettings(AppContext.getApplication());
    }

    public static SuperLevel2DaDanSettings getInstance() {
        if (instance == null) {
            new SuperLevel2DaDanSettings();
        }
        return instance;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public int getThresholdA() {
        return thresholdA;
    }

    public int getSellNum() {
        return sellNum;
    }

    public int getThresholdB() {
        return thresholdB;
    }

    public boolean isShowBuyDadan() {
        return showBuyDadan;
    }

    public boolean isShowSellDadan() {
        return showSellDadan;
    }

    public void loadSettings(Context context) {
        String settings = super.load(context, tztSharedStruct.tztSuperLevel2DaDanSet.name());
        if (!StringUtils.isEmpty(settings)) {
            try {
                JSONObject json = new SafeJsonObject(settings);
                buyNum = json.optInt("BuyNum", buyNum);
                sellNum = json.optInt("SellNum", buyNum);
                showBuyDadan = json.optBoolean("showbuydadan", showBuyDadan);
                showSellDadan = json.optBoolean("showselldadan", showSellDadan);
            } catch (JSONException e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                // A stored string that fails to parse resets all four values to the defaults.
                buyNum = 5000;
                sellNum = 5000;
                showBuyDadan = true;
                showSellDadan = true;
            }
        }
    }

    public void saveSettings(boolean showBuyDadan, int buyNum, boolean showSellDadan, int sellNum) {
        // Counts that are not positive are ignored. For example saveSettings(true, 0, false, 8000)
        // keeps buyNum, sets sellNum to 8000 and still applies both flags.
        if (buyNum > 0) {
            this.buyNum = buyNum;
        }
        if (sellNum > 0) {
            this.sellNum = sellNum;
        }
        this.showBuyDadan = showBuyDadan;
        this.showSellDadan = showSellDadan;
        try {
            JSONObject json = new SafeJsonObject();
            json.put("BuyNum", this.buyNum);
            json.put("SellNum", this.sellNum);
            json.put("showbuydadan", this.showBuyDadan);
            json.put("showselldadan", this.showSellDadan);
            // Saved at once through the application context, so callers need no separate save
            // call.
            super.save(AppContext.getApplication(), tztSharedStruct.tztSuperLevel2DaDanSet.name(), json.toString());
        } catch (JSONException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
}
