/*
 * Session-wide settings: context, credentials, device and push data, locale, user and session ids,
 * token, version and retry limits. The server address is chosen from two fields. A custom URL set
 * from outside wins whenever it is non-empty, and otherwise the default is used.
 */
package sdk.config;

import android.content.Context;
import android.text.TextUtils;

public class SessionConfig {

    /**
     * getMaxRetries doubles this, so the default of 5 gives 10.
     */
    public int retryLimit = 5;
    /**
     * Has no accessor here and is read or written through the public field.
     */
    public boolean sdkEnabled = true;

    public Context context;
    public String defaultServerUrl; // 默认的地址
    public String customServerUrl;  // 外部主动设置的地址
    public String appKey;
    public String appSecret;
    public String deviceId;
    /**
     * Push channel, token and alias have no getters. Channel and alias also have no setters.
     * Channel and alias start empty, while the token starts null.
     */
    public String pushChannel = "";
    public String pushToken;
    public String pushAlias = "";
    public String packageName;
    public String region;
    public String language;
    public String userId;
    public String sessionId;
    public String token;
    public String version;


    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setDefaultServerUrl(String url) {
        defaultServerUrl = url;
    }

    public String getDefaultServerUrl() {
        return defaultServerUrl;
    }

    public void setCustomServerUrl(String url) {
        customServerUrl = url;
    }

    /**
     * A null or empty custom URL falls back to the default, which may itself be null.
     */
    public String getServerUrl() {
        return TextUtils.isEmpty(customServerUrl) ? defaultServerUrl : customServerUrl;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    /**
     * Twice retryLimit. For example, a limit of 5 gives 10 and a limit of 0 gives 0.
     */
    public int getMaxRetries() {
        return retryLimit * 2;
    }
}
