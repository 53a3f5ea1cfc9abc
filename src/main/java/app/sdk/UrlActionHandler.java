/*
 * Dispatches an action to one hook per type string. Every base hook except onType3 throws a
 * NullPointerException via throw null, and onType3 does nothing, so subclasses must override each
 * type they expect.
 */
package app.sdk;

import android.content.Context;

import org.json.JSONObject;

public class UrlActionHandler implements ActionHandler {
	@Override
	public final void handle(Context context, String type, JSONObject o) {
		if ("1".equals(type)) {
			onType1(context, o);
		} else if ("2".equals(type)) {
			onType2(context, o);
		} else if ("3".equals(type)) {
			onType3(context, o);
		} else if ("5".equals(type)) {
			onType5(context, o);
		} else {
			// Any other type, "4" included, lands here with the type passed along.
			onUnknownType(context, type, o);
		}
	}

	public void onType1(Context context, JSONObject o) {
		throw null;
	}

	public void onType2(Context context, JSONObject o) {
		throw null;
	}

	public void onType3(Context context, JSONObject o) {

	}

	public void onType5(Context context, JSONObject o) {
		throw null;
	}

	public void onUnknownType(Context context, String type, JSONObject o) {
		throw null;
	}
}
