/*
 * Small UI helpers: one shows a centered toast with a custom layout, and another reads a URL's
 * cookies. createToast stores each new toast's default gravity and offsets in static fields before
 * showToast recenters it, so those fields hold the defaults of the last toast created.
 */
package app.sdk;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;
import android.widget.Toast;

import app.webview.IdRes;
import app.webview.LayoutIds2;

public class ViewUtils {
	public static int gravity;
	public static int xOffset;
	public static int yOffset;

	public static Toast createToast(Context mContext) {
		// The toast is built on the application context, so it does not keep the passed Activity
		// alive.
		Toast tempToast = new Toast(mContext.getApplicationContext());
		gravity = tempToast.getGravity();
		xOffset = tempToast.getXOffset();
		yOffset = tempToast.getYOffset();
		return tempToast;
	}

	public static String getCookie(Context context, String url) {
		CookieSyncManager.createInstance(context).sync();
		return CookieManager.getInstance().getCookie(url);
	}

	public static void showToast(Context context, String message, int time) {
		try {
			View layout = LayoutInflater.from(context).inflate(LayoutIds2.toastLayout, null);

			TextView text = (TextView) layout.findViewById(IdRes.toastText);

			text.setText(message);

			Toast toast = createToast(context);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(time);
			toast.setView(layout);

			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 短时间显示Toast
	 */
	public static void showShortToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}
}
