// Stand-in for the account-opening SDK's Cordova fork (outside code that no registry serves): the
// arguments of a cordova.exec call.
package org.apache.kwlcordova;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaArgs {
    private final JSONArray args;

    public CordovaArgs(JSONArray args) {
        this.args = args;
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        return args.getJSONObject(index);
    }

    public String getString(int index) throws JSONException {
        return args.getString(index);
    }
}
