/*
 * Mutable settings bean holding display text, visibility, an enabled flag, a sort order, and
 * session and login flags, with plain accessors. Only the two order queries combine fields.
 */
package app.settings;

public class Settings2 {
    public boolean enabled = true; //是否开启配置
    public boolean expanded = false; //是否展开
    public boolean visible = true;//是否显示
    public int order = -1; //排序方式, -1 默认， 0倒序， 1 正序
    public String name = "";
    public String subtitle = "";
    public String hint = ""; //文字描述
    public String title = "";

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getHint() {
        return hint;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The default order needs both an enabled setting and order -1, so a disabled setting is never
     * default, whatever order holds.
     */
    public boolean isDefaultOrder() {
        return enabled && order == -1;
    }

    public boolean isDescendingOnly() {
        // True whenever disabled, whatever the order. When enabled, only order 0 qualifies; 1 and
        // -1 do not.
        return !enabled || enabled && order == 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Maps true to 1 and false to 0; this setter cannot restore the default -1.
     */
    public void setAscending(boolean ascending) {
        if (ascending) {
            order = 1;
        }
        else {
            order = 0;
        }
    }

    /**
     * Changing enabled alone changes both order queries: disabling makes isDescendingOnly true and
     * isDefaultOrder false.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Session and login fields; none of the order or display methods read them.
     */
    public String appSession = "";
    public boolean authorized;
    public boolean loginEnabled;
    public boolean engineInitDisabled;
    public boolean topPanelHidden;

    public String getAppSession() { return appSession; }

    public void setAppSession(String appSession) { this.appSession = appSession; }

    public void setAuthorized(boolean authorized) { this.authorized = authorized; }

    public boolean isLoginEnabled() { return loginEnabled; }

    public boolean isEngineInitDisabled() { return engineInitDisabled; }

    public boolean hidesTopPanel() { return topPanelHidden; }
}
