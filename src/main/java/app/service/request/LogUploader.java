/*
 * Uploads a batch of action records by POST to /logs/ on the server group stored under the key
 * "log", with the body {"actions": [...]}. Success reaches the caller as callback(null), and the
 * response content is dropped.
 */
package app.service.request;

import app.market.config.ParamKeys;
import app.net.model.ResponseCallback;

import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.network.Network;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogUploader extends BaseRequest {

    public void uploadActions(JSONArray actions, ResponseCallback callback)
    {
        IRequestCallback iRequestCallback = new IRequestCallback() {

            @Override
            public void callback(HttpData httpData) {
                callback.callback(null);
            }

            @Override
            public void exception(int code, String message) {
                callback.exception(code, message);
            }
        };

        String[] serverArray = {"http://203.0.113.10:22012"};
        // Sets the log server group in the shared Network instance on every call, replacing any
        // earlier entry, so the "log" key used by post below is present.
        Network.getInstance().server.put("log", serverArray);

        String[][] params = {
                {ParamKeys.dealerIdKey, "00058"}
        };

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("actions", actions);
        } catch (Exception e) {
            e.printStackTrace();
        }

        post("log", "/logs/", params, jsonObj.toString().getBytes(), iRequestCallback);
    }
}
