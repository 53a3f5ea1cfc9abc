/*
 * StatisticCallback that only logs each event and its parameters through LogUtils2 under tag "c".
 */
package app.sdk;

import com.jalvirex.fxc.open.base.common.StatisticEvent;

import java.util.Map;

import app.util.LogUtils2;

public class StatisticListener implements StatisticCallback {
	public static final String TAG = "c";

	@Override
	public void onEvent(StatisticEvent name, Map<String, ?> params) {
		LogUtils2.logInfo(TAG, "onEvent : " + name + ", params = " + params);
	}
}
