/*
 * Reports a configured event for an H5 element. It reads the page URL, an xpath and an attributes
 * JSON string, flattens the attributes into a string map and passes them to the analytics manager.
 * If an attribute's value is itself a JSON object or array, or the attributes string does not
 * parse, the message is marked invalid and answered with code -1 instead of being reported.
 */
package app.analytics5;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import analytics.AnalyticsManager;
import analytics.StatisticAgent;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义事件
 */
public class EventAttributesHandler implements IMessageHandler {
    /**
     * Within this class it is only ever set to false. The module builds a new handler for each
     * message, so one message's result does not carry over.
     */
    public boolean valid = true;

    /**
     * @return true 是JSONObject类型
     */
    public final boolean isJsonObject(String JSONString) {
        boolean bRet = true;
        try {
            new JSONObject(JSONString);
        } catch (JSONException e) {
            bRet = false;
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * @return true 是JSONArray类型
     */
    public final boolean isJsonArray(String jsonArrayStr) {
        boolean bRet = true;
        try {
            new JSONArray(jsonArrayStr);
        } catch (JSONException e) {
            bRet = false;
            e.printStackTrace();
        }
        return bRet;
    }

    @Override
    public String handlerMessage(Context context, AppMessage msg) {
        JSONObject content = msg.getContent();
        String pageUrl = content.optString("pageUrl");
        String xPath = content.optString("xpath");
        String attrMap = content.optString("attributes");

        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(attrMap)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(attrMap);

                Iterator<String> iterator = jsonObject.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.optString(key);

                    if (value == null) {
                        value = "";
                    } else if (isJsonObject(value) || isJsonArray(value)) {
                        // Reached when the value parses as a JSON object or array. For example,
                        // attributes {"a":"1","b":{"c":2}} give b the text {"c":2}, and the whole
                        // message is rejected even though the pair still goes into the map. A
                        // plain value such as "1" fails both trial parses, and each failure prints
                        // a stack trace.
                        valid = false;
                    }

                    hashMap.put(key, value);
                }
            } catch (JSONException e) {
                valid = false;
                e.printStackTrace();
            }
        }

        if (valid) {
            AnalyticsManager.getInstance(StatisticAgent.app).reportEventByConfig(xPath, pageUrl, hashMap);

            return MessageManager.getInstance(context).buildMessageReturn(1,
                    null, null);
        } else{
            return MessageManager.getInstance(context).buildMessageReturn(-1,
                    "非法埋点", null);
        }
    }
}
