/*
 * Records (tag, message) pairs for web alerts on show, so a caller can check before showing,
 * record, and remove by message on close; every method locks the instance.
 */
package com.control.widget.webview;

import java.util.ArrayList;

/**
 * 网页弹框记录：同一页面的同一提示未关闭前不再弹出
 */
public class tztWebAlertStruct {

	/** 弹框关闭时移除记录 */
	public interface JsAlertinterface {
		void delectAlertStack(int messageId, int nType, String strMsg);
	}

	private final ArrayList<String[]> mAlertStack = new ArrayList<String[]>();

	/** 未在显示时返回 true */
	public synchronized boolean checkAlertStack(String tag, String message) {
		for (String[] alert : mAlertStack) {
			if (alert[0].equals(tag) && alert[1].equals(message))
				return false;
		}
		return true;
	}

	public synchronized void addAlertStack(String tag, String message) {
		mAlertStack.add(new String[]{tag, message});
	}

	public synchronized void delectAlertStack(String message) {
		// Removal matches on the message alone, across all tags, walking backwards so that
		// removing one entry does not skip the next.
		for (int i = mAlertStack.size() - 1; i >= 0; i--) {
			if (mAlertStack.get(i)[1].equals(message))
				mAlertStack.remove(i);
		}
	}
}
