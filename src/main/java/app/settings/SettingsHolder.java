/*
 * Holds one Settings2, created with its default field values on construction.
 */
package app.settings;

public class SettingsHolder {
    public  Settings2 settings;

    public SettingsHolder() {
        settings = new Settings2();
    }
}
