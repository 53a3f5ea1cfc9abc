/*
 * Reports a custom event from H5 after checking that objectId, eventType and actionId are
 * non-empty. The attributes JSON string is flattened into a string map, and the message is
 * rejected with code -1 if it fails to parse or holds a nested JSON object or array. A valid
 * message is sent either as a click event or, when a timeKey is given, as the start of a timed
 * event under that key. Both paths reply with code 1.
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
public class EventTrackHandler implements IMessageHandler {
    /**
     * Within this class it is only set to false. Each message gets a fresh handler from the
     * module, so the flag starts true for every message.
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
        String objectId = content.optString("objectId");
        String eventType = content.optString("eventType");
        String actionId = content.optString("actionId");
        String attrMap = content.optString("attributes");
        String timeKey = content.optString("timeKey");

        // Missing keys come back from optString as empty strings, so absent and empty are treated
        // the same. The first failing field in this order decides the error code.
        if (TextUtils.isEmpty(objectId)) {
            return MessageManager.getInstance(context).buildMessageReturn(-5040501,
                    "objectId不能为空！", null);
        }
        if (TextUtils.isEmpty(eventType)) {
            return MessageManager.getInstance(context).buildMessageReturn(-5040502,
                    "eventType不能为空！", null);
        }
        if (TextUtils.isEmpty(actionId)) {
            return MessageManager.getInstance(context).buildMessageReturn(-5040503,
                    "actionId不能为空！", null);
        }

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
                        // A value that is itself JSON, such as {"c":2} or [1,2], rejects the whole
                        // message while the loop still fills the map. A plain value fails both
                        // trial parses and prints two stack traces.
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
            // An empty timeKey, including an absent one, sends a one-off click event. Otherwise
            // the event is started as timed and keyed by timeKey.
            if (TextUtils.isEmpty(timeKey)) {
                AnalyticsManager.getInstance(StatisticAgent.app).reportClickEvent(objectId, eventType,
                        actionId, hashMap);
            } else {
                AnalyticsManager.getInstance(StatisticAgent.app).startTimedEvent(objectId, eventType,
                        actionId, hashMap, timeKey);
            }

            return MessageManager.getInstance(context).buildMessageReturn(1,
                    null, null);
        } else {
            return MessageManager.getInstance(context).buildMessageReturn(-1,
                    "非法埋点", null);
        }
    }
}
