/*
 * Wraps each child TextView in an AutofitHelper as it is added, using settings read once from the
 * layout's own XML attributes at construction. readAttributes must run before any child arrives,
 * which both constructors ensure, because addView applies autofitEnabled, maxTextSize and
 * lineSpacingMultiplier to every new helper. Helpers are kept in autofitHelpers keyed by their
 * view.
 */
package com.control.widget.autofitTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.WeakHashMap;

// 自适应字体大小的Layout
public class AutofitLayout extends FrameLayout
{
	/**
	 * Autofit on/off for every child helper, defaulting to true when no attributes are given.
	 */
	public boolean autofitEnabled;
	/**
	 * Pixel value from the maxTextSize attribute; -1 means none was set, so each child keeps its
	 * own starting text size as its maximum.
	 */
	public float maxTextSize;
	/**
	 * Holds the value of the precision attribute, -1 when absent; addView passes it to
	 * setPrecision only when positive.
	 */
	public float lineSpacingMultiplier;
	/**
	 * Weak keys let the map drop an entry once its TextView is no longer referenced elsewhere.
	 */
	public WeakHashMap<View, AutofitHelper> autofitHelpers = new WeakHashMap<View, AutofitHelper>();

	public AutofitLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs, 0);
	}

	public AutofitLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs, defStyleAttr);
	}


	public final void readAttributes(Context context, AttributeSet attrs, int defStyle)
	{
		boolean enabled = true;
		int maxTextSize = -1;
		float lineSpacingMultiplier = -1.0f;

		if (attrs != null)
		{
			TypedArray typedArray; 
			typedArray = context.obtainStyledAttributes(attrs, res.AutofitStyleable.AutofitTextView, defStyle, 0);
			enabled = typedArray.getBoolean(res.AutofitStyleable.AutofitTextView_enabled, true);
			maxTextSize = typedArray.getDimensionPixelSize(res.AutofitStyleable.AutofitTextView_maxTextSize, -1);
			lineSpacingMultiplier = typedArray.getFloat(res.AutofitStyleable.AutofitTextView_precision, -1.0f);
			typedArray.recycle();
		}

		this.autofitEnabled = enabled;
		this.maxTextSize = maxTextSize;
		this.lineSpacingMultiplier = lineSpacingMultiplier;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		super.addView(child, index, params);

		// Every child must be a TextView; any other view makes this cast throw ClassCastException.
		TextView textView = (TextView) child;
		// setEnabled(false) here unhooks the helper's listeners and restores the original text
		// size that create had enabled.
		AutofitHelper autofitHelper = AutofitHelper.create(textView)
				.setEnabled(autofitEnabled);

		if (this.lineSpacingMultiplier > 0)
			autofitHelper.setPrecision(this.lineSpacingMultiplier);
		if (this.maxTextSize > 0)
			autofitHelper.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX,
					this.maxTextSize);

		this.autofitHelpers.put(textView, autofitHelper);
	}
}
