/*
 * Keeps one K-line display toggle in a lazily created shared instance, read from shared storage as
 * a small JSON object when the instance is built. Changing the toggle alters memory only, until
 * save writes the toJson output back under the same storage key.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import app.codes.AppContext;
import app.codes.SafeJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persisted store of K-line display parameters.
 */
public class KLineParamStore extends tztSharedBase
{
    /** High/low/open line toggle, saved as "tzthighlowopenline". */
    public boolean highLowOpenLine = true;

    /**
     * Construction reads storage, so highLowOpenLine starts as saved, or true when nothing is saved.
     */
    public static KLineParamStore instance = null;

    public KLineParamStore()
    {
        try
        {
            // If the stored text fails to parse, the catch leaves the field at its initial true.
            highLowOpenLine = new SafeJsonObject(load(AppContext.getApplication(), tztSharedStruct.tztHighLowOpenLine.name())).optBoolean("tzthighlowopenline", true);
        }
        catch (JSONException e)
        {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }
    }

    public static KLineParamStore getInstance()
    {
        if (instance == null)
        {
            instance = new KLineParamStore();
        }

        return instance;
    }

    public final String toJson()
    {
        JSONObject jo;
        try
        {
            jo = new SafeJsonObject();
            // Uses the same key the constructor reads, so a saved value is read back on the next
            // construction.
            jo.put("tzthighlowopenline", highLowOpenLine);

            return jo.toString();
        }
        catch (JSONException e)
        {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        }

        return "";
    }

    public boolean isHighLowOpenLine()
    {
        return highLowOpenLine;
    }

    public void save(Context ctx)
    {
        if (ctx == null)
        {
            return;
        }

        super.save(ctx, tztSharedStruct.tztHighLowOpenLine.name(), toJson());
    }

    /**
     * Does not persist; call save afterwards to keep the change.
     */
    public void setHighLowOpenLine(boolean highLowOpenLine)
    {
        this.highLowOpenLine = highLowOpenLine;
    }
}
