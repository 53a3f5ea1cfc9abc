/*
 * A settings panel for drawn lines that lets the user pick one of eight colors, a solid or dotted
 * style, and a thin or thick width. Nothing is built until setDrawLineCallBack stores the
 * ToolbarActions callback and calls inflateView, which inflates the layout, binds each widget to a
 * click listener and paints the current choices. Each click writes one value through the callback
 * and then redraws that group from what the callback reports back. Color uses setOffset/getMode,
 * style uses setLevel/getIndex and width uses setMode/getOffset. Without a callback, every click
 * and refresh returns early.
 */
package com.hq.drawline.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.codes.ResourceUtils;
import app.codes.StringUtils;

import app.trend.api.ToolbarActions;

import app.touch.LineWidth;
import app.touch.LineStyle;

/**
 * 画线工具,画线数据设置选中状态控件
 */
public class tztTrendDrawLineSetting extends LinearLayout {

	/**
	 * 画线工具回调接口
	 */
	public ToolbarActions drawLineCallBack;

	/**
	 * Eight color buttons, filled by bindViews; updateColorSelection maps them in order to indices
	 * 0 to 7.
	 */
	public Button colorOneButton;

	public Button colorTwoButton;

	public Button colorThreeButton;

	public Button colorFourButton;

	public Button colorFiveButton;

	public Button colorSixButton;

	public Button colorSevenButton;

	public Button colorEightButton;

	/**
	 * The solid-style row is a container, a label and a sample line; all three get
	 * fullLineClickListener, so a tap anywhere on the row selects solid.
	 */
	public LinearLayout fullLineLayout;

	public TextView fullLineLabel;

	public View fullLineView;

	/**
	 * The dotted-style row follows the same pattern as the solid row, with dottedLineClickListener
	 * on all three views.
	 */
	public LinearLayout dottedLineLayout;

	public TextView dottedLineLabel;

	public View dottedLineView;

	/**
	 * The thin-width row also puts one listener, thinLineClickListener, on its container, label
	 * and sample.
	 */
	public LinearLayout thinLineLayout;

	public TextView thinLineLabel;

	public View thinLineView;

	/**
	 * The thick-width row also puts one listener, thickLineClickListener, on its container, label
	 * and sample.
	 */
	public LinearLayout thickLineLayout;

	public TextView thickLineLabel;

	public View thickLineView;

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

	/**
	 * The panel is only inflated here, sized from layoutWidth and layoutHeight as they stand at
	 * this moment. Calling it again inflates and adds another panel and rebinds the fields to the
	 * new views.
	 */
	public void setDrawLineCallBack(ToolbarActions callback) {

		drawLineCallBack = callback;
		inflateView();
	}

	/**
	 * Only affects panels inflated afterwards, so it must be called before setDrawLineCallBack to
	 * change the size.
	 */
	public void setLayoutHeight(int layoutHeight) {

		this.layoutHeight = layoutHeight;
	}

	public void setLayoutWidth(int layoutWidth) {

		this.layoutWidth = layoutWidth;
	}

	public tztTrendDrawLineSetting(Context context) {

		this(context, null);
	}

	/**
	 * Default size is 273 by 345 dp converted to pixels; no views are created here, so the widget
	 * fields stay null until a callback is set.
	 */
	public tztTrendDrawLineSetting(Context context, @Nullable AttributeSet attrs) {

		super(context, attrs);
		layoutWidth = ResourceUtils.intDpToPx(273);
		layoutHeight = ResourceUtils.intDpToPx(345);

	}

