/*
 * Immediate policy: each reported event triggers uploadBatch, so events are sent one by one unless
 * a request is still in flight, in which case they wait for the next report, start or resume.
 * Resume reloads cached files and then uploads or flushes as in the count policy.
 */
package app.report;

import app.analytics3.AnalyticsEvent;
import app.analytics6.NetworkUtils;
import analytics.StatisticAgent;
import app.log.Logger;

public class CountFlushReporter extends BaseReporter {
    @Override
    public void start() {
        loadCachedEvents();
        uploadBatch();
    }

    @Override
    public void report(AnalyticsEvent eventBean) {
        saveEvent(eventBean);
        uploadBatch();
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
