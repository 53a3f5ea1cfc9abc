/*
 * Keeps one shared AppConfig of device id, device name and two flags; getInstance creates it on
 * first call and setInstance replaces it, ignoring null.
 */
package app.account;

public class AppConfig {
    public static AppConfig instance;
    public String devId		= "";
    public String devName	= "";
    public boolean enabled	= false;
    public boolean initialized = false;

    public static AppConfig getInstance() {
        if( instance == null ) instance = new AppConfig();
        return instance;
    }

    public void setInstance(AppConfig instance) {
        if( instance == null ) return;
        AppConfig.instance = instance;
    }
}
