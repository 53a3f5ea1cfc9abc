/*
 * Stores reported events and uploads only at start and on resume; unlike the other policies,
 * resume ignores backgroundEnabled and flushes to a file only when Wi-Fi is required but not
 * connected.
 */
package app.report;

import android.support.annotation.NonNull;

import app.analytics3.AnalyticsEvent;
import app.analytics6.NetworkUtils;
import analytics.StatisticAgent;
import app.log.Logger;

public class OnStartReporter extends BaseReporter {

    @Override
    public void start() {
        loadCachedEvents();
        uploadBatch();
    }

    @Override
    public void report(@NonNull AnalyticsEvent eventBean) {
        saveEvent(eventBean);
    }

    @Override
    public void resume() {
        super.resume();
        //检查网络条件
        if (ReportManager.getInstance().onlyWifi && !NetworkUtils.isWifiConnected(StatisticAgent.app)) {
            Logger.info("当前不是wifi 网络!!!");
            flush();
            return;
        } else
            uploadBatch();
    }
}
