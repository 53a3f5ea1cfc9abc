/*
 * Stores two values, a saved version string and a list of page ids, as one JSON object under the
 * Shared_Trade_SoftUpdateTipInfo key. The constructor loads them once. addPage and setSavedVersion
 * only change memory, so callers must call saveSettings afterwards for the change to be kept.
 * containsPage checks a page id against the list held in memory.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import java.util.ArrayList;

import app.codes.AppContext;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftUpdateTip extends tztSharedBase {
    public static SoftUpdateTip instance;

    public String savedVersion;
    // page ids separated by "|"
    public String pageLists;

    public SoftUpdateTip() {
        savedVersion = "";
        pageLists = "";
        loadSettings(AppContext.getApplication());
    }

    public static SoftUpdateTip getInstance() {
        if (instance == null) {
            instance = new SoftUpdateTip();
        }
        return instance;
    }

    public boolean containsPage(int pageID) {
        ArrayList<String> pages = new ArrayList<String>();
        StringUtils.splitInto(getPageLists(), "|", pages);
        String pageStr = pageID + "";
        // indexOf compares whole entries with equals. With "10|25|" stored, page 25 matches while
        // page 2 does not.
        return pages.indexOf(pageStr) >= 0;
    }

    public String toJson() {
        try {
            JSONObject json = new SafeJsonObject();
            json.put("savedversion", savedVersion);
            json.put("pagelists", pageLists);
            return json.toString();
        } catch (JSONException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
        return "";
    }

    public String getPageLists() {
        return pageLists;
    }

    public String getSavedVersion() {
        return savedVersion;
    }

    public void addPage(String tag) {
        // Each appended tag ends with the separator, and nothing stops the same tag from being
        // appended twice.
        pageLists = pageLists + tag + "|";
    }

    public void loadSettings(Context context) {
        if (context == null) {
            return;
        }
        String settings = super.load(context, tztSharedStruct.Shared_Trade_SoftUpdateTipInfo.name());
        if (!StringUtils.isEmpty(settings)) {
            try {
                JSONObject json = new SafeJsonObject(settings);
                savedVersion = json.optString("savedversion", "");
                // Missing keys fall back to empty strings, and an empty list then matches no page
                // id.
                pageLists = json.optString("pagelists", "");
            } catch (JSONException e) {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }
        }
    }

    public void saveSettings(Context context) {
        if (context == null) {
            return;
        }
        super.save(context, tztSharedStruct.Shared_Trade_SoftUpdateTipInfo.name(), toJson());
    }

    public void setSavedVersion(String savedVersion) {
        this.savedVersion = savedVersion;
    }
}
