/*
 * Draws a TextView over layered GradientDrawables sharing one corner radius. The base layer is
 * filled first, then a background layer 2 px shorter, which leaves the base showing as a bottom
 * edge. Next the text is drawn, then a foreground layer across the whole view. Padding is raised
 * to at least the radius on each draw, so text stays clear of the corners.
 */
package com.android.thinkive.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.thinkive.framework.util.ScreenUtil;

public class IOSRoundedCornerTextView extends TextView {

	private GradientDrawable mRoundedCornerBG0 = new GradientDrawable();
	private GradientDrawable mRoundedCornerBG = new GradientDrawable();
	private GradientDrawable mRoundedCornerFG = new GradientDrawable();
	private int mCornerRadius = 0;

	private void init() {
		// Only the base layer has a fixed color; the other two layers get theirs through the
		// setters.
		mRoundedCornerBG0.setColor(0xff88888c);
	}

	public IOSRoundedCornerTextView(Context context) {
		super(context);
		init();
	}

	public IOSRoundedCornerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IOSRoundedCornerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void onDraw(Canvas canvas) {

		// 首先进行自身高度修正
		int paddingBottom = getPaddingBottom();
		int paddingRight = getPaddingRight();
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();

		int padding = mCornerRadius;
		// Each side is raised to the radius but never lowered, so larger padding set by callers is
		// kept.
		paddingLeft = paddingLeft < padding ? padding : paddingLeft;
		paddingTop = paddingTop < padding ? padding : paddingTop;
		paddingRight = paddingRight < padding ? padding : paddingRight;
		paddingBottom = paddingBottom < padding ? padding : paddingBottom;

		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

		if (mCornerRadius > 0) {
			// Clears the view's own background so that nothing square shows outside the rounded
			// layers.
			setBackgroundColor(Color.TRANSPARENT);
		}

		// 绘制圆角底色
		mRoundedCornerBG0.setBounds(0, 0, getWidth(), getHeight());
		mRoundedCornerBG0.draw(canvas);

		// 绘制圆角
		mRoundedCornerBG.setBounds(0, 0, getWidth(), getHeight() - 2);// Shadow
		mRoundedCornerBG.draw(canvas);

		// 绘制文字
		super.onDraw(canvas);

		// 绘制选中圆角
		mRoundedCornerFG.setBounds(0, 0, getWidth(), getHeight());
		// Drawn after super.onDraw, so this layer lies over the text.
		mRoundedCornerFG.draw(canvas);
	}

	public void setCornerRadius(int r) {
		// The converted value also serves as the minimum padding in onDraw.
		mCornerRadius = (int) ScreenUtil.dpToPx(getContext(), r);

		mRoundedCornerBG0.setCornerRadius(mCornerRadius);
		mRoundedCornerBG.setCornerRadius(mCornerRadius);
		mRoundedCornerFG.setCornerRadius(mCornerRadius);
	}

	public void setRoundedCornerBgColor(int color) {
		mRoundedCornerBG.setColor(color);
	}

	public void setRoundedCornerBgAlpha(int alpha) {
		mRoundedCornerBG.setAlpha(alpha);
	}

	public void setRoundedCornerFgColor(int color) {
		mRoundedCornerFG.setColor(color);
	}

	public void setRoundedCornerFgAlpha(int alpha) {
		mRoundedCornerFG.setAlpha(alpha);
	}

	public void setRoundedCornerShadowBg(int shadowColor) {

	}
}
