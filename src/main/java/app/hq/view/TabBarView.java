/*
 * Builds a horizontal row of radio buttons from a grid of tab rows, where column 0 is the title
 * and column 1 is a numeric tab value. setup loads the grid from a string resource if none is set,
 * reads colors, derives margins from the given width, inflates the radio group and selects the
 * initial tab. selectTab colors the chosen button, rewrites the last button's title with a drop
 * arrow when its value is 1538, and can report the value and position to the listener. reload
 * rebuilds the buttons from the stored tabs and selection.
 */
package app.hq.view;

import ui.canvas.Painter;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.codes.AppContext;
import app.codes.ResourceUtils;
import app.codes.StringUtils;
import app.ui2.CenteredImageSpan;
import com.control.widget.tztTitleBarBase;

/**
 * 标签栏
 */
public class TabBarView extends LinearLayout {

	public interface OnTabSelectListener {
		boolean shouldIntercept();

		void onTabSelected(int tabValue, int posIndex);
	};

	/**
	 * Each row needs at least two strings; setup fills this only while it is null, so a grid
	 * assigned beforehand takes precedence over the resource.
	 */
	public String[][] tabs;
	public int normalColor;
	public int selectedColor;
	public RadioGroup radioGroup = null;
	/**
	 * Set by computePadding before the buttons are built; it can come out negative when the titles
	 * are wider than the bar.
	 */
	public int tabMargin = 0;
	public int tabPadding = AppContext.session.config.trendSettings.whgettabPadding();

	/**
	 * Position of the checked button, which also equals that button's id because addTabButtons
	 * gives each button its index as id.
	 */
	public int selectedIndex = 0;
	public int textSize = 13;

	public OnTabSelectListener listener;

	public TabBarView(Context context) {
		super(AppContext.getApplication());
	}

	public void reload() {
		setBackgroundColor(ResourceUtils.getColor4(null, "tzt_v23_trend_tabbar_background_color"));

		removeAllViews();
		loadColors();
		initRadioGroup(getWidth());
		selectTab(selectedIndex, false);
	}

	/**
	 * 根据选中的位置返回标签值（在tabs中的第1个字符串代表数值，第0个代表标题）
	 * 
	 * @param selectedIndex
	 * @return 如果找不到，返回-1<br/>
	 */
	public int getTabValue(int selectedIndex) {
		// Unlike findTabIndex, this needs tabs to be non-null.
		int value = -1;
		if (selectedIndex >= 0 && selectedIndex < tabs.length)
			value = StringUtils.parseInt(tabs[selectedIndex][1]);

		return value;
	}

	/**
	 * @return 标签值对应的位置，找不到时返回0
	 */
	public int findTabIndex(int tabValue) {
		// 0 doubles as the not-found result, so a missing value cannot be told apart from a match
		// on the first tab.
		int index = 0;
		if (tabs != null) {
			for (int i = 0; i < tabs.length; i++) {
				if (tabs[i] == null || tabs.length < 2)
					continue;
				if (tabValue == StringUtils.parseInt(tabs[i][1]))
					return i;

			}
		}

		return index;
	}

	/**
	 * @return radioButton
	 */
	public RadioButton getRadioButton(int index) {
		// Needs initRadioGroup to have run, since radioGroup starts as null.
		if (index < 0 || index >= radioGroup.getChildCount())
			return null;
		return (RadioButton) radioGroup.getChildAt(index);
	}

	public final void loadColors() {
		Context mContext = AppContext.getApplication();
		normalColor = ResourceUtils.getColor4(mContext, "tzt_v23_trend_tabbar_text_color");
		selectedColor = ResourceUtils.getColor4(mContext, "tzt_v23_trend_tabbar_text_select_color");
	}

