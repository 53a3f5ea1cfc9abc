/*
 * Handles an action given by its type string and JSON data.
 */
package app.sdk;

import android.content.Context;

import org.json.JSONObject;

public interface ActionHandler {
	void handle(Context context, String type, JSONObject data);
}
