/*
 * Caps a ScrollView's measured height at maxH pixels when maxH is positive, keeping the parent's
 * measure mode. Example: maxH 300 with a parent spec of AT_MOST 800 becomes AT_MOST 300. maxH
 * stays 0, meaning no cap, until setMaxHeight is called.
 */
package com.control.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class tztMaxHeightScrollView extends ScrollView
{

	public int maxH = 0;
	public tztMaxHeightScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	public tztMaxHeightScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int mode = View.MeasureSpec.getMode(heightMeasureSpec);
		int h = View.MeasureSpec.getSize(heightMeasureSpec);

		if (maxH > 0) 
		{
			if (mode == MeasureSpec.EXACTLY && h > maxH) 
			{
				h = maxH;
			}
			if (mode == MeasureSpec.UNSPECIFIED && h > maxH) 
			{
                h = maxH;
            }
			if (mode == MeasureSpec.AT_MOST && h > maxH) 
			{
                h = maxH;
            }
		}

		// The clamped size is rebuilt into a spec with the original mode, so EXACTLY stays exact,
		// just shorter.
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, mode);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setMaxHeight(int maxh)
	{
		maxH = maxh;
	}
}
