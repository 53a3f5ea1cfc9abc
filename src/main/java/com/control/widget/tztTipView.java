/*
 * Plain LinearLayout subclass offering only the XML inflation constructor.
 */
package com.control.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class tztTipView extends LinearLayout
{
	public tztTipView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}
}
