/*
 * Holds K-line chart settings: a main indicator, a list of technical indicators, two ids choosing
 * which indicators are shown, two moving-average flags and an adjustment type. These settings are
 * stored as JSON under tztKLineParam. loadParams reads the stored JSON or falls back to resource
 * strings through loadDefaults. applyParams parses the two indicator strings, and updateMaxPeriod
 * then records the largest indicator period. Indicator text is comma-separated fields with "|"
 * between records, and buildJson writes the same layout back through saveParams, which calls save
 * on the calling thread.
 */
package com.control.shared;

import PrineVo.tztAjaxLog;

import android.content.Context;

import app.codes.AppContext;
import app.codes.IndicatorConfig;
import app.codes.ResourceUtils;
import app.codes.SafeJsonObject;
import app.codes.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * k线参数
 */
public class tztKLineParamShared extends tztSharedBase {

	/**
	 * Replaced as a whole by applyParams; the cycle methods and findIndicator search it in list
	 * order.
	 */
	public List<IndicatorConfig> indicators = new ArrayList<IndicatorConfig>();
	public IndicatorConfig mainIndicator;
	/**
	 * Set only by updateMaxPeriod.
	 */
	public int maxPeriod;
	public static tztKLineParamShared instance;

	/**
	 * Both display values are indicator ids matched by findIndicator; loadParams replaces them
	 * only with positive stored values.
	 */
	public int indicatorShow1 = 103;
	public int indicatorShow2 = 105;

	/**
	 * Starts at 0, which matches no tztFuQuanType value; cycleFuQuanType sends 0 to FuQuanNone's
	 * value through its else branch.
	 */
	public int fuQuanType = 0;

	/**
	 * Only the int values are stored in fuQuanType, never the constants themselves.
	 */
	public enum tztFuQuanType {

		FuQuanNone(10000),

		FuQuanBefore(10001),

		FuQuanAtter(10002);

		private int value;

		private tztFuQuanType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	// 主图 均线、 副图 均线
	public boolean showJunXian = true;
	public boolean showVolJunXian = true;

	public tztKLineParamShared() {
		loadParams(AppContext.getApplication());
	}

	/**
	 * Both strings are needed; if either is empty, the resource defaults are used instead.
	 */
	public final void applyParams(String mabtn, String techindicate) {
		if (StringUtils.isEmpty(mabtn) || StringUtils.isEmpty(techindicate)) {
			loadDefaults();
			return;
		}
		mainIndicator = parseIndicator(mabtn);
		indicators = parseIndicators(techindicate);
	}

	public static tztKLineParamShared getInstance() {
		if (instance == null) {
			instance = new tztKLineParamShared();
		}
		return instance;
	}

	/**
	 * Text with fewer than seven fields gives a placeholder with empty name and title, selected
	 * and id -1. "MA,t,5,10,20,30,60" gives name MA, title t and values 5 to 60.
	 */
	public static IndicatorConfig parseIndicator(String text) {
		IndicatorConfig indicatorSetting = new IndicatorConfig("", "", true, -1);
		String[] arrays = StringUtils.split(text, ",");
		// name,title, then five values
		if (arrays != null && arrays.length >= 7) {
			indicatorSetting = new IndicatorConfig(arrays[0], arrays[1], true, -1);
			indicatorSetting.setParams(
					StringUtils.toInt(arrays[2]),
					StringUtils.toInt(arrays[3]),
					StringUtils.toInt(arrays[4]),
					StringUtils.toInt(arrays[5]),
					StringUtils.toInt(arrays[6])
			);
		}
		return indicatorSetting;
	}

	/**
	 * Records with fewer than eight fields are skipped. A missing ninth field is passed to toInt
	 * as "".
	 */
	public static List<IndicatorConfig> parseIndicators(String indicateText) {
		List<IndicatorConfig> indicators = new ArrayList<IndicatorConfig>();
		if (StringUtils.isEmpty(indicateText)) {
			return indicators;
		}

		indicateText = StringUtils.normalize(indicateText);

		indicateText = indicateText.replace(",", "|");

		List<String[]> arrays = StringUtils.splitToArrays(indicateText);

		for(String[] array : arrays) {
			if (array != null) {
				if (array.length >= 8) {
					// name,title,selected flag,id, then five values
					IndicatorConfig indicator = new IndicatorConfig(array[0], array[1], array[2].equals("1"), StringUtils.toInt(array[3]));
					// Only the exact text "1" marks an indicator selected.
					indicator.setParams(StringUtils.toInt(array[4]), StringUtils.toInt(array[5]), StringUtils.toInt(array[6]), StringUtils.toInt(array[7]), StringUtils.toInt(array.length > 8?array[8]:""));
					indicators.add(indicator);
				}
			}
		}
		return indicators;
	}

