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

    /** The key quote lists send as iPhoneKey: the phone's id. */
    public String getPhoneKey() {
        return getImei();
    }

    public String getPhoneName() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The SIM's operator, e.g. "中国移动"; "未知" when unknown. */
    public String getProvider() {
        return app.analytics6.NetworkUtils.getOperatorType(AppContext.getApplication()).getDescription();
    }

    /** "wifi", "2g", "3g", "4g", "unknown" or "none". */
    public String getNetType() {
        String[] names = {"none", "2g", "3g", "4g", "wifi", "unknown"};
        return names[app.analytics6.NetworkUtils.getNetWorkState(AppContext.getApplication()).ordinal()];
    }

    private String clientInfo;

    /** The device sent with a unique-id request (44802): model, system version and phone id. */
    public String getClientInfo(String extra) {
        if (clientInfo == null) {
            clientInfo = getPhoneName() + "|" + getSystemVersion() + "|" + getImei();
        }
        return clientInfo + extra;
    }

    /** Forgets the device details read before, e.g. after the server refused the unique id. */
    public void clear() {
        clientInfo = null;
    }

    /** Adds the configuration version to a trade request. */
    public void addConfigVersion(Request request) {
        if (AppContext.session != null && !StringUtils.isEmpty(AppContext.session.getAjaxVersion())) {
            request.SetString("ConfigVersion", AppContext.session.getAjaxVersion());
        }
    }
}
