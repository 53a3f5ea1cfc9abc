/*
 * Count policy: events stay in memory and are uploaded as a batch once more than sendNum are
 * pending, and also on start and on resume. With sendNum 10, the eleventh pending event triggers
 * uploadBatch.
 */
package app.report;

import app.analytics3.AnalyticsEvent;
import app.analytics6.NetworkUtils;
import analytics.StatisticAgent;
import app.log.Logger;

public class CountBatchReporter extends BaseReporter {
    @Override
    public void start() {
        loadCachedEvents();
        uploadBatch();
    }

    @Override
    public void report(AnalyticsEvent eventBean) {
        saveEvent(eventBean);
        if (events.size() > ReportManager.sendNum) {//定量检测上传条件
            uploadBatch();
        }
    }

    @Override
    public void resume() {
        super.resume();
        // After cached files are reloaded, events are uploaded, or written back to a file when
        // background upload is off or Wi-Fi is required but absent.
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
