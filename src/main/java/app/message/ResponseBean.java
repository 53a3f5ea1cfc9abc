package app.message;

import com.google.gson.JsonElement;

/**
 * A framework answer in its one form (see MessageRequest.normalizeResponse): error number, error
 * text and the results.
 */
public class ResponseBean {
    public int error_no;
    public String error_info;
    public JsonElement results;

}
