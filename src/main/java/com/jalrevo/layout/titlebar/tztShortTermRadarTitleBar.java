/*
 * Title bar with a back control on the left and a button on the right that opens page 1608 with
 * the URL from string resource "tztshorttermradarsettingurl". findViews looks up the three
 * children and then wires them.
 */
package com.jalrevo.layout.titlebar;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import app.codes.ResourceUtils;

import com.control.widget.tztTitleBarBase;

public class tztShortTermRadarTitleBar extends tztTitleBarBase{

	public tztShortTermRadarTitleBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public tztShortTermRadarTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Left empty, so no background work from the base class runs for this bar.
	 */
	@Override
	public void applyBackground() {
	}

	@Override
	public void findViews() {
		leftView = findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_navbarbackbg")); 
		rightView = findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_searchstock"));
		titleView = findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_textview")); 
		
		setClickListeners(); 
	}

	@Override
	public void setClickListeners() {
		if(leftView != null){
			leftView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both handlers do nothing until the bar is attached to a layout that has a
					// canvas interface; the back control delivers a back-key release with a null
					// event to the activity.
					if(relativeLayout != null && relativeLayout.getCanvasInterface() != null){
						relativeLayout.getActivity().onKeyUp(KeyEvent.KEYCODE_BACK, null);
					}
				}
			});
		}
		if(rightView != null){
			rightView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(relativeLayout != null && relativeLayout.getCanvasInterface() != null){
						Bundle data = new Bundle();
				    	data.putString("PARAM_HTTPServer", 
				    			ResourceUtils.getStringValue(getBarContext(tztShortTermRadarTitleBar.this), 
				    					"tztshorttermradarsettingurl"));
				    	relativeLayout.getCanvasInterface().changePage(data, 1608,true);
					}
				}
			});
		}
	
	}
	
	/**
	 * Gives the anonymous listener the bar's context for the resource lookup.
	 */
	public static Context getBarContext(tztShortTermRadarTitleBar ins){
		return ins.context;
	}
}
