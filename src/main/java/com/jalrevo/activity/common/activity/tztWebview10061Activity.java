/*
 * Shows a web page inside an activity by hosting a tztWebView10061Fragment in the layout's
 * tzt_fragment_container. onInit re-reads the intent, builds the layout, adds the fragment only
 * when none is already attached, and passes the activity's callback to it. reload and
 * handleChangeAsComplete both end in the fragment reloading its page.
 */
package com.jalrevo.activity.common.activity;

import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.info.fragment.tztWebView10061Fragment;
import com.jalrevo.app.tztActivityBase;

import app.codes.ResourceUtils;

/**
 * 网页页面（10061 等）：页面参数 PARAM_HTTPServer 为网页地址或动作地址，由 tztWebView10061Fragment 显示
 */
public class tztWebview10061Activity extends tztActivityBase {

	/**
	 * Set in onInit; null until then, which is why reload checks it.
	 */
	public tztWebView10061Fragment mWebViewFragment;

	@Override
	public void onInit() {
		// Subclasses may have put PARAM_PAGETYPE into the intent just before, so it is read again.
		getIntentData();
		mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "tzt_activity_webview10061_layout"), null);
		mBodyLayout.initLayout(this, this);
		setContentView(mBodyLayout);

		int containerId = ResourceUtils.getViewId(this, "tzt_fragment_container");
		FragmentManager fm = getSupportFragmentManager();
		// After the activity is recreated, the fragment manager may already hold the fragment, so
		// it is looked up first to avoid stacking a second copy on the container.
		mWebViewFragment = (tztWebView10061Fragment) fm.findFragmentById(containerId);
		if (mWebViewFragment == null) {
			// With no intent bundle, the fragment gets a null address and only the page type.
			mWebViewFragment = tztWebView10061Fragment.newInstance(mPageType, mBundle == null ? null : mBundle.getString("PARAM_HTTPServer"));
			fm.beginTransaction().add(containerId, mWebViewFragment).commit();
		}
		// Done outside the null check so a fragment restored by the manager also gets the current
		// activity's callback.
		mWebViewFragment.setCallback(mCallActivityCallBack);
		setTitle(mTitle);
	}

	/** 刷新事件：重新加载网页 */
	public void reload() {
		if (mWebViewFragment != null)
			mWebViewFragment.reloadWebView();
	}

	/** 网页通知首页自定义功能已修改（tztChangeAsComplete）：重新加载以显示 */
	public void handleChangeAsComplete(int type) {
		// The type argument is not used; every change notice leads to the same full reload.
		reload();
	}
}
