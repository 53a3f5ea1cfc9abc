/*
 * Shows the list of K-line settings inside a tztKLineSettingListFragment. onInit inflates the
 * layout, reuses a fragment already in the container or adds a new one, and hands it the activity
 * callback. It then sets the title from mTitle and shows the layout.
 */
package com.jalrevo.activity.hq.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.hq.paihang.fragment.tztKLineSettingListFragment;
import com.jalrevo.app.tztActivityBase;

import app.codes.ResourceUtils;

/**
* @Description : K线个性化设置列表
*
* K线个性化，参数设置列表
**/
public class tztKLineSettingListActivity extends tztActivityBase 
{
	public tztKLineSettingListFragment settingListFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onInit()
	{
		//加载整体布局
		mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this,"tzt_activity_klinesettinglist_layout"), null);
		mBodyLayout.initLayout(this, this);
		FragmentManager fm = getSupportFragmentManager();	
		settingListFragment = (tztKLineSettingListFragment) fm.findFragmentById(ResourceUtils.getViewId(this,"tzt_klinesettinglist_fragment"));
		//加载activityFragment
		if (settingListFragment == null) {
			settingListFragment = new tztKLineSettingListFragment();
			// commit is queued, not run at once; only setCallback is called on the fragment before
			// setContentView.
			fm.beginTransaction().add(ResourceUtils.getViewId(this,"tzt_klinesettinglist_fragment"),settingListFragment).commit();
		}
		settingListFragment.setCallback(mCallActivityCallBack);	
		setTitle();
		setContentView(mBodyLayout);
	}
	
	public void setTitle()
	{
		super.setTitle(mTitle);
	}
	
	//重置activity主题
	@Override
	public void setActivityTheme()
	{
		// Uses the fixed white compat theme for this screen.
		setTheme(ResourceUtils.getStyleId(getApplicationContext(), "tzt_ThemeCompat.White"));
	}
	
	/**
	 * Empty with no super call, so skin changes leave this screen as it is.
	 */
	@Override
	public void changeSkinType()
	{
	}
	
	
}
