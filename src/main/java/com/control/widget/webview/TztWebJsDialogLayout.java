/*
 * Answers the button pressed on a web page's alert or confirm dialog: it settles the page's
 * JsResult, then asks the alert record to drop this message.
 */
package com.control.widget.webview;

import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.JsResult;

import base.DialogActionHandler;

/**
 * 网页 alert/confirm 弹框的按钮处理：确定（66）回 confirm，其他回 cancel，并移除弹框记录
 */
public class TztWebJsDialogLayout implements DialogActionHandler {
	private final tztWebAlertStruct.JsAlertinterface mAlertInterface;
	private final String mMessage;
	private JsResult mJsResult;

	public TztWebJsDialogLayout(tztWebViewContainerCallBack container, tztWebAlertStruct.JsAlertinterface alertInterface, String message) {
		mAlertInterface = alertInterface;
		mMessage = message;
	}

	public void setJsResult(JsResult result) {
		mJsResult = result;
	}

	@Override
	public void dealDialogAction(int action, int keyCode, String validation, Dialog dialog) {
		// Enter confirms and any other key cancels; before setJsResult is called, only the record
		// is cleared.
		if (mJsResult != null) {
			if (keyCode == KeyEvent.KEYCODE_ENTER)
				mJsResult.confirm();
			else
				mJsResult.cancel();
		}
		if (mAlertInterface != null)
			mAlertInterface.delectAlertStack(action, keyCode, mMessage);
	}
}
