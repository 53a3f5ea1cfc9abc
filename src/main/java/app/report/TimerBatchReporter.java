/*
 * Timer policy with a count trigger: a Timer reloads cached files and uploads every sendInterval,
 * and having more than sendNum pending events forces an upload and restarts the timer. start,
 * report and stop are synchronized on the instance, separately from BaseReporter.lock.
 */
package app.report;

import java.util.Timer;
import java.util.TimerTask;

import app.analytics3.AnalyticsEvent;
import app.analytics6.NetworkUtils;
import analytics.StatisticAgent;
import app.log.Logger;

public class TimerBatchReporter extends BaseReporter {

    public Timer timer;

    @Override
    public synchronized void start() {
        loadCachedEvents();
        uploadBatch();
        // A cancelled Timer cannot be reused, so the old one is cancelled and a new one created;
        // its first run is immediate.
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                loadCachedEvents();
                uploadBatch();
            }
        }, 0, ReportManager.getSendInterval());
    }

    @Override
    public synchronized void report(AnalyticsEvent eventBean) {
        saveEvent(eventBean);
        if (events.size() > ReportManager.sendNum) {
            uploadBatch();
            // Rescheduling with an initial delay of one interval puts the next timed upload a full
            // interval after this forced one.
            stop();
            // 开启延迟计时
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    loadCachedEvents();
                    uploadBatch();
                }
            }, ReportManager.getSendInterval(), ReportManager.getSendInterval());
        }
    }

    @Override
    public void resume() {
        super.resume();
        // The timer is cancelled here and not restarted; only start or an over-count report
        // creates a new one.
        stop();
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

    @Override
    public synchronized void stop() {
        super.stop();
        if (timer != null)
            timer.cancel();
    }
}
