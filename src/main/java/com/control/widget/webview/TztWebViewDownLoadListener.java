/*
 * Hands every download a web view starts to an ACTION_VIEW intent for its URL, ignoring the user
 * agent, type and size.
 */
package com.control.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** 页面中的下载交给系统浏览器 */
public class TztWebViewDownLoadListener implements DownloadListener {
	private final Context mContext;

	public TztWebViewDownLoadListener(Context context) {
		mContext = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets the intent start from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