	/**
	 * 绑定View控件
	 */
	public void bindViews(LinearLayout layout) {

		// All eight buttons share colorClickListener, which tells them apart only by their view
		// tag, so each button's tag in the layout must hold its index.
		colorOneButton = layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_button_colorone"));
		colorOneButton.setOnClickListener(colorClickListener);

		colorTwoButton = layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_button_colortwo"));
		colorTwoButton.setOnClickListener(colorClickListener);

		colorThreeButton = layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_button_colorthree"));
		colorThreeButton.setOnClickListener(colorClickListener);

		colorFourButton = layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_button_colorfour"));
		colorFourButton.setOnClickListener(colorClickListener);

		colorFiveButton = layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_button_colorfive"));
		colorFiveButton.setOnClickListener(colorClickListener);

		colorSixButton = layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_button_colorsix"));
		colorSixButton.setOnClickListener(colorClickListener);

		colorSevenButton = layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_button_colorseven"));
		colorSevenButton.setOnClickListener(colorClickListener);

		colorEightButton = layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_button_coloreight"));
		colorEightButton.setOnClickListener(colorClickListener);

		fullLineLayout = layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_drawline_fullline_layout"));
		fullLineLayout.setOnClickListener(fullLineClickListener);

		fullLineLabel = layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_drawline_fullline_lable"));
		fullLineLabel.setOnClickListener(fullLineClickListener);

		this.
				fullLineView = layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_drawline_fullline_view"));
		this.
				fullLineView.setOnClickListener(fullLineClickListener);

		dottedLineLayout = layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_drawline_dottedline_layout"));
		dottedLineLayout.setOnClickListener(dottedLineClickListener);

		dottedLineLabel = layout.findViewById(ResourceUtils.getViewId(getContext(),
				"tzt_drawline_dottedline_lable"));
		dottedLineLabel.setOnClickListener(dottedLineClickListener);

		this.
				dottedLineView = layout.findViewById(ResourceUtils.getViewId(getContext(),
				"tzt_drawline_dottedline_view"));
		this.
				dottedLineView.setOnClickListener(dottedLineClickListener);

		thinLineLayout = layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_drawline_thinline_layout"));
		thinLineLayout.setOnClickListener(thinLineClickListener);

		thinLineLabel = layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_drawline_thinline_lable"));
		thinLineLabel.setOnClickListener(thinLineClickListener);

		this.
				thinLineView = layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_drawline_thinline_view"));
		this.
				thinLineView.setOnClickListener(thinLineClickListener);

		thickLineLayout = layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_drawline_thickline_layout"));
		thickLineLayout.setOnClickListener(thickLineClickListener);

		thickLineLabel = layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_drawline_thickline_lable"));
		thickLineLabel.setOnClickListener(thickLineClickListener);

		thickLineView = layout.findViewById(ResourceUtils.getViewId(getContext(), "tzt_drawline_thickline_view"));
		thickLineView.setOnClickListener(thickLineClickListener);
	}

	public void inflateView() {

		// Inflated without a parent, so the layout parameters are set by hand below instead of
		// coming from the layout's root.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId
				(getContext(), "tzt_teachdrawline_setting"), null);

		// With the defaults this is 273 dp wide and 345 dp high, centred inside this LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
		params.gravity = Gravity.CENTER;
		layout.setLayoutParams(params);


		//绑定子控件
		bindViews(layout);
		// The three refreshes must come after bindViews because they write to the bound fields.
		// They show the callback's existing values, so the panel opens with the current choices
		// highlighted.
		updateColorSelection();
		updateLineStyleSelection();
		updateLineWidthSelection();

