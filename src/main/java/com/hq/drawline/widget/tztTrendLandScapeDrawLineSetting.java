/*
 * A landscape version of the line settings panel. It keeps the parent's binding, click handling
 * and refresh logic, but uses a wider size and a separate layout resource. That layout must
 * contain every view name bindViews looks up.
 */
package com.hq.drawline.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.codes.ResourceUtils;

import app.trend.api.ToolbarActions;

/**
 * 横屏下的画线工具设置界面
 */
public class tztTrendLandScapeDrawLineSetting extends tztTrendDrawLineSetting {

	public tztTrendLandScapeDrawLineSetting(Context context) {

		this(context, null);
	}

	public tztTrendLandScapeDrawLineSetting(Context context, @Nullable AttributeSet attrs) {

		// The parent constructor first sets the portrait defaults; these lines replace them with
		// 496 by 273 dp before any inflation takes place.
		super(context, attrs);
		layoutWidth = ResourceUtils.intDpToPx(496);
		layoutHeight = ResourceUtils.intDpToPx(273);
	}

	@Override
	public void setDrawLineCallBack(ToolbarActions callBack) {
		
		drawLineCallBack = callBack;
		inflateView();
	}

	@Override
	public void inflateView() {

		LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId
				(getContext(), "tzt_teachlandscapedrawline_setting"), null);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
		params.gravity = Gravity.CENTER;
		layout.setLayoutParams(params);
		//绑定子控件
		bindViews(layout);
		updateColorSelection();
		updateLineStyleSelection();
		updateLineWidthSelection();

		addView(layout);
	}
}