	/**
	 * Writes whatever buildJson returns, which is "" after a JSONException.
	 */
	public void saveParams(Context context) {

		if(context == null) {
			return;
		}

		save(context, tztSharedStruct.tztKLineParam.name(), buildJson());
	}

	public void setFuQuanType(int fuQuanType) {
		this.fuQuanType = fuQuanType;
	}

	public void setIndicatorShow1(int indicatorShow1) {
		this.indicatorShow1 = indicatorShow1;
	}

	public void setIndicatorShow2(int indicatorShow2) {
		this.indicatorShow2 = indicatorShow2;
	}

	public void setShowJunXian(boolean showJunXian) {
		this.showJunXian = showJunXian;
	}

	public void setShowVolJunXian(boolean showVolJunXian) {
		this.showVolJunXian = showVolJunXian;
	}

	/**
	 * Both toggles change only the field; a later saveParams is needed to store them.
	 */
	public void toggleJunXian() {
		showJunXian = !showJunXian;
	}

	public void toggleVolJunXian() {
		showVolJunXian = !showVolJunXian;
	}

	public void loadDefaults() {
		String mabtn = ResourceUtils.getStringValue(null, "tztklinema");
		String techindicate = ResourceUtils.getStringValue(null, "techindicate");
		applyParams(mabtn, techindicate);
	}

	/**
	 * For periods 5, 20 and 60 the result is 60; for an empty list or no positive period it is 25.
	 */
	public void updateMaxPeriod() {
		int maxPeriod = 0;
		for (int i = 0; i < indicators.size(); i++) {
			int period = indicators.get(i).getPeriod();
			if (maxPeriod < period) {
				maxPeriod = period;
			}
		}
		if (maxPeriod == 0) {
			maxPeriod = 25;
		}
		this.maxPeriod = maxPeriod;
	}

	/**
	 * Returns null when no indicator has indicatorShow1's id.
	 */
	public IndicatorConfig getPrimaryIndicator() {
		IndicatorConfig indicatorConfig;
		indicatorConfig = findIndicator(indicatorShow1);
		return indicatorConfig;
	}

	/**
	 * true uses indicatorShow1 and false uses indicatorShow2, the same as getPrimaryIndicator and
	 * getSecondaryIndicator.
	 */
	public IndicatorConfig getIndicatorFor(boolean isVol) {
		IndicatorConfig indicatorConfig;
		if (isVol) {
			indicatorConfig = findIndicator(indicatorShow1);
		} else {
			indicatorConfig = findIndicator(indicatorShow2);
		}
		return indicatorConfig;

	}

	public IndicatorConfig getSecondaryIndicator() {
		return findIndicator(indicatorShow2);
	}

	/**
	 * The main text has the seven fields that parseIndicator reads, each indicator record has the
	 * nine fields that parseIndicators reads, and the JSON keys are the ones loadParams reads.
	 */
	public final String buildJson() {
		String mainText = "";
		if (mainIndicator != null) {
			mainText = mainIndicator.getName() +
					"," + mainIndicator.getTitle() +
					"," + mainIndicator.getFirstValue() +
					"," + mainIndicator.getSecondValue() +
					"," + mainIndicator.getThirdValue() +
					"," + mainIndicator.getFourthValue() +
					"," + mainIndicator.getFifthValue();
		}
		StringBuilder indicateText = new StringBuilder();
		if (indicators != null && !indicators.isEmpty()) {
			for (IndicatorConfig indicator : indicators) {
				String selText = indicator.isSelected() ? "1" : "0";
				indicateText
						.append(indicator.getName())
						.append(",")
						.append(indicator.getTitle())
						.append(",")
						.append(selText)
						.append(",")
						.append(indicator.getId())
						.append(",")
						.append(indicator.getFirstValue())
						.append(",")
						.append(indicator.getSecondValue())
						.append(",")
						.append(indicator.getThirdValue())
						.append(",")
						.append(indicator.getFourthValue())
						.append(",")
						.append(indicator.getFifthValue())
						.append("|");
			}
		}

		JSONObject jsonObject;
		try {
			jsonObject = new SafeJsonObject();
			jsonObject.put("tztklinema", mainText);
			jsonObject.put("techindicate", indicateText.toString());
			jsonObject.put("techindicateshow", indicatorShow1);
			jsonObject.put("techindicateshow2", indicatorShow2);
			jsonObject.put("klineshowjunxian", showJunXian);
			jsonObject.put("klineshowvoljunxian", showVolJunXian);
			jsonObject.put("klinefuquan", fuQuanType);
			return jsonObject.toString();
		} catch (JSONException e) {
			tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			return "";
		}
	}

	/**
	 * One row per indicator: the display name and the id as a string.
	 */
	public String[][] toStringArray() {
		String[][] result = new String[indicators.size()][2];
		for (int i = 0; i < indicators.size(); i++) {
			result[i][0] = indicators.get(i).getDisplayName(true);
			result[i][1] = indicators.get(i).getId() + "";
		}
		return result;
	}

