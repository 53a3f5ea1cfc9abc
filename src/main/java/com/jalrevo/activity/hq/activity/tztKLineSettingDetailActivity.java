/*
 * Shows a detail screen for one K-line setting, hosted in a tztKLineSettingDetailFragment. onInit
 * adds or reuses the fragment and sets the title. When the fragment's parameter has settings, it
 * reveals the title bar's right view and refreshes input state before showing the layout. Keyboard
 * events either apply or reset the fragment's parameters or recolor the right view, and inputs are
 * applied again on destroy.
 */
package com.jalrevo.activity.hq.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.control.widget.tztTitleBarBase;
import com.hq.paihang.fragment.tztKLineSettingDetailFragment;
import com.jalrevo.app.tztActivityBase;

import app.codes.ResourceUtils;

/**
* @Description : K线个性化设置参数说明
*
* K线个性化设置参数说明
**/
public class tztKLineSettingDetailActivity extends tztActivityBase
{
	public tztKLineSettingDetailFragment settingDetailFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onInit()
	{
		//加载整体布局
		mBodyLayout = (tztRelativeLayout) LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this,"tzt_activity_klinesettingdetail_layout"), null);
		mBodyLayout.initLayout(this, this);
		FragmentManager fm = getSupportFragmentManager();	
		settingDetailFragment = (tztKLineSettingDetailFragment) fm.findFragmentById(ResourceUtils.getViewId(this,"tzt_klinesettingdetail_fragment"));
		//加载activityFragment
		if (settingDetailFragment == null) {
			settingDetailFragment = new tztKLineSettingDetailFragment();
			// commitNow runs the transaction at once, unlike the commit used in the other screens,
			// so the fragment is added before getParam and refreshInputState run below.
			fm.beginTransaction().add(ResourceUtils.getViewId(this,"tzt_klinesettingdetail_fragment"),settingDetailFragment).commitNow();
		}
		settingDetailFragment.setCallback(mCallActivityCallBack);	

		setTitle();
		
		if(settingDetailFragment.getParam().hasSettings())
		{
			//设置可编辑参数标题栏
			tztTitleBarBase titleBar = mBodyLayout.getTitleBar();
			if(titleBar != null)
			{
				titleBar.rightView.setVisibility(View.VISIBLE);
				settingDetailFragment.refreshInputState();
			}
		}
		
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

	@Override
	public void onDestroy()
	{
		//应用参数输入框内的内容
		settingDetailFragment.applyInputs();
		super.onDestroy();
	}
	
	@Override
	public void changeSkinType()
	{
	}
	
	@Override
	public void onKeyboardClick(int buttonId)
	{
		// 按键盘事件编号处理
		switch (buttonId)
		{
			// Buttons 3 and 2 set the right view's text to the selected and white colors; a right
			// view that is not a TextView is left unchanged.
			case 3:
				//设置取消按钮颜色边框颜色
				View cancelView = mBodyLayout.getTitleBar().rightView; 
				if(cancelView instanceof TextView)
				{
					((TextView)cancelView).setTextColor(ResourceUtils.getColor4(null,"tzt_titlebar_select_text_color"));
				}
				break;		
			case 66607:
				//应用参数输入框内的内容
				settingDetailFragment.applyInputs();
				break;
			case 1:
				//刷新列表
				settingDetailFragment.resetParams();
				break;
			case 2:
				//设置取消按钮颜色边框颜色
				View titleView = mBodyLayout.getTitleBar().rightView; 
				if(titleView instanceof TextView)
				{
					((TextView)titleView).setTextColor(ResourceUtils.getColor4(null,"tzt_white"));
				}
				break;		
		}
	
	}
}
