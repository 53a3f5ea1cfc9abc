/*
 * Reports an app start together with its background code, using the "startAction" configuration
 * value as action id and bean type "4".
 */
package app.analytics3;

import app.analytics4.AnalyticsSettings;

/**
 * 启动应用
 */

public class StartEvent extends AnalyticsEvent {

    /**
     * 启动应用背景
     */
    public String backCode;

    @Override
    public void fillCommonFields() {
        super.fillCommonFields();
        String action = AnalyticsSettings.getInstance().getConfigValue("startAction");
        params.put("action_id", action);
        // A background code that was never set is stored as null.
        params.put("back_code", backCode);
        eventBeanType = "4";
    }

    @Override
    public String getEventCode() {
        return "1107000";
    }

    /**
     * 设置启动应用背景
     */
    public void setBackCode(String backCode) {
        this.backCode = backCode;
    }
}