		// The inner layout is added last, once it is fully bound and painted.
		addView(layout);
	}

	/**
	 * 颜色点击事件
	 */
	public View.OnClickListener colorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// A click on a view without a tag is ignored, since the tag is the only source of the
			// color index.
			if (view != null && view.getTag() != null) {
				// The tag is turned into text and parsed as an int. For example, a tag of "3"
				// gives index 3.
				int colorIndex = StringUtils.parseInt(view.getTag().toString());
				// The index is parsed before this check, but nothing changes when no callback is
				// set.
				if (drawLineCallBack == null) {
					return;
				}
				// The color index goes out through setOffset, and the redraw below reads it back
				// through getMode. The highlight therefore follows whatever the callback stores.
				drawLineCallBack.setOffset(colorIndex);
				updateColorSelection();
			}

		}
	};

	public void updateColorSelection() {

		if (drawLineCallBack == null) {
			return;
		}
		// Each button is compared against its own index and gets either its selected or its plain
		// drawable. If getMode returns 3, only colorFourButton shows its selected drawable. A
		// value outside 0 to 7 leaves all eight plain.
		int currentColorIndex = drawLineCallBack.getMode();

		if (currentColorIndex == 0) {
			colorOneButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),
					"tzt_drawline_colorone_selected"));
		} else {
			colorOneButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_drawline_colorone"));
		}

		if (currentColorIndex == 1) {
			colorTwoButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),
					"tzt_drawline_colortwo_selected"));
		} else {
			colorTwoButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_drawline_colortwo"));
		}

		if (currentColorIndex == 2) {
			colorThreeButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),
					"tzt_drawline_colorthree_selected"));
		} else {
			colorThreeButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),
					"tzt_drawline_colorthree"));
		}

		if (currentColorIndex == 3) {
			colorFourButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),
					"tzt_drawline_colorfour_selected"));
		} else {
			colorFourButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_drawline_colorfour"));
		}

		if (currentColorIndex == 4) {
			colorFiveButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),
					"tzt_drawline_colorfive_selected"));
		} else {
			colorFiveButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_drawline_colorfive"));
		}

		if (currentColorIndex == 5) {
			colorSixButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),
					"tzt_drawline_colorsix_selected"));
		} else {
			colorSixButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_drawline_colorsix"));
		}

		if (currentColorIndex == 6) {
			colorSevenButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),
					"tzt_drawline_colorseven_selected"));
		} else {
			colorSevenButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_drawline_colorseven"));
		}

		if (currentColorIndex == 7) {
			colorEightButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),
					"tzt_drawline_coloreight_selected"));
		} else {
			colorEightButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_drawline_coloreight"));
		}
	}

	/**
	 * 实线点击事件
	 */
	public View.OnClickListener fullLineClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			if (drawLineCallBack == null) {
				return;
			}

			// The solid style is stored with setLevel, then updateLineStyleSelection reads it back
			// through getIndex.
			drawLineCallBack.setLevel(LineStyle.FULL_LINE);
			updateLineStyleSelection();
		}
	};

	/**
	 * 虚线点击事件
	 */
	public View.OnClickListener dottedLineClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			if (drawLineCallBack == null) {
				return;
			}

			drawLineCallBack.setLevel(LineStyle.DOTTED_LINE);
			updateLineStyleSelection();
		}
	};

	public void updateLineStyleSelection() {

		if (drawLineCallBack == null) {
			return;
		}

		// There are three outcomes: solid selected, dotted selected, or neither. In the last case
		// both rows show the unselected color, and both views of each row are always set together.
		int lineStyleIndex = drawLineCallBack.getIndex();

		if (lineStyleIndex == LineStyle.FULL_LINE) {
			fullLineLabel.setTextColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingselectedcolor"));
			fullLineView.setBackgroundColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingselectedcolor"));


			dottedLineLabel.setTextColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingunselectedcolor"));
			// The dotted sample gets a drawable background for both its states, while the solid
			// sample gets a plain color.
			dottedLineView.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_drawline_dottded_bg"));
		} else if (lineStyleIndex == LineStyle.DOTTED_LINE) {
			dottedLineLabel.setTextColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingselectedcolor"));
			dottedLineView.setBackgroundResource(ResourceUtils.getDrawableId(getContext(),
					"tzt_drawline_dottded_selectedbg"));


			fullLineLabel.setTextColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingunselectedcolor"));
			fullLineView.setBackgroundColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingunselectedcolor"));
		} else {
			fullLineLabel.setTextColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingunselectedcolor"));
			fullLineView.setBackgroundColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingunselectedcolor"));


			dottedLineLabel.setTextColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingunselectedcolor"));
			dottedLineView.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "tzt_drawline_dottded_bg"));
		}
	}


	/**
	 * 粗线点击
	 */
	public View.OnClickListener thickLineClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			if (drawLineCallBack == null) {
				return;
			}
			// The thick width is stored with setMode, then updateLineWidthSelection reads it back
			// through getOffset.
			drawLineCallBack.setMode(LineWidth.THICK);
			updateLineWidthSelection();
		}
	};

	/**
	 * 细线点击
	 */
	public View.OnClickListener thinLineClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			if (drawLineCallBack == null) {
				return;
			}
			drawLineCallBack.setMode(LineWidth.THIN);
			updateLineWidthSelection();
		}
	};

	public void updateLineWidthSelection() {

		if (drawLineCallBack == null) {
			return;
		}

		// As with style, there are three outcomes. A width that is neither THIN nor THICK paints
		// both rows unselected.
		int lineWidth = drawLineCallBack.getOffset();
		if (lineWidth == LineWidth.THIN) {
			thinLineLabel.setTextColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingselectedcolor"));
			thinLineView.setBackgroundColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingselectedcolor"));

			thickLineLabel.setTextColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingunselectedcolor"));
			thickLineView.setBackgroundColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingunselectedcolor"));
		} else if (lineWidth == LineWidth.THICK) {
			thickLineLabel.setTextColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingselectedcolor"));
			thickLineView.setBackgroundColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingselectedcolor"));

			thinLineLabel.setTextColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingunselectedcolor"));
			thinLineView.setBackgroundColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingunselectedcolor"));
		} else {
			thinLineLabel.setTextColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingunselectedcolor"));
			thinLineView.setBackgroundColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingunselectedcolor"));

			thickLineLabel.setTextColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingunselectedcolor"));
			thickLineView.setBackgroundColor(ResourceUtils.getColor4(getContext(),
					"tzt_drawkline_settingunselectedcolor"));
		}
	}
}
