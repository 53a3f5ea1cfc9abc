package app.codes;

import TelneTia.Request;

import android.os.Build;

import app.analytics6.DeviceInfo;

/**
 * The device and configuration details that requests and crash reports carry: the phone's id,
 * model and system version, and the version of the app's bundled configuration (tzt_ajaxversion).
 */
public class ConfigManager2 {
    public static ConfigManager2 instance;

    public static ConfigManager2 getInstance() {
        if (instance == null) {
            instance = new ConfigManager2();
        }
        return instance;
    }

    /** The phone's id, "" without the phone-state permission. */
    public String getImei() {
        String imei = DeviceInfo.getImei(AppContext.getApplication());
        return imei == null ? "" : imei;
    }

    public String getPhoneName() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Adds the configuration version to a trade request. */
    public void addConfigVersion(Request request) {
        if (AppContext.session != null && !StringUtils.isEmpty(AppContext.session.getAjaxVersion())) {
            request.SetString("ConfigVersion", AppContext.session.getAjaxVersion());
        }
    }
}
