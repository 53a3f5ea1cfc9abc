/*
 * Answers an H5 request for the subscriptions tied to a page URL. It fetches the subscribed events
 * for that URL and nests each one's properties, events and event properties into a JSON array.
 * That array goes back as the data of a code 1 reply.
 */
package app.analytics5;

import android.content.Context;
import android.util.Log;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.analytics.config.remote.SubscribeEventBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回订阅列表
 */
public class SubscribeInfoHandler implements IMessageHandler {
    /**
     * Collects the bean's properties into a map, where a later duplicate name overwrites an
     * earlier one. It returns the "h5_url" entry, or null when there is none.
     */
    public final String getH5Url(SubscribeEventBean bean) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (SubscribeEventBean.Property property : bean.getPropertyList()) {
            map.put(property.getName(), property.getValue());
        }

        return map.get("h5_url");
    }

    @Override
    public String handlerMessage(Context context, AppMessage msg) {
        String pageUrl = msg.getContent().optString("pageUrl");

        ArrayList<SubscribeEventBean> events = com.jalvirex.analytics.config.remote.SubscribedEventManager.getInstance().findAllByH5Url(pageUrl);

        JSONArray jsonArray = new JSONArray();
        JSONObject rootJobject;
        try {
            // For a bean named btn1 with properties h5_url=p.html and type=t, and one event
            // click=v with property k=x, the element added is
            // {"p.html":[{"object_id":"btn1","h5_url":"p.html","type":"t","events":[{"click":"v","properties":[{"k":"x"}]}]}]}.
            // Properties are put after object_id, so a property with that name replaces it.
            for (SubscribeEventBean event : events) {
                rootJobject = new JSONObject();
                JSONArray secondJa = new JSONArray();
                JSONObject secondJo = new JSONObject();
                secondJo.put("object_id", event.getName());

                for (SubscribeEventBean.Property p : event.getPropertyList()) {
                    secondJo.put(p.getName(), p.getValue());
                }

                JSONArray thirdJa = new JSONArray();
                for (SubscribeEventBean.Event e : event.getEventList()) {
                    JSONObject thirdJo = new JSONObject();
                    thirdJo.put(e.getName(), e.getValue());

                    JSONArray fourthJa = new JSONArray();
                    for (SubscribeEventBean.Property p : e.getPropertyList()) {
                        JSONObject fourthJo = new JSONObject();
                        fourthJo.put(p.getName(), p.getValue());
                        fourthJa.put(fourthJo);
                    }

                    // Empty lists are left out. An event without properties has no "properties"
                    // key, and a bean without events has no "events" key.
                    if (fourthJa.length() > 0) {
                        thirdJo.put("properties", fourthJa);
                    }

                    thirdJa.put(thirdJo);
                }

                if (thirdJa.length() > 0) {
                    secondJo.put("events", thirdJa);
                }

                secondJa.put(secondJo);
                rootJobject.put(getH5Url(event), secondJa);

                jsonArray.put(rootJobject);
            }
        } catch (JSONException e) {
            // A JSONException stops the whole loop. Entries already appended stay in the array,
            // and the reply is still code 1.
            e.printStackTrace();
        }

        Log.d("Message50400", "Message50400 jsonArray = " + jsonArray.toString());

        return MessageManager.getInstance(context).buildMessageReturn(1,
                null, jsonArray);
    }
}
