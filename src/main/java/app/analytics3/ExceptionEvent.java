/*
 * Reports a runtime exception by type and content, with the action id taken from the
 * "exceptionAction" configuration value. The event is tagged with bean type "2".
 */
package app.analytics3;

import android.text.TextUtils;

import app.analytics4.AnalyticsSettings;

/**
 * 应用使用异常
 */

public class ExceptionEvent extends AnalyticsEvent {

    /**
     * 异常类型
     */
    public String exceptionType;
    /**
     * 异常内容
     */
    public String exceptionContent;

    /**
     * 异常额外信息
     */
    public String exceptionExtra;

    @Override
    public void fillCommonFields() {
        super.fillCommonFields();
        String action = AnalyticsSettings.getInstance().getConfigValue("exceptionAction");
        params.put("action_id", action);
        // Unset type or content fields are stored as null values in the map.
        params.put("exception_type", exceptionType);
        params.put("exception_content", exceptionContent);
        if (!TextUtils.isEmpty(menuId)) {
            // Unlike the request-error event, menu_id is written here only when it is non-empty.
            params.put("menu_id", menuId);
        }
        // `buildJson` reads this when it adds "mEventBeanType".
        eventBeanType = "2";
    }

    /**
     * 设置异常额外信息
     */
    public void setExceptionExtra(String exceptionExtra) {
        this.exceptionExtra = exceptionExtra;
    }

    /**
     * 设置异常内容
     */
    public void setExceptionContent(String exceptionContent) {
        this.exceptionContent = exceptionContent;
    }

    @Override
    public String getEventCode() {
        return "1107000";
    }

    /**
     * 设置异常类型
     */
    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }
}
