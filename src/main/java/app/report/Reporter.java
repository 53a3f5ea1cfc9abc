/*
 * Lifecycle that every reporting policy implements: start, report, resume, stop and flush.
 */
package app.report;

import app.analytics3.AnalyticsEvent;

public interface Reporter {
    void start();

    void report(AnalyticsEvent eventBean);

    void resume();

    void stop();

    /**
     * 写入到本地文件
     */
    void flush();
}
