/*
 * Holds the menu version, CRC and count, read from shared storage as a JSON object when the store
 * is built. load returns an empty info when there is no context. When nothing is stored or the
 * JSON fails to parse, it returns the session's ajax version with an empty CRC and count;
 * otherwise it returns the three stored strings. save writes an info object back in its toJson
 * form.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import app.codes.AppContext;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persisted store of hq-menu metadata (version, CRC, count).
 */
public class HqMenuInfoStore extends tztSharedBase
{
    /**
     * Set only by the constructor; save writes to storage and leaves this field as it is.
     */
    public HqMenuInfo info;

    public HqMenuInfo getInfo()
    {
        return info;
    }

    public HqMenuInfoStore()
    {
        Context ctx = AppContext.getApplication();
        info = load(ctx);
    }

    public HqMenuInfo load(Context context)
    {
        HqMenuInfo info = new HqMenuInfo();
        if (context == null)
        {
            return info;
        }

        String value = super.load(context, tztSharedStruct.tztHqMenuInfo.name());
        // The do/while(false) acts as a block that break can leave early once the default info is
        // chosen.
        do
        {
            // Nothing saved: fall back to the default version.
            if (StringUtils.isEmpty(value))
            {
                info = new HqMenuInfo(AppContext.session.getAjaxVersion(), "", "");

                break;
            }

            try
            {
                JSONObject jsonObj = new SafeJsonObject(value);

                // Missing keys read as empty strings, so a partly stored object still yields an
                // info with empty fields.
                String hqMenuVersion = jsonObj.optString("hqmenuversion", "");
                String hqMenuCrc = jsonObj.optString("hqmenucrc", "");
                String hqMenuCount = jsonObj.optString("hqmenucount", "");

                info = new HqMenuInfo(hqMenuVersion, hqMenuCrc, hqMenuCount);
            }
            catch (JSONException e)
            {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
                info = new HqMenuInfo(AppContext.session.getAjaxVersion(), "", "");
            }

        }
        while (false);

        return info;
    }

    public void save(Context context, HqMenuInfo info)
    {
        if (context == null || info == null)
        {
            return;
        }

        super.save(context, tztSharedStruct.tztHqMenuInfo.name(), info.toJson());
    }

    // 行情功能菜单版本信息 Quotes function menu version information.
    public class HqMenuInfo
    {
        /**
         * Version, CRC and count are kept as strings exactly as stored; none is parsed here.
         */
        public String version;
        public String crc;
        public String count;

        public HqMenuInfo()
        {
        }

        public HqMenuInfo(String version, String crc, String count)
        {
            this.version = version;
            this.crc = crc;
            this.count = count;
        }

        public String getCrc()
        {
            return crc;
        }

        public String getVersion()
        {
            return version;
        }

        /**
         * Returns an empty string if building the JSON fails, and save would then store that empty
         * string as is.
         */
        public String toJson()
        {
            JSONObject jo;
            try
            {
                jo = new SafeJsonObject();
                jo.put("hqmenuversion", version);
                jo.put("hqmenucrc", crc);
                jo.put("hqmenucount", count);

                return jo.toString();
            }
            catch (JSONException e)
            {
                tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            }

            return "";
        }

        public void setCount(String count)
        {
            this.count = count;
        }

        public void setCrc(String crc)
        {
            this.crc = crc;
        }

        public void setVersion(String version)
        {
            this.version = version;
        }
    }
}
