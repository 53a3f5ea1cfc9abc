/*
 * Holds four boolean flags and four strings. Only enabled, visible and active have setters.
 * Checked, title, message, url and token have getters only and are written through their public
 * fields.
 */
package sdk.config;

public class FlagSettings {

    public boolean enabled;
    public boolean visible;
    public boolean active;
    public boolean checked;
    public String title;
    public String message;
    public String url;
    public String token;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }
}
