/*
 * Wraps a single Gson instance; the Type overloads handle generic types such as lists, which a
 * Class cannot express, and the Class overload returns the result already typed.
 */
package json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Object to JSON text and back, through gson.
 */
public class GsonHelper {

    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public String toJson(Object value, Type type) {
        return gson.toJson(value, type);
    }
}
