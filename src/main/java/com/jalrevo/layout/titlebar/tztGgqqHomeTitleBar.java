/*
 * Finds the left, search and title views and a share container holding a message counter, all by
 * resource name. Back sends a key-up. Search changes to page 1107 with the code range from
 * StockCodeUtil.getCodeRangeB. The share container changes to page 10061 with a server address
 * read from the string resource "ggqqmsgtipurl". setTipMsgCount shows or hides the counter.
 */
package com.jalrevo.layout.titlebar;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.control.widget.tztTitleBarBase;

import app.codes.ResourceUtils;
import app.codes.StockCodeUtil;

public class tztGgqqHomeTitleBar extends tztTitleBarBase {
	public FrameLayout shareContainer;
	public TextView msgCountView;

	public tztGgqqHomeTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public tztGgqqHomeTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void findViews() {
		leftView = findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_navbarbackbg"));
		rightView = findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_searchstock"));
		titleView = findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_textview"));
		shareContainer = (FrameLayout) findViewById(ResourceUtils.getViewId(context, "tzt_titlebar_share"));
		// shareContainer is dereferenced here, so findViews throws if the layout lacks it.
		// msgCountView is searched for only inside the container.
		msgCountView = (TextView) shareContainer.findViewById(ResourceUtils.getViewId(context, "tv_msg_count"));

		setClickListeners();
	}

	@Override
	public void setClickListeners() {
		if (leftView != null) {
			leftView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (relativeLayout != null && relativeLayout.getCanvasInterface() != null) {
						relativeLayout.getActivity().onKeyUp(KeyEvent.KEYCODE_BACK, null);
					}
				}
			});
		}

		if (rightView != null) {
			rightView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (relativeLayout != null && relativeLayout.getCanvasInterface() != null) {
						Bundle data = new Bundle();
						// The code range is sent as a decimal string under PARAM_GGQQ_STOCKTYPE.
						data.putString("PARAM_GGQQ_STOCKTYPE", "" + StockCodeUtil.getCodeRangeB());
						// The third argument is true only when the current page is not already
						// 1107. For example, when tapped on page 1107 itself, it is false.
						relativeLayout.getCanvasInterface().changePage(data, 1107, (relativeLayout.getPageType() != 1107));
					}
				}
			});
		}
		if (shareContainer != null) {
			shareContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The resource lookup gets a null context. relativeLayout and its canvas
					// interface are used below without checks, so both must be set before this
					// click.
					String url = ResourceUtils.getStringValue(null, "ggqqmsgtipurl");

					Bundle bundle = new Bundle();
					bundle.putString("PARAM_HTTPServer", url);
					relativeLayout.getCanvasInterface().changePage(bundle, 10061, true);
				}
			});
		}
	}

	public void setTipMsgCount(int count) {
		// Zero or negative counts clear and hide the counter. For example, 5 shows "5" and 0 hides
		// it. GONE also removes its space from the layout.
		if (count>0){
			msgCountView.setText(count+"");
			msgCountView.setVisibility(VISIBLE);
		}else{
			msgCountView.setText("");
			msgCountView.setVisibility(GONE);
		}
	}
}
