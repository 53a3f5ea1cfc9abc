/*
 * Static helpers that clear cookies through the com.tencent.smtt cookie classes and show toasts
 * built from the tkh5sdk_common_toast layout. Each cookie method creates and starts the sync
 * manager before removing one kind of cookie. The toast methods share one cached Toast from
 * getToast, which also records that toast's default gravity and offsets the first time it builds
 * it. showToastInCenter then places the toast at the centre, while showToast puts back the
 * recorded defaults with a vertical shift added, so whichever call runs last decides where the
 * toast appears.
 */
package com.jalvirex.android.tkhybridsdk.common;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.jalvirex.android.tkhybridsdk.R;

public class Common {

	/**
	 * One Toast shared by every show call; each call rewrites its gravity, duration and view
	 * before calling show.
	 */
	private static Toast mToast = null;
	/**
	 * These defaults stay 0 until getToast first builds mToast, which is why showToast reads them
	 * only after calling getToast.
	 */
	private static int mDefaultGravity = 0;
	private static int mDefaultXOffset = 0;
	private static int mDefaultYOffset = 0;
	
	/**
	 * 清楚所有cookie
	 * @param context
	 */
	public static void clearAllCookies(Context context) {
		// createInstance comes first so that the getInstance call on the next line has an instance
		// to return.
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
	}

	/**
	 * 清除 Session Cookies
	 * @param context
	 */
	public static void clearSessionCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
	}

	/**
	 * 清除 expired cookie
	 * @param context
	 */
	public static void clearExpiredCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeExpiredCookie();
	}

	private static Toast getToast(Context context) {
		if (mToast == null) {
			// The application context keeps this static, cached toast from holding on to the
			// caller's Activity.
			mToast = new Toast(context.getApplicationContext());
			mDefaultGravity = mToast.getGravity();
			mDefaultXOffset = mToast.getXOffset();
			mDefaultYOffset = mToast.getYOffset();
		}

		return mToast;
	}

	/**
	 * 展示居中的toast
	 * @param context
	 * @param tips 文本
	 * @param duration 展示时间
	 */
	public static void showToastInCenter(Context context, String tips, int duration) {
		// Any failure, such as a null context or a failed inflate, is printed and swallowed, so
		// the caller gets neither a toast nor an error.
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			View tipView = inflater.inflate(R.layout.tkh5sdk_common_toast, null);

			TextView tipsTextView = (TextView) tipView.findViewById(R.id.fxc_kh_toast_tips);
			tipsTextView.setText(tips);

			Toast toast = getToast(context);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(duration);
			toast.setView(tipView);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 居中展示Toast
	 * @param context
	 * @param tips
	 */
	public static void tips(Context context, String tips) {
		showToastInCenter(context, tips, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String tips, int duration, int yOffset) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View tipView = inflater.inflate(R.layout.tkh5sdk_common_toast, null);

		TextView tipsTextView = (TextView) tipView.findViewById(R.id.fxc_kh_toast_tips);
		tipsTextView.setText(tips);

		Toast toast = getToast(context);
		// This restores the defaults captured in getToast, shifted vertically by yOffset. Unlike
		// showToastInCenter, this method lets exceptions reach the caller.
		toast.setGravity(mDefaultGravity, mDefaultXOffset, mDefaultYOffset + yOffset);
		toast.setDuration(duration);
		toast.setView(tipsTextView);
		toast.show();
	}
	
	/**
	 * getString throws Resources.NotFoundException for an unknown id before anything is shown.
	 */
	public static void showToast(Context context, int tipsId, int duration, int yOffset) {
		String tips = context.getString(tipsId);
		showToast(context, tips, duration, yOffset);
	}
}
