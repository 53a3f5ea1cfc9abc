package app.analytics6;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import app.analytics4.AnalyticsSettings;
import app.http2.RequestParams;

/**
 * Fills a statistics request (autoFill): the app id, a time stamp and "sign", the MD5 of the other
 * pairs sorted by key as "k=v&k=v".
 */
public class RequestSigner {

    public static HashMap<String, String> sign(RequestParams request) {
        TreeMap<String, String> sorted = new TreeMap<>();
        if (request.getParams() != null) {
            sorted.putAll(request.getParams());
        }
        sorted.remove("sign");
        if (!sorted.containsKey("app_id")) {
            String appId = AnalyticsSettings.getInstance().getConfigValue("appId");
            sorted.put("app_id", appId == null ? "" : appId);
        }
        sorted.put("timestamp", String.valueOf(System.currentTimeMillis()));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                    .append(e.getValue() == null ? "" : e.getValue());
        }
        HashMap<String, String> signed = new HashMap<>(sorted);
        signed.put("sign", Md5Utils.md5(text.toString()));
        return signed;
    }
}
