/*
 * Stores one keep-screen-on integer as {"keepscreenon": n} in its node. getKeepScreenOn returns
 * defaultKeepScreenOn when nothing is stored, the key is missing or the value fails to read.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.text.TextUtils;

import org.json.JSONException;

import app.codes.AppContext;
import app.codes.SafeJsonObject;

public class WindowFlagShared extends tztSharedBase {
    /**
     * Static and writable, so a change here alters the fallback for every instance.
     */
    public static int defaultKeepScreenOn = 1;

    public int getKeepScreenOn() {
        String param = load(AppContext.getApplication(), tztSharedStruct.tztWindowFlagParamShared.name());
        try {
            if (!TextUtils.isEmpty(param)) {
                SafeJsonObject jsonResponse = new SafeJsonObject(param);
                if(jsonResponse.has("keepscreenon")){
                    return jsonResponse.getInt("keepscreenon");
                }
            }

        } catch (JSONException e) {
            tztAjaxLog.e("error" , tztAjaxLog.getStackTraceString(e));
        }
        return defaultKeepScreenOn;
    }

    public void setKeepScreenOn(int keepscreenon) {
        try {
            SafeJsonObject jsonfile = new SafeJsonObject();
                // A new object is written each time, replacing any other keys stored in the node.
                jsonfile.put("keepscreenon", keepscreenon);
            this.save(AppContext.getApplication(), tztSharedStruct.tztWindowFlagParamShared.name(), jsonfile.toString());
        } catch (JSONException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }
}
