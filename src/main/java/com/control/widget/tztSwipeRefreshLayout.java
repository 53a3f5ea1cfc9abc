/*
 * Configures a pull-to-refresh layout with red indicator colours, a 50 dp pull distance and a 200
 * px end offset. Its touch interception drops out for gestures that move sideways.
 */
package com.control.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.codes.ResourceUtils;

/**
 * 横向移动超过30像素时不拦截触摸事件。
 */
public class tztSwipeRefreshLayout extends SwipeRefreshLayout
{
	public float downX = 0f;
	public Context context;
	
	public tztSwipeRefreshLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;
		configureRefresh();
	}
	
	public final void configureRefresh() 
	{
		this.setColorSchemeColors(Color.RED, Color.RED);
		this.setSize(SwipeRefreshLayout.DEFAULT);
		this.setDistanceToTriggerSync(ResourceUtils.intDpToPx(50));
		setProgressViewEndTarget(false, 200);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
			{
				// The down position is the reference for every later move in the same gesture.
				downX = ev.getX();
			}
			break;
			case MotionEvent.ACTION_MOVE:
			{
				float curX = ev.getX();
				// Truncation to int makes 30.9 px count as 30, still intercepted; a move from 100
				// to 135 gives 35 and is left to the child.
				if (((int) Math.abs(curX - downX)) > 30) // 判定为横向滚动, 不拦截
				{
					return false;
				}
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
