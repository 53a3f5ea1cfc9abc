/*
 * Builds MarketConfig objects on demand from one JSON object keyed by market code, and keeps each
 * one it builds. loadJson must run first: until then config is null and loadConfig returns null
 * for every code. A built config is stored in cache, so later calls for that code return the same
 * object without reading the JSON again.
 */
package app.market.config;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util4.NumberUtils;

public class MarketConfigCache {
    /**
     * A code absent from the JSON is never stored here, so every lookup for it goes back to
     * config.
     */
    public static Hashtable<String, MarketConfig> cache = new Hashtable<String, MarketConfig>();
    public static JSONObject config = null;
    
    /**
     * Returns null when config is not loaded, when the code is not in it, or when building throws;
     * a null marketCode also ends in null, because Hashtable.get rejects null keys and the outer
     * catch takes the exception.
     */
    public static MarketConfig loadConfig(final String marketCode) {
        try {
            if (cache != null) {
                MarketConfig conf = cache.get(marketCode);
                if (conf != null) {
                    return conf;
                }
                
                if (config != null && config.has(marketCode)) {
                    conf = new MarketConfig();
                    conf.code = marketCode;
                    // The first two characters become prefix and the rest suffix, so ABCD gives AB
                    // and CD; a code shorter than two characters throws here and the method
                    // returns null.
                    conf.prefix = marketCode.substring(0, 2);
                    conf.suffix = marketCode.substring(2, marketCode.length());
                    JSONObject item = config.optJSONObject(marketCode);
                    // A missing key is read as the string 0 before parsing.
                    conf.power = NumberUtils.parseIntSafe(item.optString("power", "0"));
                    conf.floatFlag = NumberUtils.parseIntSafe(item.optString("float", "0"));
                    conf.unit = NumberUtils.parseIntSafe(item.optString("unit", "0"));
                    
                    // 时间分段
                    if (item.has("timezone")) {
                        JSONArray timezone = item.optJSONArray("timezone");
                        conf.timezones = new String[timezone.length()][2];
                        // A failing timezone entry is logged and stops the loop; rows not reached
                        // keep null open and close values, yet the config is still cached.
                        try {
                            for (int i = 0; i < timezone.length(); i++) {
                                JSONObject obj = timezone.getJSONObject(i);
                                conf.timezones[i][0] = obj.optString("open");
                                conf.timezones[i][1] = obj.optString("close");
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    
                    cache.put(marketCode, conf);
                    return conf;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    public static String getJson() {
        return config == null ? "" : config.toString();
    }
    
    public static boolean loadJson(final String json) throws JSONException {
        // Replaces config but leaves cache as it is, so codes already built keep their earlier
        // MarketConfig; if parsing throws, config keeps its old value.
        config = new JSONObject(json);
        return true;
    }
}
