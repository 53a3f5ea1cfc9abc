/*
 * Portrait minute-price view that keeps the landscape parent's behaviour and only sets row height
 * to 20 dp and header height to 15 dp after the parent constructor returns.
 */
package com.hq.trendtech.widget.trendview;

import android.content.Context;
import android.util.AttributeSet;

import com.hq.trendtech.widget.trendviewlandscape.tztTrendLandscapeMinPriceView;

import app.codes.ResourceUtils;

public class tztTrendMinPriceView extends tztTrendLandscapeMinPriceView {
	public tztTrendMinPriceView(Context context) {
		this(context, null);
	}

	public tztTrendMinPriceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public tztTrendMinPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		rowHeight = ResourceUtils.intDpToPx(20);
		headerHeight = ResourceUtils.intDpToPx(15);
	}
}
