/*
 * Parses the quote-server list JSON into a TableResponse. Each key under "quote" holds an array of
 * objects whose "ip" values are split into two groups: addresses containing "tcp" and all others.
 * Each group is stored in rowsByKey, under "tcp" + key and under key. The "ver" value becomes the
 * title.
 */
package app.market2;

import android.text.TextUtils;

import app.net.model.TableResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuoteServerParser {

    public static TableResponse parseQuoteServers(String resultStr, ConcurrentHashMap<String, String> mapMyData) throws JSONException {
        TableResponse response = new TableResponse();
        response.rowsByKey = new Hashtable<String, String[]>();
        response.rowsByMultiKey = new Hashtable<String[], String[]>();
        // Null or empty input returns a response with empty tables and no title.
        if (resultStr != null && !resultStr.equals("")) {
            JSONObject jsonObject = new JSONObject(resultStr);
            response.title = jsonObject.optString("ver");
            // getJSONObject and getJSONArray throw JSONException when "quote" or a key's array is
            // missing or mistyped, and the exception propagates to the caller.
            JSONObject quoteObj = jsonObject.getJSONObject("quote");

            Iterator<String> iterator = quoteObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONArray rows = quoteObj.getJSONArray(key);
                List<String>  webScokets = new ArrayList<>();
                List<String>  tcpScokets = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject keyObj = rows.getJSONObject(i);
                    String domain = keyObj.optString("ip", "");
                    // Entries with a missing or empty "ip" are dropped.
                    if(!TextUtils.isEmpty(domain)){
                        // Addresses containing "tcp" are stored under "tcp" + key
                        if(domain.contains("tcp")){
                            tcpScokets.add(domain);
                        }else{
                            webScokets.add(domain);
                        }
                    }
                }
                // Both entries are written for every key, even when a list is empty. For example,
                // key "hq" with ips "tcp-1" and "web-1" gives "tcphq" mapped to ["tcp-1"] and "hq"
                // mapped to ["web-1"].
                response.rowsByKey.put("tcp"+key, tcpScokets.toArray(new String[tcpScokets.size()]));
                response.rowsByKey.put(key, webScokets.toArray(new String[webScokets.size()]));
            }
        }
        return response;
    }
}
