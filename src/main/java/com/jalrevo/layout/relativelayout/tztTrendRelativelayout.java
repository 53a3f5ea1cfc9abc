/*
 * When asked to adjust the bottom margin, this layout moves the fast-trade toolbar of its trend
 * view. adjustBottomMargin picks the first child that is a tztTrendLayout, or the selected page of
 * a tztTrendRecyclableViewPager. It sets only that toolbar's bottom margin to offsetY. Without
 * such a view or toolbar it falls back to the base behaviour.
 */
package com.jalrevo.layout.relativelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.control.widget.relativeLayout.tztRelativeLayout;
import com.hq.trendtech.layout.tztTrendLayout;
import com.hq.trendtech.widget.newviewpager.tztTrendRecyclableViewPager;

public class tztTrendRelativelayout extends tztRelativeLayout {
	public tztTrendRelativelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public tztTrendRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void adjustBottomMargin(int offsetX, int offsetY) {
		int intCount = this.getChildCount();

		tztTrendLayout trendLayout = null;
		// The loop stops at the first match, so if there are several trend children only the
		// earliest in child order is adjusted.
		for (int i = 0; i < intCount; i++) {
			View view = getChildAt(i);
			if (view instanceof tztTrendLayout) {
				trendLayout = (tztTrendLayout) view;
				break;
			} else if (view instanceof tztTrendRecyclableViewPager) {
				// The pager's selected page is fetched or created and then cast directly, so every
				// page is expected to be a tztTrendLayout.
				trendLayout = (tztTrendLayout) ((tztTrendRecyclableViewPager) view).getOrCreateView(((tztTrendRecyclableViewPager) view).getSelectionPosition());
				break;
			}
		}

		if (trendLayout != null && trendLayout.getFastTradeToolbarPopup() != null && trendLayout.getFastTradeToolbarPopup().getLayout() != null) {
			LinearLayout fastTradeToolbarLayout = trendLayout.getFastTradeToolbarPopup().getLayout();
			// If the toolbar's parameters are not RelativeLayout.LayoutParams, nothing changes and
			// the base adjustment is skipped as well.
			if (fastTradeToolbarLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fastTradeToolbarLayout.getLayoutParams();
				if (params != null) {
					params.bottomMargin = offsetY;
					// Setting the parameters again makes the toolbar lay out with the new margin.
					fastTradeToolbarLayout.setLayoutParams(params);
				}
			}
		} else {
			super.adjustBottomMargin(offsetX, offsetY);
		}
	}
}
