/*
 * Client options such as app credentials, server addresses, flags, timeout, retry count and
 * extras, with a copy constructor. A new instance starts with empty URLs, token and device id, a
 * timeout of 10, 7 retries, caching and reporting on, and test mode off.
 */
package sdk.config;

import java.util.Map;

public class SdkOptions {

    /**
     * Null by default, unlike the URL, token and device id fields, which start empty.
     */
    public String appKey;
    public String appSecret;
    public String serverUrl = "";
    public String backupUrl = "";
    /**
     * Starts as a new FlagSettings. The copy constructor replaces it with the source's instance.
     */
    public FlagSettings flags = new FlagSettings();
    public boolean logEnabled;
    public boolean tcpEnabled;
    public String userToken = "";
    public String deviceId = "";
    public int timeoutSeconds = 10;
    public int retryCount = 7;
    public boolean cacheEnabled = true;
    public boolean reportEnabled = true;
    public boolean testMode = false;
    /**
     * Null until set; there is no default map.
     */
    public Map<String, String> extras;

    public SdkOptions() {
    }

    /**
     * Every field except flags is copied through its setter. A null others throws a
     * NullPointerException at the first field read.
     */
    public SdkOptions(SdkOptions others) {
        // shallow copy: the flags instance is shared
        flags = others.flags;

        setAppKey(others.appKey);
        setAppSecret(others.appSecret);
        setServerUrl(others.serverUrl);
        setBackupUrl(others.backupUrl);
        setUserToken(others.userToken);
        setDeviceId(others.deviceId);
        setLogEnabled(others.logEnabled);
        setTcpEnabled(others.tcpEnabled);
        setTimeoutSeconds(others.timeoutSeconds);
        setRetryCount(others.retryCount);
        setCacheEnabled(others.cacheEnabled);
        setReportEnabled(others.reportEnabled);
        setTestMode(others.testMode);
        // The extras map is shared by reference too, so entries put through either object show in
        // both.
        setExtras(others.extras);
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

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public FlagSettings getFlags() {
        return flags;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public void setLogEnabled(boolean value) {
        logEnabled = value;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setTcpEnabled(boolean value) {
        tcpEnabled = value;
    }

    public boolean isTcpEnabled() {
        return tcpEnabled;
    }

    public void setUserToken(String token) {
        userToken = token;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
