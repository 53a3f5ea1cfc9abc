/*
 * Builds and runs the page where the numeric parameters of one K-line chart indicator are edited,
 * each as a text box paired with a seek bar. onCreate reads the indicator type from the arguments
 * and picks the matching IndicatorConfig from the shared settings. onCreateView then builds the
 * layout once, adds one row per parameter for that type and fills in the heading and help texts.
 * Seek bar release, add, delete, visibility toggle and reset all end in applyInputs, which checks
 * each row against its range, writes the values into the IndicatorConfig, tells the host page
 * whether the inputs differ from the built-in defaults and saves the settings when they changed.
 * itemViews is the state these share: row i stands for parameter slot i.
 */
package com.hq.paihang.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.control.shared.tztKLineParamShared;
import com.control.widget.tztEditText;

import java.util.ArrayList;
import java.util.List;

import app.codes.AppContext;
import app.codes.IndicatorConfig;
import app.codes.ResourceUtils;
import app.codes.StringUtils;

import app.ui2.ActionHandler;

/**
 * K线参数设置指标单独详情设置页面
 */
public class tztKLineSettingDetailFragment extends ActionHandler {
	/**
	 * 是否需要刷新数据
	 */
	public boolean needRfresh = true;
	/**
	 * Root container found in initViews; every setup method searches it for the row list, the
	 * switch and the add button.
	 */
	public LinearLayout mainLayout;
	/**
	 * 主指标/副指标类型
	 */
	public String stockType = "";
	/**
	 * 指标说明
	 */
	public String description = "";
	/**
	 * 使用方法
	 */
	public String remark = "";
	/**
	 * Indicator whose values this page edits, as returned by the shared settings; applyInputs
	 * writes each valid row into it by slot index, and persistIfNeeded saves the settings when it
	 * reports a change.
	 */
	public IndicatorConfig param;
	/**
	 * One inflated row per editable parameter, in slot order; applyInputs, isSameWithParam and
	 * resetParams all read row i as slot i, so rows must be added here in the same order they are
	 * added to the layout.
	 */
	public List<LinearLayout> itemViews = new ArrayList<LinearLayout>();
	/**
	 * 设置参数是否可见的匀线
	 */
	public ImageView visibleImage;
	/**
	 * Row container for the moving-average and VOL modes; it is assigned only by setupMaViews or
	 * setupVolViews, which the list-rebuilding branches of resetParams rely on.
	 */
	public LinearLayout settingList;
	/**
	 * Add-row button of the moving-average and VOL modes; it is hidden once five rows exist,
	 * matching the five parameter slots.
	 */
	public LinearLayout addButton;
	/**
	 * 修改参数布局刷新标志 用于解决拖动seekbar-textchange-seekbar
	 */
	public boolean syncingInput = false;
	/**
	 * 校验是否合法，true表示不合法不让传
	 */
	public boolean isError = false;

