/*
 * Keeps one shared home page choice, a page index plus a by-net flag, stored as a small JSON
 * string under the tztDefultHomePageSetting key. The constructor sets defaults and then reads the
 * stored values over them. When the flag is then true, it calls resetByTime, which replaces the
 * index using the current clock and saves at once. So a stored index only survives construction
 * when the stored flag is false. setHomeIndex saves immediately, while setByNet only changes
 * memory until the next save.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import java.util.Calendar;

import app.codes.AppContext;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageSetting extends tztSharedBase {
    /**
     * Created on first use by getInstance and shared by every caller after that.
     */
    public static HomePageSetting instance;
    public final String byNetKey = "isbynet";
    public final String homeIndexKey = "HomeIndex";
    public int homeIndex;
    public boolean byNet;

    public HomePageSetting() {
        byNet = true;
        // Default index before loading; loadSettings also uses the root page when the stored
        // object has no index.
        homeIndex = AppContext.session.getRootPage();
        loadSettings(AppContext.getApplication());
        if (byNet) {
            resetByTime();
        }
    }

    public static HomePageSetting getInstance() {
        if (instance == null) {
            instance = new HomePageSetting();
        }
        return instance;
    }

    public int getHomeIndex() {
        return homeIndex;
    }

    public boolean isByNet() {
        return byNet;
    }

    public String toJson() {
        try {
            JSONObject json = new SafeJsonObject();
            // The index is written as a string, and loadSettings reads it back with optInt.
            json.put(homeIndexKey, "" + homeIndex);
            json.put(byNetKey, byNet);
            return json.toString();
        } catch (JSONException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        return "";
    }

    public void loadSettings(Context context) {
        if (context == null) {
            return;
        }
        String settings = super.load(context, tztSharedStruct.tztDefultHomePageSetting.name());
        if (!StringUtils.isEmpty(settings)) {
            try {
                JSONObject json = new SafeJsonObject(settings);
                homeIndex = json.optInt(homeIndexKey, AppContext.session.getRootPage());
                // A stored object without the flag counts as false, which stops the constructor
                // from resetting the index by time.
                byNet = json.optBoolean(byNetKey, false);
            } catch (JSONException e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
        }
    }

    public void saveSettings(Context context) {
        if (context == null) {
            return;
        }
        super.save(context, tztSharedStruct.tztDefultHomePageSetting.name(), toJson());
    }

    public void resetByTime() {
        int HomeIndexTime1 = 50501;
        int HomeIndexTime2 = 1516;

        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        // Minutes since midnight; for example 10:15 gives 10 * 60 + 15 = 615.
        hours = hours * 60 + minutes;

        // 9:00-12:00 and 13:00-16:30 use the second home page, other times the first
        if ((hours < 9 * 60) || (hours > 12 * 60 && hours < 13 * 60)) {
            homeIndex = HomeIndexTime1;
        } else if ((hours < 9 * 60) || (hours > 16 * 60 + 30)) {
            homeIndex = HomeIndexTime1;
        } else {
            // Reached from 540 to 990 minutes outside the lunch gap, for example at 615. At 12:30
            // (750) and at 17:00 (1020) HomeIndexTime1 is used instead. The edges 720 and 780 also
            // land here, because both tests above use strict comparisons.
            homeIndex = HomeIndexTime2;
        }
        byNet = true;
        // The time-based choice is stored at once, together with byNet set back to true.
        saveSettings(AppContext.getApplication());
    }

    public void setHomeIndex(int index) {
        homeIndex = index;
        saveSettings(AppContext.getApplication());
    }

    public void setByNet(boolean value) {
        byNet = value;
    }
}
