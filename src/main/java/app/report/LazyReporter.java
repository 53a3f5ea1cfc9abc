/*
 * Deferred policy: report only stores the event in memory, so uploads happen at start and on
 * resume; on resume the events are written to a cache file instead when background upload is
 * disabled or Wi-Fi is required but not connected.
 */
package app.report;

import app.analytics3.AnalyticsEvent;
import app.analytics6.NetworkUtils;
import analytics.StatisticAgent;
import app.log.Logger;

public class LazyReporter extends BaseReporter {

    @Override
    public void start() {
        loadCachedEvents();
        uploadBatch();
    }

    @Override
    public void report(AnalyticsEvent eventBean) {
        saveEvent(eventBean);
    }

    @Override
    public void resume() {
        super.resume();
        if (ReportManager.getInstance().backgroundEnabled) {
            //检查网络条件
            if (ReportManager.getInstance().onlyWifi && !NetworkUtils.isWifiConnected(StatisticAgent.app)) {
                Logger.info("当前不是wifi 网络!!!");
                flush();
                return;
            } else
                uploadBatch();
        } else
            flush();
    }
}
