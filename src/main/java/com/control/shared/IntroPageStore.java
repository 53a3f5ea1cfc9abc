/*
 * Reads the saved intro-page configuration from shared storage and returns its version string.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import app.codes.SafeJsonObject;
import app.codes.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persisted store of the intro-page version.
 */
public class IntroPageStore extends tztSharedBase
{
    /**
     * 获取最新的引导页保存的配置版本号. Gets the latest version of the configuration that the guidance page has saved.
     */
    public String getIntroVersion(Context ctx)
    {
        if (ctx == null)
        {
            return "";
        }

        String value = super.load(ctx, tztSharedStruct.tztIntroPage.name());
        // Every failure path ends at the final empty-string return: nothing stored, no "version"
        // key, or JSON that fails to parse.
        do
        {
            if (StringUtils.isEmpty(value))
                break;

            try
            {
                JSONObject jsonObj = new SafeJsonObject(value);
                // The key is checked first, so a missing key gives an empty string instead of a
                // JSONException.
                if (jsonObj.has("version"))
                {
                    return jsonObj.getString("version");
                }

                break;
            }
            catch (JSONException e)
            {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }

        }
        while (false);

        return "";
    }
}
