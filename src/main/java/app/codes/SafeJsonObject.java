package app.codes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject that reads null or blank text as an empty object.
 */
public class SafeJsonObject extends JSONObject {

    public SafeJsonObject() {
        super();
    }

    public SafeJsonObject(String json) throws JSONException {
        super(json == null || json.trim().length() == 0 ? "{}" : json);
    }
}