	/**
	 * Order matters: initData must pick param before setupByType reads its values, and
	 * updateTitles needs both param and the description texts.
	 */
	public void initViews() {
		mainLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getId(null, "tzt_main_ll"));
		initData();
		setupByType();
		updateTitles();
	}

	/**
	 * 当前输入框的数据和默认参数相比较，相同返回true
	 */
	public boolean isSameWithParam() {
		// Placeholder used when no default entry matches stockType, so the comparison below still
		// has an object to read.
		IndicatorConfig indicator = new IndicatorConfig("", "", true, -1);
		// Defaults come from the bundled resource strings, not from the saved settings: the main
		// indicator parses one entry, the sub indicators parse a list and take the one with the
		// same name.
		if (stockType.equals(tztKLineParamShared.getInstance().getMainIndicator().getName())) {//主指标
			indicator = tztKLineParamShared.parseIndicator(ResourceUtils.getString(null, "tztklinema"));
		} else {//副指标
			List<IndicatorConfig> list = tztKLineParamShared.parseIndicators(ResourceUtils.getString(null, "techindicate"));
			for (IndicatorConfig param : list) {
				if (param.getName().equals(stockType)) {
					indicator = param;
					break;
				}
			}
		}
		if (itemViews == null) {
			return false;
		}
		// When the moving averages are switched off the page always reports a difference, so the
		// host treats the state as changed even if the numbers match.
		if (stockType.equals(tztKLineParamShared.getInstance().getMainIndicator().getName())
				&& !tztKLineParamShared.getInstance().isShowJunXian()) {//将均线设置为不可见,认为要刷新
			return false;
		}
		int index = 0;
		// Counts how many of the five default slots are in use; for defaults 5, 10, 20, -1, -1
		// this gives 3, so a page with two or four rows is reported as different at once.
		for (int i = 0; i < 5; i++) {
			int pNum = indicator.getValue(i);
			if (pNum != -1) {
				index++;
			}
		}
		if (index != itemViews.size()) {//有增加或者减少均线，不相同
			return false;
		}
		// Compares row by row against the default slot of the same index; text that cannot be
		// parsed counts as a difference rather than an error.
		for (int i = 0; i < itemViews.size(); i++) {
			LinearLayout child = itemViews.get(i);
			tztEditText et = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
			int number = 0;
			try {
				number = StringUtils.parseInt(et.getText().toString());
			} catch (Exception e) {
				return false;
			}
			if (number != indicator.getValue(i)) {//有一个不等，返回false
				return false;
			}
		}
		return true;
	}

	/**
	 * 恢复默认参数
	 */
	public void resetParams() {
		// Runs only when the last check found the inputs different from the defaults; the flag is
		// cleared first and recomputed by applyInputs at the end.
		if (!needRfresh) {
			return;
		}
		needRfresh = false;
		isError = false;
		if (StringUtils.isEmpty(stockType)) {
			return;
		}
		// Same default lookup as isSameWithParam, so a reset lands exactly on the values that
		// comparison treats as equal.
		IndicatorConfig indicator = new IndicatorConfig("", "", true, -1);
		if (stockType.equals(tztKLineParamShared.getInstance().getMainIndicator().getName())) {//主指标
			indicator = tztKLineParamShared.parseIndicator(ResourceUtils.getString(null, "tztklinema"));
		} else {//副指标
			List<IndicatorConfig> list = tztKLineParamShared.parseIndicators(ResourceUtils.getString(null, "techindicate"));
			for (IndicatorConfig defaultParam : list) {
				if (defaultParam.getName().equals(stockType)) {
					indicator = defaultParam;
					break;
				}
			}
		}
		// For the moving-average list, reset also forces the lines visible, then clears both
		// itemViews and the layout before re-adding rows so old rows are not kept next to the
		// defaults.
		if (stockType.equals(tztKLineParamShared.getInstance().getMainIndicator().getName())) {
			tztKLineParamShared.getInstance().setShowJunXian(true);
			setVisibleIcon(visibleImage, true);
			settingList.setVisibility(View.VISIBLE);
			itemViews.clear();
			settingList.removeAllViews();
			addButton.setVisibility(View.VISIBLE);
			if (indicator.getFirstValue() != -1) {
				addMaItem(settingList, indicator.getFirstValue());
			}
			if (indicator.getSecondValue() != -1) {
				addMaItem(settingList, indicator.getSecondValue());
			}
			if (indicator.getThirdValue() != -1) {
				addMaItem(settingList, indicator.getThirdValue());
			}
			if (indicator.getFourthValue() != -1) {
				addMaItem(settingList, indicator.getFourthValue());
			}
			if (indicator.getFifthValue() != -1) {
				addMaItem(settingList, indicator.getFifthValue());
			}
		} else if (stockType.equals("VOL")) {
			tztKLineParamShared.getInstance().setShowVolJunXian(true);
			setVisibleIcon(visibleImage, true);
			settingList.setVisibility(View.VISIBLE);
			itemViews.clear();
			settingList.removeAllViews();
			addButton.setVisibility(View.VISIBLE);
			if (indicator.getFirstValue() != -1) {
				addMaItem(settingList, indicator.getFirstValue());
			}
			if (indicator.getSecondValue() != -1) {
				addMaItem(settingList, indicator.getSecondValue());
			}
			if (indicator.getThirdValue() != -1) {
				addMaItem(settingList, indicator.getThirdValue());
			}
			if (indicator.getFourthValue() != -1) {
				addMaItem(settingList, indicator.getFourthValue());
			}
			if (indicator.getFifthValue() != -1) {
				addMaItem(settingList, indicator.getFifthValue());
			}
		} else if (stockType.equals("MACD") || stockType.equals("RSI") || stockType.equals("WR")
				|| stockType.equals("KDJ") || stockType.equals("BOLL") || stockType.equals("ENE")) {
			// For fixed-size indicators the rows are kept and only their texts are rewritten; each
			// setText fires the row's TextWatcher, which moves the seek bar to match.
			if (itemViews == null || itemViews.size() < 1)
				return;

			for (int i = 0; i < itemViews.size(); i++) {
				LinearLayout child = itemViews.get(i);
				EditText et = (EditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
				et.setText("" + indicator.getValue(i));
			}
		}
		// Writes the restored values into param, recomputes needRfresh and notifies the host.
		applyInputs();
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// If stockType matches neither the main indicator nor any listed sub indicator, param
		// keeps its previous value.
		if (stockType.equals(tztKLineParamShared.getInstance().getMainIndicator().getName())) {//主指标
			param = tztKLineParamShared.getInstance().getMainIndicator();
		} else {//副指标
			List<IndicatorConfig> list = tztKLineParamShared.getInstance().getIndicators();
			for (IndicatorConfig indicatorParam : list) {
				if (indicatorParam.getName().equals(stockType)) {
					param = indicatorParam;
					break;
				}
			}
		}
		//获取说明与适用方法，格式：tzt_kline_MA
		description = getResources().getString(ResourceUtils.getStringId(null, "tzt_kline_" + stockType));
		// The usage text uses one shared resource for all types.
		remark = getResources().getString(ResourceUtils.getStringId(null, "tzt_kline_zhu"));
	}

	/**
	 * Builds the switch, row list and add button for the main moving averages from the current
	 * shared settings, and wires the listeners that keep the visibility flag, the list and the
	 * button in step.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void setupMaViews() {
		mainLayout.findViewById(ResourceUtils.getId(null, "tzt_klinesetting_junxianswitch")).setVisibility(View.VISIBLE);
		visibleImage = (ImageView) mainLayout.findViewById(ResourceUtils.getId(null, "tzt_kline_visible"));
		setVisibleIcon(visibleImage, tztKLineParamShared.getInstance().isShowJunXian());
		settingList = (LinearLayout) mainLayout.findViewById(ResourceUtils.getId(null, "tzt_klinesetting_list"));
		settingList.setVisibility(tztKLineParamShared.getInstance().isShowJunXian() ? View.VISIBLE : View.GONE);
		visibleImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the shared flag first; the icon, list and button are then all derived from
				// its new value, and the add button only shows when the lines are visible and
				// fewer than five rows exist.
				tztKLineParamShared.getInstance().toggleJunXian();
				setVisibleIcon(visibleImage, tztKLineParamShared.getInstance().isShowJunXian());
				settingList.setVisibility(tztKLineParamShared.getInstance().isShowJunXian() ? View.VISIBLE : View.GONE);
				addButton.setVisibility(tztKLineParamShared.getInstance().isShowJunXian() && itemViews.size() <= 4 ? View.VISIBLE : View.GONE);
				// Hiding or showing the lines changes what isSameWithParam reports, so the inputs
				// are rechecked and the host notified.
				applyInputs();
			}
		});
		addButton = (LinearLayout) mainLayout.findViewById(ResourceUtils.getId(null, "tzt_klinesetting_addjunxian"));
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adding is refused while the list is hidden and once five rows exist; adding the
				// fifth row hides the button, because the size is checked before the row is added.
				if (settingList.getVisibility() == View.GONE) {
					return;
				}
				if (itemViews.size() > 4) {
					return;
				}
				if (itemViews.size() == 4) {
					addButton.setVisibility(View.GONE);
				}
				// A new row starts at 1, the lower end of the 1 to 250 range.
				addMaItem(settingList, 1);
				applyInputs();
			}
		});

		// One row per stored slot that is in use; a slot holding -1 means that line is not set, so
		// for 5, 10, 20, -1, -1 three rows are built.
		if (param.getFirstValue() != -1) {
			addMaItem(settingList, param.getFirstValue());
		}
		if (param.getSecondValue() != -1) {
			addMaItem(settingList, param.getSecondValue());
		}
		if (param.getThirdValue() != -1) {
			addMaItem(settingList, param.getThirdValue());
		}
		if (param.getFourthValue() != -1) {
			addMaItem(settingList, param.getFourthValue());
		}
		if (param.getFifthValue() != -1) {
			addMaItem(settingList, param.getFifthValue());
		}
		// The add button stays hidden only when all five slots are already filled.
		if (itemViews.size() < 5) {
			addButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 添加均线/vol布局
	 */
	public void addMaItem(LinearLayout lltext, int day) {
		// Inflates one moving-average row with the 1 to 250 range, a delete control shown while
		// its text box has focus, and a seek bar shown otherwise; lltext is the container the row
		// is added to and removed from.
		LayoutInflater inflater = LayoutInflater.from(AppContext.getApplication());
		final LinearLayout child = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_klinesettingdetail_item"), null);
		TextView tvUnit = ((TextView) child.findViewById(ResourceUtils.getId(null, "tv_kline_right")));
		tvUnit.setText("日均线");
		setupSeekItem(child, day, 1, 250);
		final LinearLayout num_text = (LinearLayout) child.findViewById(ResourceUtils.getId(null, "ll_tv_kline_item_delete"));
		final LinearLayout seekbarLayout = (LinearLayout) child.findViewById(ResourceUtils.getId(null, "ll_tv_kline_item_seekbar"));
		final tztEditText et = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
		et.setGravity(Gravity.CENTER);
		et.bindKeyboard(this, et);

		// Focus swaps the seek bar for the delete control and back, so a row can only be deleted
		// while it is being typed into.
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				tztEditText tempEt = (tztEditText) v;
				tempEt.onInputChanged(tempEt, tempEt.getText().toString());
				if (hasFocus) {
					num_text.setVisibility(View.VISIBLE);
					seekbarLayout.setVisibility(View.GONE);
				} else {
					num_text.setVisibility(View.GONE);
					seekbarLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		TextView tvDelete = (TextView) child.findViewById(ResourceUtils.getId(null, "tv_kline_item_delete"));
		// Removing a row frees a slot, so the add button comes back, and the remaining rows shift
		// down one slot on the next applyInputs.
		tvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lltext.removeView(child);
				addButton.setVisibility(View.VISIBLE);
				itemViews.remove(child);
				applyInputs();
			}
		});
		// Added to itemViews and to the layout in the same call, keeping list index and display
		// order the same.
		itemViews.add(child);
		lltext.addView(child);
	}

	/**
	 * 添加macd参数
	 */
	@SuppressWarnings("deprecation")
	public void addMacdItems(int num1, int num2, int num3) {
		// Builds the three MACD rows, short 5 to 40, long 10 to 100 and M 2 to 40, with
		// explanatory text lines between them.
		LinearLayout lltext = (LinearLayout) mainLayout.findViewById(ResourceUtils.getId(null, "tzt_klinesetting_list"));
		lltext.setVisibility(View.VISIBLE);
		LayoutInflater inflater;

		// The explanatory text lines go into the layout only, not into itemViews, so the three
		// parameter rows stay at indexes 0, 1 and 2.
		LinearLayout item_layout = new LinearLayout(AppContext.getApplication());
		LinearLayout.LayoutParams item_layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		item_layoutParams.setMargins(ResourceUtils.dip2px(10), ResourceUtils.dip2px(10), ResourceUtils.dip2px(10), ResourceUtils.dip2px(10));
		item_layout.setLayoutParams(item_layoutParams);
		item_layout.setGravity(Gravity.CENTER_VERTICAL);
		item_layout.setOrientation(LinearLayout.VERTICAL);
		TextView descriptionView = new TextView(AppContext.getApplication());
		ViewGroup.LayoutParams descriptionParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		descriptionView.setLayoutParams(descriptionParams);
		descriptionView.setText("DIFF:收盘价短期与长期平滑移动平均值的差");
		descriptionView.setTextSize(14);
		descriptionView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_comm_text_color_1"));
		item_layout.addView(descriptionView);
		lltext.addView(item_layout);

		inflater = LayoutInflater.from(AppContext.getApplication());
		LinearLayout child = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_klinesettingdetail_item"), null);
		TextView tvleft = (TextView) child.findViewById(ResourceUtils.getId(null, "tv_kline_left"));
		tvleft.setVisibility(View.VISIBLE);
		tvleft.setText("短期");
		final tztEditText et = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
		et.setGravity(Gravity.CENTER);
		et.bindKeyboard(this, et);

		// The range here must match the MACD checks in applyInputs for index 0; the same holds for
		// the other two rows.
		setupSeekItem(child, num1, 5, 40);
		itemViews.add(child);
		lltext.addView(child);

		child = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_klinesettingdetail_item"), null);
		tvleft = (TextView) child.findViewById(ResourceUtils.getId(null, "tv_kline_left"));
		tvleft.setVisibility(View.VISIBLE);
		tvleft.setText("长期");
		final tztEditText et1 = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
		et1.setGravity(Gravity.CENTER);
		et1.bindKeyboard(this, et1);

		setupSeekItem(child, num2, 10, 100);
		itemViews.add(child);
		lltext.addView(child);

		item_layout = new LinearLayout(AppContext.getApplication());
		item_layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		item_layoutParams.setMargins(ResourceUtils.dip2px(10), ResourceUtils.dip2px(10), ResourceUtils.dip2px(10), ResourceUtils.dip2px(10));
		item_layout.setLayoutParams(item_layoutParams);
		item_layout.setGravity(Gravity.CENTER_VERTICAL);
		item_layout.setOrientation(LinearLayout.VERTICAL);
		descriptionView = new TextView(AppContext.getApplication());
		descriptionParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		descriptionView.setLayoutParams(descriptionParams);
		descriptionView.setText("DEA:DIFF的M日平滑移动平均值");
		descriptionView.setTextSize(14);
		descriptionView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_comm_text_color_1"));
		item_layout.addView(descriptionView);
		lltext.addView(item_layout);

		child = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_klinesettingdetail_item"), null);
		tvleft = (TextView) child.findViewById(ResourceUtils.getId(null, "tv_kline_left"));
		tvleft.setVisibility(View.VISIBLE);
		tvleft.setText("M");
		final tztEditText et3 = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
		et3.setGravity(Gravity.CENTER);
		et3.bindKeyboard(this, et3);

		setupSeekItem(child, num3, 2, 40);
		itemViews.add(child);
		lltext.addView(child);

		item_layout = new LinearLayout(AppContext.getApplication());
		item_layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		item_layoutParams.setMargins(ResourceUtils.dip2px(10), ResourceUtils.dip2px(10), ResourceUtils.dip2px(10), ResourceUtils.dip2px(10));
		item_layout.setLayoutParams(item_layoutParams);
		item_layout.setGravity(Gravity.CENTER_VERTICAL);
		item_layout.setOrientation(LinearLayout.VERTICAL);
		descriptionView = new TextView(AppContext.getApplication());
		descriptionParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		descriptionView.setLayoutParams(descriptionParams);
		descriptionView.setText("MACD:2倍的(DIFF-DEA)");
		descriptionView.setTextSize(14);
		descriptionView.setTextColor(ResourceUtils.getColor(null, "tzt_v23_comm_text_color_1"));
		item_layout.addView(descriptionView);
		lltext.addView(item_layout);

	}

	/**
	 * rsi设置参数
	 */
	public void addRsiItems(int num1, int num2, int num3) {
		// Builds three RSI rows, each 2 to 100, with no side labels.
		LinearLayout lltext = (LinearLayout) mainLayout.findViewById(ResourceUtils.getId(null, "tzt_klinesetting_list"));
		lltext.setVisibility(View.VISIBLE);
		// Starts a new itemViews list so the rows built here take indexes 0 to 2.
		itemViews = new ArrayList<LinearLayout>();
		LayoutInflater inflater = LayoutInflater.from(AppContext.getApplication());

		LinearLayout child = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_klinesettingdetail_item"), null);
		final tztEditText et = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
		et.setGravity(Gravity.CENTER);
		et.bindKeyboard(this, et);
		setupSeekItem(child, num1, 2, 100);
		itemViews.add(child);
		lltext.addView(child);

		child = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_klinesettingdetail_item"), null);
		final tztEditText et1 = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
		et1.setGravity(Gravity.CENTER);
		et1.bindKeyboard(this, et1);
		setupSeekItem(child, num2, 2, 100);
		itemViews.add(child);
		lltext.addView(child);

		child = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_klinesettingdetail_item"), null);
		final tztEditText et3 = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
		et3.setGravity(Gravity.CENTER);
		et3.bindKeyboard(this, et3);
		setupSeekItem(child, num3, 2, 100);
		itemViews.add(child);
		lltext.addView(child);
	}

	/**
	 * 添加kdj参数
	 */
	@SuppressWarnings("deprecation")
	public void addKdjItems(int num1, int num2, int num3) {
		// Builds the three KDJ rows: the first 1 to 100, the other two 2 to 40, matching the KDJ
		// checks in applyInputs.
		LinearLayout lltext = (LinearLayout) mainLayout.findViewById(ResourceUtils.getId(null, "tzt_klinesetting_list"));
		lltext.setVisibility(View.VISIBLE);
		itemViews = new ArrayList<LinearLayout>();
		LayoutInflater inflater;
		LinearLayout child;

		inflater = LayoutInflater.from(AppContext.getApplication());
		child = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_klinesettingdetail_item"), null);
		final tztEditText et = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
		et.setGravity(Gravity.CENTER);
		et.bindKeyboard(this, et);
		setupSeekItem(child, num1, 1, 100);
		itemViews.add(child);
		lltext.addView(child);

		child = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_klinesettingdetail_item"), null);
		final tztEditText et1 = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
		et1.setGravity(Gravity.CENTER);
		et1.bindKeyboard(this, et1);
		setupSeekItem(child, num2, 2, 40);
		itemViews.add(child);
		lltext.addView(child);

		child = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_klinesettingdetail_item"), null);
		final tztEditText et3 = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
		et3.setGravity(Gravity.CENTER);
		et3.bindKeyboard(this, et3);
		setupSeekItem(child, num3, 2, 40);
		itemViews.add(child);
		lltext.addView(child);
	}

	/**
	 * 添加boll参数
	 */
	@SuppressWarnings("deprecation")
	public void addBollItems(int num1, int num2) {
		// Builds the two BOLL rows, 5 to 100 and 2 to 100; the second hides its right-hand label.
		LinearLayout lltext = (LinearLayout) mainLayout.findViewById(ResourceUtils.getId(null, "tzt_klinesetting_list"));
		lltext.setVisibility(View.VISIBLE);
		itemViews = new ArrayList<LinearLayout>();
		LayoutInflater inflater;
		LinearLayout child;

		inflater = LayoutInflater.from(AppContext.getApplication());
		child = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_klinesettingdetail_item"), null);
		TextView tvleft = (TextView) child.findViewById(ResourceUtils.getId(null, "tv_kline_left"));
		tvleft.setVisibility(View.VISIBLE);
		tvleft.setText("标准差");
		final tztEditText et = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
		et.setGravity(Gravity.CENTER);
		et.bindKeyboard(this, et);
		setupSeekItem(child, num1, 5, 100);
		itemViews.add(child);
		lltext.addView(child);

		child = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_klinesettingdetail_item"), null);
		tvleft = (TextView) child.findViewById(ResourceUtils.getId(null, "tv_kline_left"));
		tvleft.setVisibility(View.VISIBLE);
		tvleft.setText("宽度");
		((TextView) child.findViewById(ResourceUtils.getId(null, "tv_kline_right"))).setVisibility(View.INVISIBLE);
		final tztEditText et2 = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
		et2.setGravity(Gravity.CENTER);
		et2.bindKeyboard(this, et2);
		setupSeekItem(child, num2, 2, 100);
		itemViews.add(child);
		lltext.addView(child);
	}

	/**
	 * 添加ene参数
	 */
	@SuppressWarnings("deprecation")
	public void addEneItems(int num1, int num2, int num3) {
		// Builds the three ENE rows N, M1 and M2, each 2 to 120, with the right-hand labels
		// hidden.
		LinearLayout lltext = (LinearLayout) mainLayout.findViewById(ResourceUtils.getId(null, "tzt_klinesetting_list"));
		lltext.setVisibility(View.VISIBLE);
		itemViews = new ArrayList<LinearLayout>();
		LayoutInflater inflater;
		LinearLayout child;

		inflater = LayoutInflater.from(AppContext.getApplication());
		child = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_klinesettingdetail_item"), null);
		TextView tvleft = (TextView) child.findViewById(ResourceUtils.getId(null, "tv_kline_left"));
		tvleft.setVisibility(View.VISIBLE);
		tvleft.setText("N");
		((TextView) child.findViewById(ResourceUtils.getId(null, "tv_kline_right"))).setVisibility(View.INVISIBLE);
		final tztEditText et = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
		et.setGravity(Gravity.CENTER);
		et.bindKeyboard(this, et);
		setupSeekItem(child, num1, 2, 120);
		itemViews.add(child);
		lltext.addView(child);

		child = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_klinesettingdetail_item"), null);
		tvleft = (TextView) child.findViewById(ResourceUtils.getId(null, "tv_kline_left"));
		tvleft.setVisibility(View.VISIBLE);
		tvleft.setText("M1");
		((TextView) child.findViewById(ResourceUtils.getId(null, "tv_kline_right"))).setVisibility(View.INVISIBLE);
		final tztEditText et2 = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
		et2.setGravity(Gravity.CENTER);
		et2.bindKeyboard(this, et2);
		setupSeekItem(child, num2, 2, 120);
		itemViews.add(child);
		lltext.addView(child);

		child = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_klinesettingdetail_item"), null);
		tvleft = (TextView) child.findViewById(ResourceUtils.getId(null, "tv_kline_left"));
		tvleft.setVisibility(View.VISIBLE);
		tvleft.setText("M2");
		((TextView) child.findViewById(ResourceUtils.getId(null, "tv_kline_right"))).setVisibility(View.INVISIBLE);
		final tztEditText et3 = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
		et3.setGravity(Gravity.CENTER);
		et3.bindKeyboard(this, et3);
		setupSeekItem(child, num3, 2, 120);
		itemViews.add(child);
		lltext.addView(child);
	}

	/**
	 * 类型分类,调用不同设置方法
	 */
	public void setupByType() {
		// The main-indicator name is checked first, so it takes the moving-average layout even if
		// it also equals one of the literal type names; a type matching no branch builds no rows
		// and leaves itemViews empty.
		if (stockType.equals(tztKLineParamShared.getInstance().getMainIndicator().getName())) {//主指标
			setupMaViews();
		} else if (stockType.equals("VOL")) {//vol
			setupVolViews();
		} else if (stockType.equals("MACD")) {
			addMacdItems(param.getFirstValue(), param.getSecondValue(), param.getThirdValue());
		} else if (stockType.equals("RSI")) {
			addRsiItems(param.getFirstValue(), param.getSecondValue(), param.getThirdValue());
		} else if (stockType.equals("WR")) {
			addWrItems(param.getFirstValue());
		} else if (stockType.equals("KDJ")) {
			addKdjItems(param.getFirstValue(), param.getSecondValue(), param.getThirdValue());
		} else if (stockType.equals("BOLL")) {
			addBollItems(param.getFirstValue(), param.getSecondValue());
		} else if (stockType.equals("ENE")) {
			addEneItems(param.getFirstValue(), param.getSecondValue(), param.getThirdValue());
		}
	}

	/**
	 * 设置vol滚动条布局
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void setupVolViews() {
		// Same layout and behaviour as setupMaViews, but bound to the VOL visibility flag in the
		// shared settings.
		mainLayout.findViewById(ResourceUtils.getId(null, "tzt_klinesetting_junxianswitch")).setVisibility(View.VISIBLE);
		visibleImage = (ImageView) mainLayout.findViewById(ResourceUtils.getId(null, "tzt_kline_visible"));
		setVisibleIcon(visibleImage, tztKLineParamShared.getInstance().isShowVolJunXian());
		settingList = (LinearLayout) mainLayout.findViewById(ResourceUtils.getId(null, "tzt_klinesetting_list"));
		settingList.setVisibility(tztKLineParamShared.getInstance().isShowVolJunXian() ? View.VISIBLE : View.GONE);
		visibleImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tztKLineParamShared.getInstance().toggleVolJunXian();
				setVisibleIcon(visibleImage, tztKLineParamShared.getInstance().isShowVolJunXian());
				settingList.setVisibility(tztKLineParamShared.getInstance().isShowVolJunXian() ? View.VISIBLE : View.GONE);
				// The add button only shows when the VOL lines are visible and fewer than five
				// rows exist.
				addButton.setVisibility(tztKLineParamShared.getInstance().isShowVolJunXian() && itemViews.size() <= 4 ? View.VISIBLE : View.GONE);
				applyInputs();
			}
		});
		addButton = (LinearLayout) mainLayout.findViewById(ResourceUtils.getId(null, "tzt_klinesetting_addjunxian"));
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (settingList.getVisibility() == View.GONE) {
					return;
				}
				if (itemViews.size() > 4) {
					return;
				}
				if (itemViews.size() == 4) {
					addButton.setVisibility(View.GONE);
				}
				addMaItem(settingList, 1);
				applyInputs();
			}
		});
		if (param.getFirstValue() != -1) {
			addMaItem(settingList, param.getFirstValue());
		}
		if (param.getSecondValue() != -1) {
			addMaItem(settingList, param.getSecondValue());
		}
		if (param.getThirdValue() != -1) {
			addMaItem(settingList, param.getThirdValue());
		}
		if (param.getFourthValue() != -1) {
			addMaItem(settingList, param.getFourthValue());
		}
		if (param.getFifthValue() != -1) {
			addMaItem(settingList, param.getFifthValue());
		}
		if (itemViews.size() < 5) {
			addButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// stockType is stored and compared in one step; the main indicator gets a fixed title, any
		// other type shows its own name.
		if ((stockType = arguments.getString("PARAM_STOCKTYPE")).equals(tztKLineParamShared.getInstance().getMainIndicator().getName())) {
			title = "均线设置";
		} else {
			title = stockType;
		}
		// the hosting page asks for the parameters before the views exist
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		// The view tree is built once and kept in rootView; later calls only hand the existing
		// tree to onViewReused, so the rows and listeners survive.
		if (rootView == null) {
			rootView = inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_v23_fragment_klinesettingdetail_layout"), null);
			initViews();
			setTitle(title);
		} else {
			onViewReused();
		}
		return rootView;
	}

	/**
	 * 添加wr
	 */
	public void addWrItems(int num1) {
		// Builds the single WR row, 2 to 100.
		LinearLayout lltext = (LinearLayout) mainLayout.findViewById(ResourceUtils.getId(null, "tzt_klinesetting_list"));
		lltext.setVisibility(View.VISIBLE);
		// Starts a new itemViews list so the one row built here is index 0.
		itemViews = new ArrayList<LinearLayout>();
		LayoutInflater inflater = LayoutInflater.from(AppContext.getApplication());

		LinearLayout child = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(null, "tzt_klinesettingdetail_item"), null);
		final tztEditText et3 = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
		et3.setGravity(Gravity.CENTER);
		et3.bindKeyboard(this, et3);
		setupSeekItem(child, num1, 2, 100);
		itemViews.add(child);
		lltext.addView(child);
	}

	/**
	 * 校验输入框并写入参数
	 */
	public void applyInputs() {
		// Each call starts clean; showRangeError sets the flag again if any row fails.
		isError = false;
		if (stockType.equals(tztKLineParamShared.getInstance().getMainIndicator().getName())) {//主指标
			if (itemViews == null) {
				return;
			}

			// Always fills all five slots: rows present store their numbers and the rest store -1,
			// so three rows give values in slots 0 to 2 and -1 in slots 3 and 4.
			for (int i = 0; i < 5; i++) {
				int number;
				if (i < itemViews.size()) {
					LinearLayout child = itemViews.get(i);
					final tztEditText et = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
					try {
						number = StringUtils.parseInt(et.getText().toString());
					} catch (Exception e) {
						showRangeError(-1, -1);
						return;
					}
					// Same 1 to 250 range as the rows built by addMaItem.
					if (number < 1 || number > 250) {
						showRangeError(1, 250);
						return;
					}
					param.setValue(i, number);
					continue;
				}
				param.setValue(i, -1);
			}
		} else if (stockType.equals("VOL")) {
			if (itemViews == null) {
				return;
			}

			for (int i = 0; i < 5; i++) {
				int number;
				if (i < itemViews.size()) {
					LinearLayout child = itemViews.get(i);
					final tztEditText et = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
					try {
						number = StringUtils.parseInt(et.getText().toString());
					} catch (Exception e) {
						showRangeError(-1, -1);
						return;
					}
					if (number < 1 || number > 250) {
						showRangeError(1, 250);
						return;
					}
					param.setValue(i, number);
					continue;
				}
				param.setValue(i, -1);
			}
		} else if (stockType.equals("MACD")) {//MACD
			if (itemViews == null || itemViews.size() < 1)
				return;

			// Fixed-size indicators write only as many slots as there are rows; the other slots
			// are not touched.
			for (int i = 0; i < itemViews.size(); i++) {
				LinearLayout child = itemViews.get(i);
				final EditText et = (EditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
				int number;
				try {
					number = StringUtils.parseInt(et.getText().toString());
				} catch (Exception e) {
					showRangeError(-1, -1);
					return;
				}

				// Each index has its own range, matching the one its row was built with: short 5
				// to 40, long 10 to 100, M 2 to 40.
				if (i == 0 && (number < 5 || number > 40)) {
					showRangeError(5, 40);
					return;
				}
				if (i == 1 && (number < 10 || number > 100)) {
					showRangeError(10, 100);
					return;
				}
				if (i == 2 && (number < 2 || number > 40)) {
					showRangeError(2, 40);
					return;
				}
				param.setValue(i, number);
			}
		} else if (stockType.equals("RSI")) {//RSI
			if (itemViews == null || itemViews.size() < 1)
				return;

			for (int i = 0; i < itemViews.size(); i++) {
				LinearLayout child = itemViews.get(i);
				final EditText et = (EditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
				int number;
				try {
					number = StringUtils.parseInt(et.getText().toString());
				} catch (Exception e) {
					showRangeError(-1, -1);
					return;
				}
				if (number < 2 || number > 100) {
					showRangeError(2, 100);
					return;
				}
				param.setValue(i, number);
			}
		} else if (stockType.equals("WR")) {//WR
			if (itemViews == null || itemViews.size() < 1)
				return;

			for (int i = 0; i < itemViews.size(); i++) {
				LinearLayout child = itemViews.get(i);
				final EditText et = (EditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
				int number;
				try {
					number = StringUtils.parseInt(et.getText().toString());
				} catch (Exception e) {
					showRangeError(-1, -1);
					return;
				}
				if (number < 2 || number > 100) {
					showRangeError(2, 100);
					return;
				}
				param.setValue(i, number);
			}
		} else if (stockType.equals("KDJ")) {//KDJ
			if (itemViews == null || itemViews.size() < 1)
				return;

			for (int i = 0; i < itemViews.size(); i++) {
				LinearLayout child = itemViews.get(i);
				final EditText et = (EditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
				int number;
				try {
					number = StringUtils.parseInt(et.getText().toString());
				} catch (Exception e) {
					showRangeError(-1, -1);
					return;
				}
				// KDJ ranges by index: the first value 1 to 100, the second and third 2 to 40.
				if (i == 0 && (number < 1 || number > 100)) {
					showRangeError(1, 100);
					return;
				}
				if ((i == 1 || i == 2) && (number < 2 || number > 40)) {
					showRangeError(2, 40);
					return;
				}
				param.setValue(i, number);
			}
		} else if (stockType.equals("BOLL")) {//BOLL
			if (itemViews == null || itemViews.size() < 1)
				return;

			for (int i = 0; i < itemViews.size(); i++) {
				LinearLayout child = itemViews.get(i);
				final EditText et = (EditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
				int number;
				try {
					number = StringUtils.parseInt(et.getText().toString());
				} catch (Exception e) {
					showRangeError(-1, -1);
					return;
				}
				if (i == 0 && (number < 5 || number > 100)) {
					showRangeError(5, 100);
					return;
				}
				if (i == 1 & (number < 2 || number > 100)) {
					showRangeError(2, 100);
					return;
				}
				param.setValue(i, number);
			}
		} else if (stockType.equals("ENE")) {//ENE
			if (itemViews == null || itemViews.size() < 1)
				return;

			for (int i = 0; i < itemViews.size(); i++) {
				LinearLayout child = itemViews.get(i);
				final EditText et = (EditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
				int number;
				try {
					number = StringUtils.parseInt(et.getText().toString());
				} catch (Exception e) {
					showRangeError(-1, -1);
					return;
				}
				if (i == 0 && (number < 2 || number > 120)) {
					showRangeError(2, 120);
					return;
				}
				if (i == 1 && (number < 2 || number > 120)) {
					showRangeError(2, 120);
					return;
				}
				if (i == 2 && (number < 2 || number > 120)) {
					showRangeError(2, 120);
					return;
				}
				param.setValue(i, number);
			}
		}
		// Only fully valid input reaches the host and storage; after an error the page waits for
		// the next edit.
		if (!isError) {
			needRfresh = !isSameWithParam();//需要刷新
			// Tells the host 2 when the inputs differ from the defaults and 3 when they match.
			getPageHost().onKeyboardClick(needRfresh ? 2 : 3);
			persistIfNeeded();
			// Moving focus to the root takes it away from any text box, so the focus listener of a
			// moving-average row switches back from the delete control to the seek bar.
			d_requestFocus();
		}
	}

	/**
	 * Makes the root focusable and gives it focus both normally and in touch mode, so the text box
	 * loses focus after each check.
	 */
	private void d_requestFocus() {
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.requestFocusFromTouch();
	}

	public void setVisibleIcon(ImageView image, boolean isVisible) {
		// The visibility icon is only found in the moving-average and VOL modes, so other types
		// reach here with no image.
		if (image == null) {
			return;
		}
		int icon = ResourceUtils.getDrawableId(null, isVisible ? "tzt_klinesetting_open" : "tzt_klinesetting_close");
		image.setImageResource(icon);
	}

	/**
	 * 根据输入是否与默认参数相同刷新按钮状态
	 */
	public void refreshInputState() {
		// Same notice to the host as at the end of applyInputs, but without reading or writing
		// param.
		needRfresh = !isSameWithParam();
		getPageHost().onKeyboardClick(needRfresh ? 2 : 3);
	}

	public IndicatorConfig getParam() {
		return param;
	}

	/**
	 * 刷新标题
	 */
	public void updateTitles() {
		// The main indicator gets a fixed heading; a sub indicator shows its short name with its
		// full name in brackets, for example MACD followed by the full name in parentheses.
		String name;
		if (stockType.equals(tztKLineParamShared.getInstance().getMainIndicator().getName())) {//主图
			name = "K线均线指标说明";
		} else {//副图
			name = param.getName() + " (" + param.getFullName() + ")";
		}
		((TextView) rootView.findViewById(ResourceUtils.getId(null, "tzt_klinesetting_name"))).setText(name);
		((TextView) rootView.findViewById(ResourceUtils.getId(null, "tzt_klinesetting_msg"))).setText(description);//指标说明
		((TextView) rootView.findViewById(ResourceUtils.getId(null, "tzt_klinesetting_remark"))).setText(remark);//使用方法
	}

	/**
	 * Writes to storage only when param reports a change, so a check that leaves the values as
	 * they were does not save.
	 */
	public void persistIfNeeded() {
		if (param.isModified()) {
			tztKLineParamShared.getInstance().saveParams(AppContext.getApplication());
		}
	}

	/**
	 * Puts the min and max labels, seek bar position and text into one row and links text and seek
	 * bar both ways; the seek bar runs 0 to 100 and is mapped linearly onto minNumber to
	 * maxNumber.
	 */
	public void setupSeekItem(LinearLayout child, int initNumber,
			final int minNumber, final int maxNumber) {
		// Set before the first setProgress so a progress callback fired here may write the text,
		// which the setText below then overwrites with the exact start value.
		syncingInput = true;
		final tztEditText et = (tztEditText) child.findViewById(ResourceUtils.getId(null, "kline_edittext"));
		final SeekBar seekbar = (SeekBar) child.findViewById(ResourceUtils.getId(null, "kline_seekbar"));
		TextView min = (TextView) child.findViewById(ResourceUtils.getId(null, "kline_leftnumer"));
		TextView max = (TextView) child.findViewById(ResourceUtils.getId(null, "kline_rightnumer"));
		min.setText("" + minNumber);
		max.setText("" + maxNumber);
		// Rounds to the nearest step by adding 5 to ten times the value before the integer cut:
		// for MACD short, 5 to 40 with 12, (12-5)*100/35 = 20, 200+5 = 205, 205/10 = 20.
		int progress = (int) ((initNumber - minNumber) * 100f / (maxNumber - minNumber) * 10 + 5) / 10;
		seekbar.setProgress(progress);
		et.setText("" + initNumber);
		et.addTextChangedListener(new TextWatcher() {
			// Last number accepted from the text, used to skip moving the seek bar when the value
			// did not change.
			public int tempNum = initNumber;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tztEditText tempEt = (tztEditText) et;
				tempEt.onInputChanged(tempEt, tempEt.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number;
				try {
					// Text that is not a number is treated as the minimum, so clearing the box
					// moves the seek bar to 0 if it was elsewhere.
					number = StringUtils.parseInt(s.toString());
				} catch (Exception e) {
					number = minNumber;
				}
				// Below the minimum, the seek bar is left alone and the flag is not touched;
				// applyInputs reports the range error later.
				if (number < minNumber) {
					return;
				}
				// Clearing the flag makes the progress callback caused by the setProgress below
				// skip writing the text back, so typing does not trigger a seek bar to text to
				// seek bar loop; the callback sets the flag again.
				syncingInput = false;
				// Above the maximum, the flag is already cleared, so the next progress event, even
				// one from the user, skips writing its value into the text.
				if (number > maxNumber) {
					return;
				}
				int tmpnum = tempNum;
				tempNum = number;
				// Calc Position of Seekbar.
				int progress = (int) ((number - minNumber) * 100f / (maxNumber - minNumber) * 10 + 5) / 10;
				if (tmpnum != number)
					seekbar.setProgress(progress);
			}
		});
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Reverse of the mapping above with the same rounding: for 5 to 40 at progress 20,
				// 5+35*20/100 = 12, 120+5 = 125, 125/10 = 12.
				int number = (int) ((minNumber + (float) (maxNumber - minNumber) * progress / 100) * 10 + 5) / 10;
				// Writes the text only when the change did not come from typing; the flag is then
				// reset so later drags update the text again.
				if (syncingInput) {
					et.setText("" + number);
				}
				syncingInput = true;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Values are checked and stored only when the drag ends, not on every step of it.
				applyInputs();
			}
		});
	}

	/**
	 * 提示输入错误，值不是数字或不在最小最大值之间
	 */
	public void showRangeError(int min, int max) {
		isError = true;
		// The pair (-1, -1) marks text that is not a number and gets the generic message; any
		// other pair is shown as the allowed range, such as 5-40.
		if ((min == -1 && max == -1) || max < min) {
			showErrorMessage("请输入正确的数字");
		} else {
			showErrorMessage("输入值大小不在\"" + min + "-" + max + "\"范围内");
		}
	}
}
