/*
 * Builds framed dialogs from one shared layout and keeps one "current" dialog plus the caller's
 * listeners in static fields. showAlert and showMessage inflate a title and message body and pass
 * it to buildDialog, which adds up to two buttons, sizes the window and shows it. For dialogs
 * built with cancelable true, the internal listeners forward events to the stored caller listeners
 * and clear that shared state on dismiss, so a caller must set its listeners before the dialog
 * they are meant for is shown. Button clicks go through handleButtonClick, where the click
 * listener can keep the dialog open.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.webview.DrawableIds;
import app.webview.IdRes;
import app.webview.LayoutIds2;

public class CommonDialog {

	/**
	 * Set by buildDialog only for dialogs built with cancelable true, and cleared by
	 * internalDismissListener when such a dialog is dismissed.
	 */
	public static Dialog currentDialog;
	/**
	 * Shared by every dialog; when its onClick returns true it is cleared and the dialog
	 * dismisses, and when it returns false both stay.
	 */
	public static ButtonClickListener clickListener;
	public static OnCancelListener cancelListener;
	public static OnDismissListener dismissListener;
	public static OnKeyListener keyListener;

	public static OnCancelListener getCancelListener() {
		return cancelListener;
	}

	public static OnCancelListener setCancelListener(OnCancelListener cancelListener) {
		CommonDialog.cancelListener = cancelListener;
		return CommonDialog.cancelListener;
	}

	public static Dialog getCurrentDialog() {
		return currentDialog;
	}

	public static Dialog setCurrentDialog(Dialog currentDialog) {
		CommonDialog.currentDialog = currentDialog;
		return CommonDialog.currentDialog;
	}

	public static ButtonClickListener getClickListener() {
		return clickListener;
	}

	public static ButtonClickListener setClickListener(ButtonClickListener clickListener) {
		CommonDialog.clickListener = clickListener;
		return CommonDialog.clickListener;
	}

	public static OnDismissListener getDismissListener() {
		return dismissListener;
	}

	public static OnDismissListener setDismissListener(OnDismissListener dismissListener) {
		CommonDialog.dismissListener = dismissListener;
		return CommonDialog.dismissListener;
	}

	public static OnKeyListener getKeyListener() {
		return keyListener;
	}

	/**
	 * which receives the integer tag of the pressed button, 24 for the positive button and 19 for
	 * the negative one, as set in buildDialog.
	 */
	public static interface ButtonClickListener {
		public boolean onClick(DialogInterface dialog, int which);
	}
	
	public static void dismissCurrent(){
		if(currentDialog != null && currentDialog.isShowing()){
			currentDialog.dismiss();
		}
	}

	public static void assignClickListener(ButtonClickListener clickListener){
		CommonDialog.clickListener = clickListener;
	}

	/**
	 * The caller's cancel listener is one-shot: it is cleared right after it runs, so a later
	 * dialog does not inherit it.
	 */
	public static OnCancelListener internalCancelListener = new OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			if (getCancelListener() != null) {
				getCancelListener().onCancel(dialog);
				setCancelListener(null);
			}
		}
	};

	/**
	 * Resets currentDialog and the shared click and cancel listeners before notifying the caller,
	 * then clears the dismiss listener too, so one dialog's state does not carry over to the next.
	 */
	public static OnDismissListener internalDismissListener = new OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			setCurrentDialog(null);
			setClickListener(null);
			setCancelListener(null);
			if (getDismissListener() != null) {
				getDismissListener().onDismiss(dialog);
				setDismissListener(null);
			}
		}
	};

	/**
	 * Returning false when no key listener is stored leaves the key to the dialog's default
	 * handling.
	 */
	public static OnKeyListener internalKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (getKeyListener() != null) {
				return getKeyListener().onKey(dialog, keyCode, event);
			}
			return false;
		}
	};

	/**
	 * Acts on whichever dialog is current at click time, unlike the listener that buildDialog
	 * binds to one dialog.
	 */
	public static OnClickListener buttonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			handleButtonClick(v, getCurrentDialog());
		}
	};

	private static void handleButtonClick(View v, Dialog dialog) {
		boolean result = true;
		// The view's tag must be set and print as an integer; buildDialog stores Integer values,
		// whose toString parses back to the same number.
		int id = Integer.parseInt(v.getTag().toString());
		if (getClickListener() != null) {
			result = getClickListener().onClick(dialog, id);
			if (result) {
				setClickListener(null);
			}
		}
		// With no click listener, result stays true, so the click always closes the dialog; a
		// listener returning false keeps it open.
		if (dialog != null && result) {
			dialog.dismiss();
		}
	}

	public static Dialog buildDialog(Context ctx, View content, String title, String posButtonTitle, String negButtonTitle, boolean cancelable,
			boolean isAlert, WindowManager.LayoutParams params) {
		if (ctx == null) {
			return null;
		}
		// A cancelable dialog replaces the current one only if the old dialog is still showing and
		// its owner activity is alive, and isDestroyed needs API 17; the try still guards the
		// dismiss against failures.
		if (cancelable && currentDialog != null && currentDialog.isShowing() && Build.VERSION.SDK_INT >= 17 && currentDialog.getOwnerActivity() != null
				&& !currentDialog.getOwnerActivity().isDestroyed()) {
			try {
				currentDialog.dismiss();
				currentDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final Dialog dialog = new Dialog(ctx);
		// Bound to this dialog rather than to currentDialog, so a click dismisses the right dialog
		// even when it is not tracked as current.
		final OnClickListener dialogButtonListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleButtonClick(v, dialog);
			}
		};

		LayoutInflater factory = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = factory.inflate(LayoutIds2.dialogFrame, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);

		Button btnNeg = (Button) layout.findViewById(IdRes.negativeButton);
		Button btnPos = (Button) layout.findViewById(IdRes.positiveButton);
		TextView negButtonDivider = (TextView) layout.findViewById(IdRes.negativeButtonDivider);
		// An empty or null positive title leaves the positive button as the layout inflates it.
		if (!TextUtils.isEmpty(posButtonTitle)) {
			btnPos.setTag(Integer.valueOf(24));
			btnPos.setText(posButtonTitle);
			btnPos.setOnClickListener(dialogButtonListener);
			btnPos.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(negButtonTitle)) {
			btnNeg.setTag(Integer.valueOf(19));
			btnNeg.setText(negButtonTitle);
			btnNeg.setOnClickListener(dialogButtonListener);
			btnNeg.setVisibility(View.VISIBLE);
		} else {
			// With no negative button, the divider and the button are hidden and the positive
			// button gets the single-button background.
			negButtonDivider.setVisibility(View.GONE);
			btnNeg.setVisibility(View.GONE);
			btnPos.setBackgroundResource(DrawableIds.singleButtonBackground);
		}
		LinearLayout dialogContent = (LinearLayout) layout.findViewById(IdRes.dialogContent);

		dialogContent.addView(content);

		dialog.setContentView(layout);
		dialog.setOnCancelListener(internalCancelListener);
		// cancelable selects the wiring: either the internal listeners, which reset shared state,
		// or the caller's stored listeners attached directly, in which case nothing is cleared on
		// dismiss.
		if (cancelable) {
			dialog.setOnDismissListener(internalDismissListener);
		} else {
			dialog.setOnDismissListener(CommonDialog.dismissListener);
		}
		if (cancelable) {
			dialog.setOnKeyListener(internalKeyListener);
		} else {
			dialog.setOnKeyListener(CommonDialog.keyListener);
		}
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);

		// 如果不设置宽高的话，会根据手机分辨率自适应，那么结果就是层次不分！
		// 这里要在 show 方法之前设置宽度和高度！
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();

		// The width is 8/9 of the shorter screen side, capped at 320 dp; for example, 1080x2340 px
		// at density 2.75 gives 1080*8/9 = 960 and a cap of (int)(2.75*320) = 880, so 880 px.
		int shorterSide = dm.widthPixels >= dm.heightPixels ? dm.heightPixels : dm.widthPixels;
		int max = (int) (dm.density * 320);
		int w = shorterSide * 8 / 9;
		Log.i("CommonDialog", " dm.density:" + dm.density + " dm.widthPixels:" + dm.widthPixels + " dm.heightPixels:" + dm.heightPixels + " max:" + max + " w:" + w);
		if (w >= max) {
			w = max;
		}

		dialog.getWindow().setLayout(w, LayoutParams.WRAP_CONTENT);
		window.getDecorView().requestLayout();

		if (isAlert) {
			// 需要添加权限 <uses-permission android:name="android.permission.SYSTEM_ALERT_WINDOW"/>
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}

		if (params != null) {
			android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.dimAmount = params.dimAmount;
			lp.alpha = params.alpha; // 0.0-1.0

			dialog.getWindow().setAttributes(lp);
		}

		// For a finishing activity the dialog is returned without being shown and is not recorded
		// as current.
		if (ctx instanceof Activity && (((Activity) ctx).isFinishing() || dialog.isShowing())) {
			return dialog;
		}

		// Both calls run for every dialog that is shown, so the cancelable argument never lets the
		// back key or an outside touch close it; dismissal comes from the buttons or from code.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		if (cancelable) {
			currentDialog = dialog;
		}
		return dialog;
	}

	// 不带 title 的 message + 按钮 对话框
	public static Dialog showAlert(Context ctx, String msg, String posButtonTitle, String negButtonTitle) {
		// A null title hides the title view, and cancelable true makes the dialog tracked as
		// current and wired to the shared listeners.
		return showMessage(ctx, null, msg, posButtonTitle, negButtonTitle, true);
	}

	// title（可为空）+ message + 按钮 对话框
	public static Dialog showMessage(Context ctx, String title, String msg, String posButtonTitle, String negButtonTitle, boolean cancelable) {

		if (ctx == null) {
			return null;
		}

		LayoutInflater factory = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = factory.inflate(LayoutIds2.messageDialog, null);
		TextView titleView = (TextView) layout.findViewById(IdRes.title);

		if (!TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}

		TextView tv = (TextView) layout.findViewById(IdRes.message);
		// Html.fromHtml renders markup in msg, so tag characters in plain text are interpreted
		// rather than shown.
		Spanned span = Html.fromHtml(msg);
		tv.setText(span);

		return buildDialog(ctx, layout, title, posButtonTitle, negButtonTitle, cancelable, false, null);
	}

}