	public void addTabButtons(LayoutInflater layoutInflater, String layoutName) {
		for (int i = 0; i < tabs.length; i++) {

			RadioButton rg = (RadioButton) layoutInflater.inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), layoutName), null);

			// Using the index as id lets the click handler pass v.getId() straight to selectTab as
			// a position.
			rg.setId(i);
			rg.setTextSize(textSize);
			rg.setText(tabs[i][0]);
			RadioGroup.LayoutParams tabLayoutParam = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.FILL_PARENT);
			if (AppContext.session.config.trendSettings.whisUseTrendLeftRight()) {
				tabLayoutParam = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.FILL_PARENT);
			}

			tabLayoutParam.leftMargin = tabLayoutParam.rightMargin = tabMargin;
			// Only left and right padding are replaced by tabPadding; top and bottom keep the
			// inflated layout's values.
			rg.setPadding(tabPadding, rg.getPaddingTop(), tabPadding, rg.getPaddingBottom());
			radioGroup.addView(rg, tabLayoutParam);
			rg.setTag(tabs[i][0]);
			rg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int tabValue = v.getId();
					selectTab(tabValue, true);

				}
			});
		}
	}

	public void initRadioGroup(int w) {
		this.setBackgroundColor(ResourceUtils.getColor4(null, "tzt_v23_trend_tabbar_background_color"));
		LayoutInflater layoutInflater = LayoutInflater.from(AppContext.getApplication());
		View view = layoutInflater.inflate(ResourceUtils.getLayoutId(AppContext.getApplication(), "tzt_v23_shichang_radioviewpage_layout"), null);
		// Both the inflated view and the group are sized to the full screen width; the w argument
		// is not used here.
		view.setLayoutParams(new LayoutParams(ResourceUtils.getScreenWidth(), ViewGroup.LayoutParams.FILL_PARENT));
		radioGroup = (RadioGroup) view.findViewById(ResourceUtils.getViewId(AppContext.getApplication(), "rgHQStockTabs"));

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			}
		});
		LayoutParams params = new LayoutParams(ResourceUtils.getScreenWidth(), ViewGroup.LayoutParams.FILL_PARENT);
		radioGroup.setLayoutParams(params);

		addTabButtons(layoutInflater, "tzt_v23_shichang_radioviewpage_tabbg");

		addView(view);

	}

	public final void computePadding(int w) {
		StringBuilder sb = new StringBuilder();
		for (String[] m : tabs) {
			sb.append(m[0]);
		}
		sb.append("10");
		
		// Example: with w 400, a measured width of 160, 3 tabs and tabPadding 10, the spare 240 px
		// gives 80 per tab, 40 per side, so tabMargin is 40 - 10 = 30.
		int widthAvail = w - Painter.measureTextWidth(sb.toString(), textSize);
		tabMargin = widthAvail / tabs.length / 2 - tabPadding;
	}

	/**
	 * @param postion
	 *            越界时选中第0个
	 */
	public void selectTab(int postion, boolean bIsNeedNotifyOnChanged) {
		// When the listener intercepts, selectedIndex keeps its old value, yet the buttons are
		// still recolored and the listener is still notified when asked.
		boolean interceptChanged = false;
		if (listener != null && listener.shouldIntercept())
			interceptChanged = true;
		if (!interceptChanged) {
			selectedIndex = postion;
			// Example: position 5 with three tabs, or position -1, both fall back to 0.
			if (postion >= tabs.length) {
				selectedIndex = 0;
			} else if (postion < 0) {
				selectedIndex = 0;
			}
		}

		RadioButton radioButton = (RadioButton) radioGroup.getChildAt(selectedIndex);
		if (radioButton != null)
			radioButton.setChecked(true);

		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
			if (rb == null)
				continue;
			if (rb.getId() == selectedIndex) {
				rb.setTextColor(selectedColor);
				// Whichever button is selected, this first sets the highlighted arrow on the last
				// tab; the block below replaces it whenever another tab is selected, so the
				// highlighted arrow stays only while the last tab itself is selected.
				if (StringUtils.parseInt(tabs[radioGroup.getChildCount() - 1][1]) == 1538) {
					String title = ((RadioButton) radioGroup.getChildAt(radioGroup.getChildCount() - 1)).getText().toString().trim();
					((RadioButton) radioGroup.getChildAt(radioGroup.getChildCount() - 1)).setText(buildArrowTitle(title, "tzt_v23_trendtechdetail_droparrowbig_select"));

				}
			} else {
				rb.setTextColor(normalColor);
			}
		}
		// With another tab selected, the last tab shows the plain arrow when its value is 1538 and
		// the left-right setting is on, and otherwise its plain title from tabs.
		if (selectedIndex != radioGroup.getChildCount() - 1) {
			if (StringUtils.parseInt(tabs[radioGroup.getChildCount() - 1][1]) == 1538 && AppContext.session.config.trendSettings.whisUseTrendLeftRight()) {
				String title = tabs[radioGroup.getChildCount() - 1][0].trim();
				((RadioButton) radioGroup.getChildAt(radioGroup.getChildCount() - 1)).setText(buildArrowTitle(title, "tzt_v23_trendtechdetail_droparrowbig"));
			} else {
				((RadioButton) radioGroup.getChildAt(radioGroup.getChildCount() - 1)).setText(tabs[radioGroup.getChildCount() - 1][0]);
			}
		}
		if (bIsNeedNotifyOnChanged && listener != null) {

			// The listener receives the parsed column-1 value and the position, both taken after
			// clamping.
			int nTabIndex = StringUtils.parseInt(tabs[selectedIndex][1]);
			listener.onTabSelected(nTabIndex, selectedIndex);
		}
	}

	//设置第一个标签的档位文字
	public void setFirstTabText(int maxDragWeightNumber) {
		// Example: passing 5 formats 4, so the first button reads that number followed by the
		// suffix.
		String specialFirstTabText = StringUtils.formatNumber(maxDragWeightNumber - 1);
		if (radioGroup != null && radioGroup.getChildCount() > 0 && radioGroup.getChildAt(0) instanceof RadioButton) {
			((RadioButton) radioGroup.getChildAt(0)).setText(specialFirstTabText + "档");
		}
	}

	/**
	 * @param tabListener
	 *            点击标签时的动作回调接口
	 * @param tabResourceName
	 *            标签配置的资源名
	 * @param selectedValue
	 *            默认选中的位置，>=1000时按标签值查找
	 * @param w
	 *            标签栏宽度
	 */
	public int setup(OnTabSelectListener tabListener, String tabResourceName, int selectedValue, int w) {
		this.listener = tabListener;

		if (tabs == null) {
			tabs = StringUtils.parseGrid(ResourceUtils.getStringValue(null, tabResourceName));
		}

		loadColors();

		computePadding(w);

		removeAllViews();
		initRadioGroup(w);

		// Values of 1000 or more are looked up as tab values, landing on position 0 when not
		// found; smaller values are used as positions, which selectTab clamps.
		if (selectedValue >= 1000) {
			selectedIndex = findTabIndex(selectedValue);
		} else {
			selectedIndex = selectedValue;
		}

		selectTab(selectedIndex, false);
		return selectedIndex;
	}

	public SpannableString buildArrowTitle(String title,String tag) {
		// The text becomes title, space, icon slot, space. Example: "AB" becomes "AB   " of length
		// 5, and the image span covers index 3 only.
		title += " ";
		SpannableString span = new SpannableString(title + "  ");

		span.setSpan(new CenteredImageSpan(tztTitleBarBase.loadDrawable(tag, ResourceUtils.intDpToPx(7)), 0), title.length(), title.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return span;
	}

	public void setFontSize(int fontSize) {
		// Only stored; buttons built later use it, while existing buttons keep their size until
		// reload or setup.
		textSize = fontSize;
	}
}
