/*
 * Records one app usage session: start time, end time, duration and the previous session's end.
 * The action id comes from the "appAction" configuration value, and the event is tagged with bean
 * type "1".
 */
package app.analytics3;

import android.text.TextUtils;

import app.analytics4.AnalyticsSettings;

/**
 * 应用使用情况事件( 1 )
 */

public class AppUsageEvent extends AnalyticsEvent {


    /**
     * 会话开始时间
     */
    public long usageStart;
    /**
     * 会话结束时间
     */
    public long usageEnd;
    /**
     * 会话持续时间
     */
    public long usageSecond;
    /**
     * 前一次结束时间
     */
    public long lastEnd;

    @Override
    public void fillCommonFields() {
        super.fillCommonFields();
        String eventAction = AnalyticsSettings.getInstance().getConfigValue("appAction");
        params.put("action_id", eventAction);

        // The long values are written as decimal strings, so a timing that was never set is
        // reported as "0".
        params.put("app_usage_start", usageStart + "");
        params.put("app_usage_end", usageEnd + "");
        params.put("app_usage_second", usageSecond + "");
        params.put("app_last_end", lastEnd + "");
        if (!TextUtils.isEmpty(menuId)) {
            // menu_id is added only when a non-empty menu id was set. Otherwise the key is left
            // out.
            params.put("menu_id", menuId);
        }

        // `buildJson` reads this value when it adds "mEventBeanType".
        eventBeanType = "1";
    }

    @Override
    public String getEventCode() {
        return "1107000";
    }

    public void setLastEnd(long lastEnd) {
        this.lastEnd = lastEnd;
    }

    public void setUsageSecond(long usageSecond) {
        this.usageSecond = usageSecond;
    }

    public void setUsageStart(long usageStart) {
        this.usageStart = usageStart;
    }

    public void setUsageEnd(long usageEnd) {
        this.usageEnd = usageEnd;
    }
}
