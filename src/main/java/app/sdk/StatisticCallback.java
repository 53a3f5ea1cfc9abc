/*
 * Receives a statistics event together with its parameter map.
 */
package app.sdk;

import com.jalvirex.fxc.open.base.common.StatisticEvent;

import java.util.Map;

public interface StatisticCallback {
	void onEvent(StatisticEvent name, Map<String, ?> params);
}
