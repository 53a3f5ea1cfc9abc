/*
 * Turns a failed network result into a RequestErrorEvent and hands it to the current reporting
 * strategy. Before that, reportByType decides from the result's error detail whether the result
 * qualifies. Timeout-type failures only count when the request outlasted the "reqErrorTimeOut"
 * configuration value.
 */
package app.analytics6;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import analytics.AnalyticsManager;
import analytics.StatisticAgent;
import analytics.StatisticContext;
import app.analytics3.RequestErrorEvent;
import app.analytics4.AnalyticsSettings;
import app.net.result.NetResult;
import app.report.ReportManager;

public class ReportUtils {

    public static void report(@NonNull NetResult result) {
        RequestErrorEvent requestErrorEvent = new RequestErrorEvent();
        // The result's body is stored as the event's function number.
        requestErrorEvent.setFunctionNo(result.getBody());
        requestErrorEvent.setErrorNo(result.getCode());
        requestErrorEvent.setErrorInfo(result.getMessage());
        requestErrorEvent.setReqUrl(result.getUrl());
        requestErrorEvent.setRequestTime(result.getStartTime());
        requestErrorEvent.setResponseTime(result.getEndTime());
        requestErrorEvent.setException(result.getException());
        // User fields come from StatisticContext.userInfo and the page from AnalyticsManager, so
        // both must be set up before a report.
        requestErrorEvent.setStampId(StatisticContext.userInfo.getStampId());
        requestErrorEvent.setSuid(StatisticContext.userInfo.getSuid());
        requestErrorEvent.setErrorDetail(result.getErrorDetail());
        requestErrorEvent.setMenuId(AnalyticsManager.getInstance(StatisticAgent.app).getCurrentPage());
        // This runs after all specific fields are set, just before the event is passed to
        // ReportManager's strategy.
        requestErrorEvent.fillCommonFields();

        ReportManager.getInstance().getStrategy().report(requestErrorEvent);
    }

    public static boolean isTimedOut(long startTime, long endTime) {
        String reqErrorTimeOut = AnalyticsSettings.getInstance().getConfigValue("reqErrorTimeOut");
        // A missing or empty config never counts as a timeout; otherwise the elapsed time must
        // strictly exceed it, so start 1000, end 6500 and "5000" give 5500 > 5000, true; a
        // non-numeric value throws NumberFormatException.
        return !TextUtils.isEmpty(reqErrorTimeOut) && endTime - startTime > Long.parseLong(reqErrorTimeOut);
    }

    public static void reportByType(@NonNull NetResult result) {
        // errorDetail must be non-null, because a switch on a null String throws
        // NullPointerException; details "0" and "2" are always reported, and any value other than
        // "0", "1" or "2" never is.
        switch (result.getErrorDetail()) {
            case "0":
            case "2":
                report(result);
                break;
            // reported only when the request took longer than the configured limit
            case "1":
                if (isTimedOut(result.getStartTime(), result.getEndTime()))
                    report(result);
                break;
            default:
                break;
        }
    }
}
