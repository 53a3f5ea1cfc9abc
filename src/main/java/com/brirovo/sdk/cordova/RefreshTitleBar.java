/*
 * Concrete title bar that adds a refresh button and a progress bar on the right. Each constructor
 * calls init after the base constructor. init inflates the refresh layout into this view, calls
 * initBaseView, and then looks up the two extra views. startRefresh and stopRefresh swap which of
 * the two is shown, and isRefreshing reads that state back from the button's visibility.
 */
package com.brirovo.sdk.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.brirovo.sdk.R;

public class RefreshTitleBar extends BaseTitleBar {

	private ImageButton title_refresh;
	public ProgressBar pb_title_refresh;

	public RefreshTitleBar(Context context) {
		super(context);
		init(
				context,
				null);
	}

	public RefreshTitleBar(
			Context context,
			AttributeSet attrs) {
		super(
				context,
				attrs);
		init(
				context,
				attrs);
	}

	public RefreshTitleBar(
			Context context,
			AttributeSet attrs,
			int defStyle) {
		super(
				context,
				attrs,
				defStyle);
		init(
				context,
				attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Inflating with attach set to true must come first, so that initBaseView and the lookups
		// below can find the inflated children.
		LayoutInflater.from(
				context).inflate(
						R.layout.kwlopen_title_bar_refresh,
						this,
						true);

		initBaseView(
				context,
				attrs);

		this.title_refresh = ((ImageButton) findViewById(R.id.title_refresh));
		this.pb_title_refresh = ((ProgressBar) findViewById(R.id.pb_title_refresh));
	}

	/**
	 * True only while the button is GONE (8), which startRefresh sets. setRefreshVisibility never
	 * produces GONE, so hiding the button through it leaves this false.
	 */
	public boolean isRefreshing() {
		return 8 == this.title_refresh.getVisibility();
	}

	public void setRefreshLis(
			View.OnClickListener listener) {
		this.title_refresh.setOnClickListener(listener);
	}

	public void setRefreshVisibility(
			int visibility) {
		// Non-VISIBLE values collapse to INVISIBLE (4), keeping the button's space in the layout.
		if (visibility != 0) {
			visibility = 4;
		}
		this.title_refresh.setVisibility(visibility);
	}

	public void setRightImg(
			int resId) {
		this.title_refresh.setImageResource(resId);
		this.title_refresh.setVisibility(View.VISIBLE);
	}

	public void startRefresh() {
		this.title_refresh.setVisibility(View.GONE);
		this.pb_title_refresh.setVisibility(View.VISIBLE);
	}

	public void stopRefresh() {
		this.title_refresh.setVisibility(View.VISIBLE);
		this.pb_title_refresh.setVisibility(View.GONE);
	}
}
