/*
 * Reports a page view. It adds the page title, stay time, and the page's own and parent ids and
 * names to the common fields. The action id comes from the "pageAction" configuration value, and
 * the event is tagged with bean type "5".
 */
package app.analytics3;

import app.analytics4.AnalyticsSettings;

/**
 * 页面埋点
 */

public class PageEvent extends AnalyticsEvent {


    /**
     * 页面标题
     */
    public String pageTitle;
    /**
     * 页面停留时间
     */
    public int pageStay;
    /**
     * 页面id
     */
    public String pageObjectId;
    /**
     * 页面名称
     */
    public String pageObjectName;
    /**
     * 父页面id
     */
    public String pageObjectParentId;
    /**
     * 父页面名称
     */
    public String pageObjectParentName;


    @Override
    public void fillCommonFields() {
        super.fillCommonFields();
        String action = AnalyticsSettings.getInstance().getConfigValue("pageAction");
        params.put("action_id", action);
        // String fields that were never set go into the map as null. `buildJson` does not fill any
        // of these page keys from elsewhere.
        params.put("page_title", pageTitle);
        params.put("page_object_id", pageObjectId);
        params.put("page_object_name", pageObjectName);
        params.put("page_object_parent_id", pageObjectParentId);
        params.put("page_object_parent_name", pageObjectParentName);
        // Stay time is an `int` converted to text, so an unset value becomes "0".
        params.put("page_stay", String.valueOf(pageStay));
        // `buildJson` reads this when it adds "mEventBeanType".
        eventBeanType = "5";
    }

    @Override
    public String getEventCode() {
        return "1107000";
    }

    /**
     * 设置页面停留时间
     */
    public void setPageStay(int pageStay) {
        this.pageStay = pageStay;
    }

    /**
     * 设置父页面名称
     */
    public void setPageObjectParentName(String pageObjectParentName) {
        this.pageObjectParentName = pageObjectParentName;
    }

    /**
     * 设置页面id
     */
    public void setPageObjectId(String pageObjectId) {
        this.pageObjectId = pageObjectId;
    }

    /**
     * 设置页面名称
     */
    public void setPageObjectName(String pageObjectName) {
        this.pageObjectName = pageObjectName;
    }

    /**
     * 设置父页面Id
     */
    public void setPageObjectParentId(String pageObjectParentId) {
        this.pageObjectParentId = pageObjectParentId;
    }


    /**
     * 设置页面标题
     */
    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    @Override
    public String toString() {
        // Lists the stay time and the four object id and name fields for log output. The title is
        // not part of it.
        return "PageEvent{" +
                "pageStay=" + pageStay +
                ", pageObjectId='" + pageObjectId + '\'' +
                ", pageObjectName='" + pageObjectName + '\'' +
                ", pageObjectParentId='" + pageObjectParentId + '\'' +
                ", pageObjectParentName='" + pageObjectParentName + '\'' +
                '}';
    }
}
