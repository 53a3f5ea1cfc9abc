// Stand-in for the hybrid web framework's JSON binder (outside code that no registry serves), on
// Gson.
package com.android.thinkive.framework.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonParseUtil {
    private static final Gson GSON = new Gson();

    public static <T> T parseJsonToObject(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T parseJsonToObject(JSONObject json, Class<T> type) {
        return GSON.fromJson(json.toString(), type);
    }

    /** A JSON array as a list of type (the method name is the framework's). */
    public static <T> List<T> paseJsonToList(String json, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(e, type));
        }
        return list;
    }
}