	public IndicatorConfig findIndicator(int indicatorId) {
		for (IndicatorConfig indicator : indicators) {
			if (indicator.getId() == indicatorId) {
				return indicator;
			}
		}
		return null;
	}

	public List<IndicatorConfig> getIndicators() {
		return indicators;
	}

	public IndicatorConfig getMainIndicator() {
		return mainIndicator;
	}

	public int getMaxPeriod() {
		return maxPeriod;
	}

	/**
	 * Searches the list of getInstance(), not this object's list, and returns the first indicator
	 * named exactly "VOL", or null.
	 */
	public IndicatorConfig getVolIndicator() {
		IndicatorConfig indicator = null;
		tztKLineParamShared param = tztKLineParamShared.getInstance();
		List<IndicatorConfig> indicatorConfigs = param.getIndicators();
		for (IndicatorConfig indicatorConfig : indicatorConfigs) {
			if (indicatorConfig.getName().equals("VOL")) {
				indicator = indicatorConfig;
				break;
			}
		}
		return indicator;
	}

	public int getFuQuanType() {
		return fuQuanType;
	}

	public int getIndicatorShow1() {
		return indicatorShow1;
	}

	public int getIndicatorShow2() {
		return indicatorShow2;
	}

	/**
	 * Cycles 10000 to 10001 to 10002 and back to 10000; any other value, including 0, goes to
	 * 10000.
	 */
	public void cycleFuQuanType() {
		if (fuQuanType == tztFuQuanType.FuQuanNone.getValue()) {
			fuQuanType = tztFuQuanType.FuQuanBefore.getValue();
		} else if (fuQuanType == tztFuQuanType.FuQuanBefore.getValue()) {
			fuQuanType = tztFuQuanType.FuQuanAtter.getValue();
		} else {
			fuQuanType = tztFuQuanType.FuQuanNone.getValue();
		}
	}

	/**
	 * Moves to the next id in list order and wraps from the last to the first: with ids 101, 103
	 * and 105, 103 becomes 105 and 105 becomes 101. An id not in the list is left unchanged.
	 */
	public void cycleIndicatorShow1() {
		for (int i = 0; i < indicators.size(); i++) {
			if (indicators.get(i).getId() == indicatorShow1) {
				if (i == indicators.size() - 1) {
					indicatorShow1 = indicators.get(0).getId();
				} else {
					indicatorShow1 = indicators.get(i + 1).getId();
				}
				break;
			}
		}
	}

	public void cycleIndicatorShow2() {
		for (int i = 0; i < indicators.size(); i++) {
			if (indicators.get(i).getId() == indicatorShow2) {
				if (i == indicators.size() - 1) {
					indicatorShow2 = indicators.get(0).getId();
				} else {
					indicatorShow2 = indicators.get(i + 1).getId();
				}
				break;
			}
		}
	}

	public boolean isShowJunXian() {
		return showJunXian;
	}

	public boolean isShowVolJunXian() {
		return showVolJunXian;
	}

	/**
	 * A null context leaves all fields as they are. Otherwise updateMaxPeriod runs at the end,
	 * even after a JSON error, so maxPeriod matches whatever indicators were loaded.
	 */
	public void loadParams(Context context) {
		if(context == null) {
			return;
		}
		String configData = load(context, tztSharedStruct.tztKLineParam.name());
		if (StringUtils.isEmpty(configData)) {
			loadDefaults();
		} else {
			try {
				JSONObject jsonObject = new SafeJsonObject(configData);
				String mabtn = jsonObject.optString("tztklinema", "");
				String techindicate = jsonObject.optString("techindicate", "");
				applyParams(mabtn, techindicate);


				// optInt gives 0 for a missing key, which the positive check turns into keeping
				// the default id.
				int indicatorShow1 = jsonObject.optInt("techindicateshow");
				if(indicatorShow1 > 0) {
					this.indicatorShow1 = indicatorShow1;
				}

				int indicatorShow2 = jsonObject.optInt("techindicateshow2");
				if(indicatorShow2 > 0) {
					this.indicatorShow2 = indicatorShow2;
				}

				boolean showJunXian = jsonObject.optBoolean("klineshowjunxian",true);
				this.showJunXian = showJunXian;

				boolean showVolJunXian = jsonObject.optBoolean("klineshowvoljunxian",true);
				this.showVolJunXian = showVolJunXian;

				// A missing key gives 0, the same value as a new instance.
				int fuquantype = jsonObject.optInt("klinefuquan");
				this.fuQuanType = fuquantype;
			} catch (JSONException e) {
				tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
			}
		}
		updateMaxPeriod();
	}
}
