/*
 * Requests Android runtime permissions named in a bridge message and reports the outcome back to
 * the web page asynchronously. handlerMessage keeps the message's web view, splits the
 * "|"-separated permission list and starts a TKPermission request. It then returns code 1 at once.
 * When the grant or deny callback fires later, it builds a message with id 60047, and sendToWeb
 * injects it into the page as a callMessage(...) JavaScript call.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.grand.IPermissionCallback;
import com.android.thinkive.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.view.MyWebView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionRequestHandler implements IMessageHandler {
	/**
	 * Holds the web view of the most recent request; the callbacks read this field when they fire,
	 * not when their request began.
	 */
	public MyWebView webView;
	public void sendToWeb(AppMessage msg){
		if (webView != null){
			JSONObject jsonObject = msg.getContent();
			if (jsonObject != null){
				try {
					// The message id is added as funcNo so the page can tell which reply it
					// received.
					jsonObject.put("funcNo",msg.getMsgId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				webView.evaluateJavascript("callMessage(" + jsonObject.toString() + ")", null);
			}
		}
	}

	@Override
	public String handlerMessage(Context context, final AppMessage msg) {

		webView = msg.getWebView();

		String permissions = msg.getContent().optString("permissions");
		// split takes a regex, so the pipe is escaped. "a|b" gives two names, while "|" or "||"
		// gives zero elements because trailing empty strings are dropped, and that triggers the
		// -6004601 error.
		String[] permissionArray = permissions.split("\\|");
		if (permissionArray.length < 1){
			return MessageManager.getInstance().buildMessageReturn(-6004601, "\u6743\u9650\u683c\u5f0f\u4e0d\u6b63\u786e", null);
		}

		// A null context falls back to the framework's current activity; whichever is used must be
		// an Activity or the cast throws.
		TKPermission
				.with((Activity) (context != null ? context : JalvirexInitializer.getInstance().getCurActivity()))
				.permissions(permissionArray)
				.callback(new IPermissionCallback() {
					@Override
					public void onGrant() {
								JSONObject object = new JSONObject();
								try {
									object.put("isGrant","1");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							AppMessage reMsg = new AppMessage(60047,object);
							sendToWeb(reMsg);
					}

					@Override
					public void onDenied(List<String> deniedList) {

							JSONObject object = new JSONObject();
							try {
								object.put("isGrant","0");
								// On denial the page receives isGrant "0" plus the denied
								// permission names as a JSON array.
								object.put("deniedList",new JSONArray(deniedList));
							} catch (JSONException e) {
								e.printStackTrace();
							}

							AppMessage reMsg = new AppMessage(60047,object);
							sendToWeb(reMsg);
					}
					@Override
					public void needShowRationale(List<String> deniedList) {
					}
				})
				.request();

		// Code 1 only means the request was started; the real answer arrives later through
		// sendToWeb.
		return MessageManager.getInstance( context ).buildMessageReturn( 1 , null , null );
	}
}
