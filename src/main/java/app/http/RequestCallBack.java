/*
 * Scheduler callback for a plain request. handler takes the "url" entry out of the shared
 * parameter map and sends the remaining entries to that URL through
 * NetRequestHelper.sendRequestWithMap.
 */
package app.http;

import app.util.NetRequestHelper;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.network.ResponseListener;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestCallBack implements CallBack.SchedulerCallBack {

    public HashMap<String, String> params;
    public ResponseListener<JSONObject> listener;

    public RequestCallBack(HashMap<String, String> params, ResponseListener<JSONObject> listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void handler(MessageAction action) {
        String url = params.get("url");
        // The removal changes the stored map, so a repeated handler call has a null URL.
        params.remove("url");
        NetRequestHelper.sendRequestWithMap(url, params, listener);
    }

}
