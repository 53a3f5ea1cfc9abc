/*
 * Process-wide access to the analytics configuration: init loads the XML entries into the shared
 * reader, and the getters read them back as strings or flags. resolveUrl turns a configured key
 * into an address, returning absolute http/https values as stored and otherwise passing the value
 * to ConfigManager's getAddressConfigValue via reflection. Static fields initialize in textual
 * order, so the reader created at the config field declaration replaces the one the constructor
 * assigned; init must run before any getter returns a value other than null or a flag default.
 */
package app.analytics4;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.config.ConfigManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @File AnalyticsSettings.java
 * @Description 统计配置信息（单利模式）
 */
public class AnalyticsSettings {
    public static final AnalyticsSettings instance = new AnalyticsSettings();
    public static AnalyticsConfigReader config = new AnalyticsConfigReader();

    public AnalyticsSettings() {
        config = new AnalyticsConfigReader();
    }

    public static AnalyticsSettings getInstance() {
        return instance;
    }

    public String resolveUrl(String url) {
        url = config.getValue(url);
        if (url == null || url.startsWith("http:") || url.startsWith("https:")) {
            return url;
        }
        Method method = null;
        try {
            // getDeclaredMethod, unlike getMethod, also finds non-public methods; setAccessible
            // then allows the call.
            method = ConfigManager.class.getDeclaredMethod("getInstance");// 暴力获取私有方法getInstance,获取私有方法需要使用getDeclaredMethod
            method.setAccessible(true);// 设置权限
            Object obj = method.invoke(null);// 调用静态方法可以传入null
            Method getAddressConfigValue = obj.getClass()
                    .getDeclaredMethod("getAddressConfigValue", new Class[]{String.class});// 暴力获取私有方法getAddressConfigValue
            getAddressConfigValue.setAccessible(true);// 设置权限
            Object value = getAddressConfigValue.invoke(obj, new Object[]{url});
            // A null result throws NullPointerException here, which is caught below so the raw
            // configured value is returned instead.
            return value.toString();
        } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reached only after a caught reflection failure, returning the unresolved config value.
        return url;
    }

    public void init(Context context) {
        config.load(context);
    }

    public String getConfigValue(String paramStr) {
        return config.getValue(paramStr);
    }

    // 判断是否自动获取StampID
    public boolean isAutoGetStampIdEnabled() {
        String value = getConfigValue("isAutoGetStampId");
        // Missing or empty counts as enabled; only "1" enables an explicit value, so "true" yields
        // false.
        return TextUtils.isEmpty(value) || value.equals("1");
    }

    // 判断是否需要进行CrashReport上报
    public boolean isCrashReportEnabled() {
        String value = getConfigValue("crashReportEnabled");
        // Missing means disabled; Boolean.parseBoolean accepts only "true" in any case, so "1"
        // yields false.
        return !TextUtils.isEmpty(value) && Boolean.parseBoolean(value);
    }

    public boolean isDebugEnabled() {
        String value = getConfigValue("debugEnabled");
        return !TextUtils.isEmpty(value) && Boolean.parseBoolean(value);
    }

    public boolean isOnlyWifiEnabled() {
        String value = getConfigValue("onlyWifiEnabled");
        return !TextUtils.isEmpty(value) && Boolean.parseBoolean(value);
    }

    public boolean isBackgroundTaskEnabled() {
        String value = AnalyticsSettings.getInstance().getConfigValue(
                "backgroundTaskEnabled");
        // Same rule as isAutoGetStampIdEnabled: empty or missing means true, and only "1" is true
        // otherwise.
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        if (value.equals("1")) {
            return true;
        }
        return false;
    }
}
