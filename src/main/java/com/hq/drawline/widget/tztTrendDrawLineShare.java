/*
 * A share sheet for a drawing, with four share targets and a cancel entry. The constructor sizes
 * it to 313 by 180 dp and inflates it at once. bindShareItems wires each target to call
 * shareListener.share with its own index from 0 to 3, passing anchorView. Cancel dismisses
 * shareDialog. Taps on the targets do nothing until setShareParams supplies a fragment and an
 * anchor view.
 */
package com.hq.drawline.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseFragment;

import app.popup.FloatPopup;

import app.codes.ResourceUtils;

/**
 * 画线工具,画线分享操作
 */
public class tztTrendDrawLineShare extends LinearLayout {

	/**
	 * 分享接口
	 */
	public BaseFragment shareListener;

	//当前弹框
	public FloatPopup shareDialog;


	/**
	 * 分享时传入的视图
	 */
	public View anchorView;

	/**
	 * 控件宽度
	 */
	public int layoutWidth;

	/**
	 * 控件高度
	 */
	public int layoutHeight;

	public int getLayoutHeight() {

		return layoutHeight;
	}

	public int getLayoutWidth() {

		return layoutWidth;
	}

	public void setLayoutHeight(int layoutHeight) {

		this.layoutHeight = layoutHeight;
	}

	public void setLayoutWidth(int layoutWidth) {

		this.layoutWidth = layoutWidth;
	}

	public tztTrendDrawLineShare(Context context) {

		this(context, null);
	}

	public tztTrendDrawLineShare(Context context, @Nullable AttributeSet attrs) {

		super(context, attrs);
		// The size must be set before inflateView reads it. Because inflation happens in the
		// constructor, the size setters called later do not resize the layout that was already
		// built.
		layoutWidth = ResourceUtils.intDpToPx(313);
		layoutHeight = ResourceUtils.intDpToPx(180);

		inflateView();
	}

	/**
	 * 绑定View控件
	 */
	public void bindShareItems(LinearLayout layout) {

		LinearLayout weixinLayout = layout.findViewById(ResourceUtils.getViewId(null, "tzt_" +
				"drawlineshare_weixin"));
		weixinLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				if (shareListener != null && anchorView != null) {
					// The first argument picks the target by its order in the sheet (0 to 3 across
					// the four entries); the second is 0 for all of them.
					shareListener.share(0, 0, anchorView);
				}
			}
		});


		LinearLayout friendLayout = layout.findViewById(ResourceUtils.getViewId(null, "tzt_drawlineshare_friend"));
		friendLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				if (shareListener != null && anchorView != null) {
					shareListener.share(1, 0, anchorView);
				}
			}
		});


		LinearLayout qqLayout = layout.findViewById(ResourceUtils.getViewId(null, "tzt_drawlineshare_qq"));
		qqLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				if (shareListener != null && anchorView != null) {
					shareListener.share(2, 0, anchorView);
				}
			}
		});


		LinearLayout qqzoneLayout = layout.findViewById(ResourceUtils.getViewId(null, "tzt_drawlineshare_qqzone"));
		qqzoneLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				if (shareListener != null && anchorView != null) {
					shareListener.share(3, 0, anchorView);
				}

			}
		});

		TextView cancelTextView = layout.findViewById(ResourceUtils.getViewId(null, "tzt_drawlinesharecancel"));
		cancelTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Cancel only dismisses the popup, and does nothing if no popup was passed in.
				if(shareDialog != null) {
					shareDialog.dismiss();
				}

			}
		});

	}

	/**
	 * 绘制主体界面
	 */
	public void inflateView() {

		LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(),
				"tzt_teachdrawline_share"), null);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
		params.gravity = Gravity.CENTER;
		layout.setLayoutParams(params);

		//绑定子控件
		bindShareItems(layout);

		addView(layout);
	}

	/**
	 * All three values are held only as references. If the fragment or anchor is left null, the
	 * four share targets ignore taps.
	 */
	public void setShareParams(BaseFragment fragment, FloatPopup dialog, View anchor) {

		shareListener = fragment;
		anchorView = anchor;
		shareDialog = dialog;
	}

}
