/*
 * A subclass of the account selector whose click opens the account popup with bottom type 8
 * instead of the base class's 0.
 */
package com.brilaria.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 港股期权账户选择自定义view
 */
public class tztTradeAccountSelecGGQQRelativeWidget extends tztTradeAccountSelectRelativeWidget
{
	public tztTradeAccountSelecGGQQRelativeWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public tztTradeAccountSelecGGQQRelativeWidget(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	/**
	 * 选择点击方法
	 */
	@Override
	public void onSelectClick()
	{
		// The 8 reaches lookupAccountCode, which uses it to build each account's label.
		showAccountPopup(8);
	}

}
