/*
 * Hands statistic events to a replaceable callback on a background thread, so callers never wait
 * on the sender or fail because of it.
 */
package app.sdk;

import android.util.Log;

import com.jalvirex.fxc.open.base.common.StatisticEvent;

import java.util.Map;

public class StatisticsReporter {
    public static final String logTag = "k";
    public StatisticCallback sender = new StatisticListener();

    public static StatisticsReporter instance = new StatisticsReporter();

    public static StatisticsReporter getInstance() {
        return instance;
    }

    public void report(final StatisticEvent event, final Map<String, ?> params) {
        if (sender != null) {
            // Each call starts its own thread, so events may arrive out of order; any Throwable is
            // logged and swallowed.
            new Thread() {
                @Override
                public void run() {
                    try {
                        sender.onEvent(event, params);
                    } catch (Throwable e) {
                        Log.e(logTag, "埋点异常", e);
                    }
                }
            }.start();
        }
    }

}
