/*
 * Abstract LinearLayout title bar holding a left button, an optional right "more" button and a
 * title text view. A subclass inflates a layout containing these view ids into itself and then
 * calls initBaseView. That method looks the views up, wires the left button to the hosting
 * Activity's back action and applies the styled title attribute. The setters then change images,
 * listeners, visibility and the left button's right margin.
 */
package com.brirovo.sdk.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderel.common.utils.ResourceUtil;
import com.zalderel.common.utils.StringUtil;
import com.brirovo.sdk.R;

public abstract class BaseTitleBar extends LinearLayout {

	/**
	 * Width in pixels read from a dimension resource in initBaseView. It is used as the left
	 * button's right margin while the right "more" button is shown, and stays 0 until initBaseView
	 * runs.
	 */
	private int buttonSize = 0;
	private ImageButton ib_left;
	private ImageButton ib_right_more;
	private TextView tv_title;

	public BaseTitleBar(Context context) {
		super(context);
	}

	public BaseTitleBar(
			Context context,
			AttributeSet attrs) {
		super(
				context,
				attrs);
	}

	public BaseTitleBar(
			Context context,
			AttributeSet attrs,
			int defStyle) {
		super(
				context,
				attrs,
				defStyle);
	}

	// Walks the ContextWrapper chain to the hosting Activity.
	private static Activity findActivity(
			Context context) {
		// Returns null when it reaches a context that is neither an Activity nor a ContextWrapper,
		// so callers must check the result.
		while (!(context instanceof Activity)) {
			if (!(context instanceof ContextWrapper))
				return null;
			context = ((ContextWrapper) context).getBaseContext();
		}

		return (Activity) context;
	}

	private void setLeftMarginRight(
			int width) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.ib_left.getLayoutParams();
		params.rightMargin = width;
		// Handing the params back through setLayoutParams makes the view request a new layout, so
		// the changed margin takes effect.
		this.ib_left.setLayoutParams(this.ib_left.getLayoutParams());
	}

	public String getTitleText() {
		return this.tv_title.getText().toString();
	}

	public TextView getTitleView() {
		return this.tv_title;
	}

	/**
	 * Must run after the subclass has inflated its layout into this view, or the findViewById
	 * lookups return null and the later calls fail. The back-button listener captures the context
	 * passed here.
	 */
	public void initBaseView(
			final Context context,
			AttributeSet attrs) {
		this.buttonSize = ResourceUtil.getDimenPixelSize(
				context,
				R.dimen.brirovo_demo_title_width_normal);

		this.ib_left = (ImageButton) findViewById(R.id.titlebar_ibtn_left);
		this.ib_right_more = ((ImageButton) findViewById(R.id.brirovo_demo_titlebar_ibtn_right_more));
		this.ib_left.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(
					View view) {
				Activity activity = BaseTitleBar.findActivity(context);
				// With no Activity in the context chain, the click does nothing.
				if (activity != null)
					activity.onBackPressed();
			}
		});
		this.tv_title = ((TextView) findViewById(R.id.titlebar_tv_title));

		float textSize = ResourceUtil.getXmlDef(
				context,
				R.dimen.kwlopen_titlebar_title_textsize);
		// setTextSize(float) treats the value as scaled pixels.
		this.tv_title.setTextSize(textSize);

		if ((attrs != null) && (attrs.getAttributeCount() > 0)) {
			TypedArray typedArray = context.obtainStyledAttributes(
					attrs, R.styleable.KwlTitleBar);
			if (typedArray != null) {
				int indexCount = typedArray.getIndexCount();

				String titleText = null;

				// If the attribute appears more than once, the last value read wins.
				for (int i = 0; i < indexCount; i++) {
					int attr = typedArray.getIndex(i);
					if (attr == R.styleable.KwlTitleBar_kwl_title_text) {
						titleText = typedArray.getString(attr);
					}
				}

				typedArray.recycle();

				// Only a value that StringUtil.isEmpty rejects as empty is skipped, leaving the
				// layout's own title text.
				if (!StringUtil.isEmpty(titleText)) {
					this.tv_title.setText(titleText);
				}

			}
		}
	}

	public void setBack(
			boolean showBack) {
		// Passing true never shows the button again; use setLeftVisibility(View.VISIBLE) for that.
		if (!showBack)
			this.ib_left.setVisibility(View.INVISIBLE);
	}

	public void setLeftImg(
			int resId) {
		this.ib_left.setImageResource(resId);
	}

	public void setLeftImgAndLis(
			int resId,
			android.view.View.OnClickListener listener) {
		this.ib_left.setOnClickListener(listener);
		this.ib_left.setImageResource(resId);
	}

	public void setLeftLis(
			android.view.View.OnClickListener listener) {
		this.ib_left.setOnClickListener(listener);
	}

	public void setLeftVisibility(
			int visibility) {
		// Any value other than VISIBLE (0) becomes INVISIBLE (4), so passing GONE (8) hides the
		// button but keeps its space, and the title does not shift.
		if (visibility != 0) {
			visibility = 4;
		}
		this.ib_left.setVisibility(visibility);
	}

	public void setRightMoreImgAndLis(
			int resId,
			android.view.View.OnClickListener listener) {
		this.ib_right_more.setImageResource(resId);
		this.ib_right_more.setOnClickListener(listener);
		this.ib_right_more.setVisibility(View.VISIBLE);
		// Showing the right button adds one buttonSize of margin to the right of the left button.
		setLeftMarginRight(this.buttonSize);
	}

	public void setRightMoreLis(
			android.view.View.OnClickListener listener) {
		this.ib_right_more.setOnClickListener(listener);
		this.ib_right_more.setVisibility(View.VISIBLE);
		setLeftMarginRight(this.buttonSize);
	}

	public void setRightMoreVisibility(
			int visibility) {
		this.ib_right_more.setVisibility(visibility);
		// Only GONE (8) drops the margin to 0. INVISIBLE (4) keeps both the right button's space
		// and the buttonSize margin.
		if (visibility == 8) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.ib_left.getLayoutParams();
			params.rightMargin = 0;
			setLeftMarginRight(0);
		} else {
			setLeftMarginRight(this.buttonSize);
		}
	}

	public void setTitleText(
			CharSequence text) {
		this.tv_title.setText(text);
	}

	public void setTitleTextColor(
			int color) {
		this.tv_title.setTextColor(color);
	}

	public void setTitleText(
			int strId) {
		this.tv_title.setText(strId);
	}

}
