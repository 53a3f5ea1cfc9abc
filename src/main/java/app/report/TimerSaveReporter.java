/*
 * Timer policy without a count trigger: report only stores events, and from start onward a Timer
 * reloads cached files and uploads every sendInterval. Resume cancels the timer, then uploads or
 * flushes to a file depending on the background and Wi-Fi settings.
 */
package app.report;

import java.util.Timer;
import java.util.TimerTask;

import app.analytics3.AnalyticsEvent;
import app.analytics6.NetworkUtils;
import analytics.StatisticAgent;
import app.log.Logger;

public class TimerSaveReporter extends BaseReporter {
    public Timer timer;

    @Override
    public synchronized void start() {
        loadCachedEvents();
        uploadBatch();
        // Any earlier timer is cancelled before a new one starts with no initial delay.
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
    public void report(AnalyticsEvent eventBean) {
        //保存到缓存
        saveEvent(eventBean);
    }

    @Override
    public void resume() {
        super.resume();
        // Once the timer is stopped, timed uploads come back only when start is called again.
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
        if (timer != null)
            timer.cancel();
    }
}
