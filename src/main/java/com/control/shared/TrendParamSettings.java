/*
 * Stores which indicator type fills each of two slots, by default 0 and 1, as a JSON object under
 * the tztSuperLevel2TrendParam key. indicateLabel turns a type number into its display label, and
 * the two label getters apply it to each slot. The setters only change memory, so saveSettings
 * must be called for a choice to survive a restart. loadSettings runs from the constructor and can
 * be called again later to reread storage.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import app.codes.AppContext;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendParamSettings extends tztSharedBase {
    public static TrendParamSettings instance;
    public int techIndicateShow;
    public int techIndicateShow2;

    public TrendParamSettings() {
        techIndicateShow = 0;
        techIndicateShow2 = 1;
        loadSettings(AppContext.getApplication());
    }

    public static TrendParamSettings getInstance() {
        if (instance == null) {
            instance = new TrendParamSettings();
        }
        return instance;
    }

    public final String toJson() {
        try {
            JSONObject json = new SafeJsonObject();
            json.put("techindicateshow", techIndicateShow);
            json.put("techindicateshow2", techIndicateShow2);
            return json.toString();
        } catch (JSONException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        return "";
    }

    /**
     * Types 0 to 4 each map to a fixed label; any other value, including a negative one, gives an
     * empty string.
     */
    public final String indicateLabel(int type) {
        switch (type) {
            case 0: {
                return "成交量";
            }
            case 1: {
                return "买卖力道";
            }
            case 2: {
                return "分时博弈";
            }
            case 3: {
                return "分时DDX";
            }
            case 4: {
                return "大单净额";
            }
            default: {
                return "";
            }
        }
    }

    public String getIndicateLabel1() {
        return indicateLabel(techIndicateShow);
    }

    public String getIndicateLabel2() {
        return indicateLabel(techIndicateShow2);
    }

    public int getTechIndicateShow() {
        return techIndicateShow;
    }

    public int getTechIndicateShow2() {
        return techIndicateShow2;
    }

    public void loadSettings(Context context) {
        if (context == null) {
            return;
        }
        String settings = super.load(context, tztSharedStruct.tztSuperLevel2TrendParam.name());
        if (!StringUtils.isEmpty(settings)) {
            try {
                JSONObject json = new SafeJsonObject(settings);
                // optInt gives 0 for a missing key. Only positive values are taken for slot 1, so a
                // stored 0 or a missing key keeps the current value; slot 2 also accepts a stored 0.
                int techIndicateShow = json.optInt("techindicateshow");
                if (techIndicateShow > 0) {
                    this.techIndicateShow = techIndicateShow;
                }
                int techIndicateShow2 = json.optInt("techindicateshow2", -1);
                // For example, a stored {"techindicateshow":3,"techindicateshow2":0} gives slots 3
                // and 0. A stored {"techindicateshow":0} keeps slot 1, and since slot 2 is missing
                // it reads as -1 and keeps its value too.
                if (techIndicateShow2 >= 0) {
                    this.techIndicateShow2 = techIndicateShow2;
                }
            } catch (JSONException e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
        } else {
            // With nothing stored, reloading puts both slots back to the defaults, even if the
            // setters changed them in memory.
            this.techIndicateShow = 0;
            this.techIndicateShow2 = 1;
        }
    }

    public void saveSettings(Context context) {
        if (context == null) {
            return;
        }
        super.save(context, tztSharedStruct.tztSuperLevel2TrendParam.name(), toJson());
    }

    public void setTechIndicateShow(int techIndicateShow) {
        // No range check is made; a type outside 0 to 4 later shows an empty label.
        this.techIndicateShow = techIndicateShow;
    }

    public void setTechIndicateShow2(int techIndicateShow2) {
        this.techIndicateShow2 = techIndicateShow2;
    }
}
