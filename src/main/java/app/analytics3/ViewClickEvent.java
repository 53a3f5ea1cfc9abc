/*
 * Reports a tap on a UI control. It records the control's xpath, page level, controller id, route,
 * action id and menu id, plus any caller-supplied extras, under bean type "3". The action id is
 * set by the caller here, not read from configuration.
 */
package app.analytics3;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 控件埋点事件
 */

public class ViewClickEvent extends AnalyticsEvent {


    public String xpath;
    public String pageLevel;
    public String controllerId;
    public String menuId2;
    public String route;
    public String actionId;
    public HashMap<String, String> extras;

    @Override
    public void fillCommonFields() {
        super.fillCommonFields();
        params.put("xpath", xpath);
        // The same xpath is written under two keys.
        params.put("xpath_android", xpath);
        params.put("page_level", pageLevel);
        params.put("controller_id", controllerId);
        // menu_id comes from `menuId2`, because the overridden `setMenuId` stores there. The base
        // `menuId` field stays unset for this event.
        params.put("menu_id", menuId2);
        params.put("route", route);
        params.put("action_id", actionId);

        // Extras are copied last. A key in `extras` therefore overrides any value written above,
        // including "action_id" and "menu_id".
        if (extras != null) {
            Set<Map.Entry<String, String>> set = extras.entrySet();
            for (Map.Entry<String, String> entry : set) {
                String key = entry.getKey();
                String value = entry.getValue();
                params.put(key, value);
            }
        }
        eventBeanType = "3";
    }

    @Override
    public void setMenuId(String menuId) {
        this.menuId2 = menuId;
    }

    @Override
    public String getEventCode() {
        return "1107000";
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setXpath(String xpath) {
        this.xpath = xpath;
    }

    public void setPageLevel(String pageLevel) {
        this.pageLevel = pageLevel;
    }

    public void setControllerId(String controllerId) {
        this.controllerId = controllerId;
    }

}
