/*
 * Sets up a screen that hosts a tztWebView10061Fragment inside a custom body layout and keeps a
 * typed reference to its title bar. onInit inflates the layout and reuses or adds the fragment. It
 * then wires the activity callback, runs the title steps and only then shows the layout. The
 * title-bar reference is taken last, after setContentView.
 */
package com.jalrevo.activity.ggqq.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.info.fragment.tztWebView10061Fragment;
import com.jalrevo.activity.common.activity.tztWebview10061Activity;
import com.jalrevo.layout.titlebar.tztGgqqHomeTitleBar;

import model2.MainThreadCallback;

import app.codes.StringUtils;
import app.codes.ResourceUtils;

public class tztGgqqHomeActivity extends tztWebview10061Activity {

	/**
	 * Null unless the layout's title bar is a tztGgqqHomeTitleBar.
	 */
	public tztGgqqHomeTitleBar titleBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onInit() {
		//加载整体布局
		mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this,"tzt_activity_ggqqhome_layout"), null);
		mBodyLayout.initLayout(this, this);
		FragmentManager fm = getSupportFragmentManager();
		// Looks for a fragment already in the container, so a restored activity does not add a
		// second copy.
		mWebViewFragment = (tztWebView10061Fragment)fm.findFragmentById(ResourceUtils.getViewId(this,"tzt_relative_layout"));
		
		//加载webviewFragment
		if (mWebViewFragment == null) {
			mWebViewFragment = new tztWebView10061Fragment();
			fm.beginTransaction().add(ResourceUtils.getViewId(this,"tzt_relative_layout"),mWebViewFragment).commit();
		}
		mWebViewFragment.setCallback(mCallActivityCallBack);	
		//加载标题栏
		onInitTitle();
		setTitle();
		setContentView(mBodyLayout);
		if (mBodyLayout.getTitleBar() instanceof tztGgqqHomeTitleBar) {
			titleBar = (tztGgqqHomeTitleBar) mBodyLayout.getTitleBar();
		}
	}
	
	/**
	 * Empty hook, run before setTitle in onInit.
	 */
	public void onInitTitle()
	{
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	public void setTitle()
	{
		super.setTitle(mTitle);
	}

	@Override
	public void setTitle(String title, String type)
	{
		//防空
		if(mBodyLayout == null ||StringUtils.isEmpty(title))
			return;
		if(type!=null)
			mTitleType = type;
		//判断是否要更新标题
		if(!title.equals(mTitle))
			mTitle = title;
		
		
		new MainThreadCallback() {
			@Override
			public void callBack() {
				//设置标题
				
				mBodyLayout.setTitleInfo(mTitle,"","",mTitleType);
			}
		};
	}

}
