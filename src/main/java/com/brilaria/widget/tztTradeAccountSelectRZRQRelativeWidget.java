/*
 * A subclass of the account selector whose click opens the account popup with bottom type 1
 * instead of the base class's 0.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 融资融券账户选择自定义view
 */
public class tztTradeAccountSelectRZRQRelativeWidget extends
		tztTradeAccountSelectRelativeWidget
{
	public tztTradeAccountSelectRZRQRelativeWidget(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	public tztTradeAccountSelectRZRQRelativeWidget(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	/**
	 * 选择点击方法
	 */
	@Override
	public void onSelectClick() 
	{
		// The 1 reaches lookupAccountCode, which uses it to build each account's label.
		showAccountPopup(1);
	}
}
