/*
 * Shows a modal dialog that cannot be cancelled, loads the privacy-policy page in a TztWebView and
 * reports the user's choice through the agree and disagree callbacks. showPrivacyPolicy builds the
 * layout, puts the web view into its container, loads the page with the given version as an
 * argument and shows the dialog. close dismisses the dialog and tears down the web view. As the
 * web view's URL listener, the class returns true only for page type 10061, which it forwards to
 * the application's page switcher.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.codes.AppContext;
import app.codes.ResourceUtils;

import com.control.widget.webview.TztWebView;
import com.control.widget.webview.TztWebViewClientUrlDealListener;

import java.util.Map;

public class PrivacyPolicyDialog extends MessageDialog implements TztWebViewClientUrlDealListener {
	/**
	 * Kept so close can remove the web view from it again.
	 */
	public RelativeLayout webContainer;
	public TztWebView	  webView;
	public TextView	  titleView2;

	/**
	 * Called from the disagree button, which does not dismiss the dialog itself, so the callback
	 * must call close if the dialog should go away.
	 */
	public interface DisagreeListener {
		void onDisagree();
	}

	public interface AgreeListener {
		void onAgree();
	}

	@SuppressLint("SetTextI18n")
	public void showPrivacyPolicy(Context context, DisagreeListener disagreeListener, AgreeListener agreeListener, int versionCode) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// 自定义布局
		RelativeLayout layout = (RelativeLayout) inflater.inflate(ResourceUtils.getLayoutId(context, "tzt_dialog_privacy_policy_layout"), null);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		maxWidth = 4 * dm.widthPixels / 5;

		dialog = new Dialog(context, ResourceUtils.getStyleId(context, "superlevel2dialog"));

		//设置对话框不显示标题栏
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		titleView2 = (TextView) layout.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_title_textview"));
		titleView2.setText("隐私保护提示");

		webContainer = (RelativeLayout) layout.findViewById(ResourceUtils.getViewId(context, "tzt_privacy_policy_webview"));
		// Created in code rather than taken from the layout, and sized to fill the container;
		// registering this object as listener sends page-type requests to OnActionPageType.
		webView = new TztWebView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		webView.setBackgroundColor(Color.WHITE);
		webView.setTztWebViewClientUrlDealListener(this);
		webContainer.addView(webView);

		String url = ResourceUtils.getStringValue(null, "privacypolicyurl");
		// The version code is appended as the last_ver query argument, e.g. 57 gives url +
		// '?last_ver=57'; the '?' is added as is, so the resource URL must not already carry a
		// query.
		String urlArgs = "?last_ver=" + versionCode;
		String urlWithArgs = url + urlArgs;
		if (webView != null) {
			webView.loadUrl(urlWithArgs);
			webView.getCurWebView().setScrollbarFadingEnabled(true);
			webView.getCurWebView().setHorizontalScrollBarEnabled(true);
		}
		// 设置取消按钮的监听器
		View disagreeBtn = layout.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_button_disagree"));
		disagreeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disagreeListener.onDisagree();
			}
		});

		// 设置确定按钮的监听器
		View btnOK = layout.findViewById(ResourceUtils.getViewId(context, "tzt_dialog_toolbar_button_agree"));
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				agreeListener.onAgree();
			}
		});

		// 设置触摸对话框意外其他位置是否允许取消对话框,true表示在外部触摸会取消对话框，false表示不能取消
		dialog.setCanceledOnTouchOutside(false);
		// 设置是否可以按退键取消对话框,true表示可以取消，false表示不能取消
		dialog.setCancelable(false);

		// 设置布局
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER); // 显示在中间 X
		lp.width = maxWidth; // 宽度
		window.setAttributes(lp);
		// Shown here directly; because back and outside taps are disabled above, only the two
		// button callbacks lead out.
		dialog.show();
	}

	//关闭对话框
	public void close() {
		// Marks the dialog dismissed before dismissing it; the web view is detached and destroyed,
		// and setting it to null means a second close skips that part.
		dismissed = true;
		if (dialog != null)
			dialog.dismiss();
		if (webView != null) {
			webContainer.removeView(webView);
			webView.destroyAllWebViews();
			webView = null;
		}
	}

	@Override
	public boolean OnReturenBack() {
		// This callback and every other one except OnActionPageType return false.
		return false;
	}

	@Override
	public boolean OnLoadingUrl(String url, Map<String, String> urlArgsMap) {
		return false;
	}

	@Override
	public boolean OnActionCall(String sCommand, Map<String, String> UrlArgs) {
		return false;
	}

	@Override
	public boolean OnActionStock(String sStockCode, String sStockName) {
		return false;
	}

	@Override
	public boolean OnResetContentView(Map<String, String> UrlArgs) {
		return false;
	}

	@Override
	public boolean OnActionPageType(int iPageType, TztWebView TztWebView, String sHTTPURL, Map<String, String> UrlArgs, boolean addbrowseinto) {

		// For page type 10061, the URL goes to the application listener as PARAM_HTTPServer
		// together with the type as text, and true is returned; any other type returns false.
		switch (iPageType) {
			case 10061:
				Bundle bundle = new Bundle();
				bundle.putString("PARAM_HTTPServer", sHTTPURL);
				bundle.putString("PARAM_PAGETYPE", iPageType + "");
				AppContext.getInstance().getListener().changePage(bundle, iPageType, true);
				return true;
			default:
				return false;
		}
	}
}
