/*
 * Holds one shared, mutable set of SDK settings: title and status bar styling, a cache folder, the
 * start URL, listeners, a native request code, the values given to initZeGoKey, and extra data
 * serialized to JSON. Callers fill it through setters and init methods on the instance from
 * getInstance, and other code reads that same instance through getters. setUrlType builds the
 * start URL from KwlOpenConstants at the moment it is called, so the channel must already be set
 * through initOpenSDK.
 */
package com.brirovo.sdk;

import android.os.Environment;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class KwlOpenConfig {
    public String CARD_NO = "";
    public String CARD_TYPE = "";
    private int titleBarColor = -1;
    private int titleTextColor = -1;
    private int titleBarLeftRes = -1;
    private int titleBarRightRes = -1;
    private int titleBarRes = -1;
    private boolean isTradeShowTitleBar = false;
    private static KwlOpenConfig kwlOpenConfig;
    private int statusBarColor = -1;
    private String cacheDir = "";
    private String mOpenUrl;
    private int mUrlType;
    private KwlNativeListener kwlNativeListener;
    private WebActionListener webActionListener;
    private Integer nativeRequestCode;
    private long zegoUdpAppId;
    private String zegoUdpSignData = null;
    private String datas = "";
    private boolean isShowCardPhoto = true;
    private boolean isShowBankPhoto = true;

    /**
     * The object is created on the first call, and every later call returns that same object, so
     * settings held in the static field last as long as the class stays loaded.
     */
    public static KwlOpenConfig getInstance() {
        if (kwlOpenConfig == null) {
            kwlOpenConfig = new KwlOpenConfig();
        }
        return kwlOpenConfig;
    }

    public int getTitleBarColor() {
        return titleBarColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getTitleBarLeftRes() {
        return titleBarLeftRes;
    }

    public int getTitleBarRightRes() {
        return titleBarRightRes;
    }

    public int getTitleBarRes() {
        return titleBarRes;
    }

    public boolean isTradeShowTitleBar() {
        return isTradeShowTitleBar;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public String getFullCacheDir() {
        // Joins the external storage root and cacheDir with a slash. For example, a cacheDir of
        // "kwl" gives the storage root followed by /kwl.
        return Environment.getExternalStorageDirectory() + "/" + cacheDir;
    }

    public WebActionListener getWebActionListener() {
        return webActionListener;
    }

    public KwlNativeListener getKwlNativeListener() {
        return kwlNativeListener;
    }

    public Integer getNativeRequestCode() {
        return nativeRequestCode;
    }

    public long getZegoUdpAppId() {
        return zegoUdpAppId;
    }

    public String getZegoUdpSignData() {
        return zegoUdpSignData;
    }

    public String getDatas() {
        return datas;
    }

    public boolean isShowCardPhoto() {
        return isShowCardPhoto;
    }

    public boolean isShowBankPhoto() {
        return isShowBankPhoto;
    }

    /**
     * 设置初始化要访问的URL地址的类型
     *
     * @param type 取值为 URL_TYPE_KWL 、URL_TYPE_SZT_TEST 或者 URL_TYPE_SZT_PROD
     */
    public void setUrlType(int type) {
        // Stores the type and rebuilds mOpenUrl straight away. For URL_TYPE_SZT_TEST, the result
        // is SZT_TEST_OPEN_LIST_URL followed by CHANNEL.
        mUrlType = type;
        StringBuilder url = new StringBuilder();
        switch (mUrlType) {
            case KwlOpenConstants.URL_TYPE_KWL:
                url.append(KwlOpenConstants.KWL_OPEN_LIST_URL);
                break;
            case KwlOpenConstants.URL_TYPE_SZT_TEST:
                url.append(KwlOpenConstants.SZT_TEST_OPEN_LIST_URL);
                break;
            case KwlOpenConstants.URL_TYPE_SZT_PROD:
                url.append(KwlOpenConstants.SZT_PROD_OPEN_LIST_URL);
                break;
            // An unknown type leaves only the channel in mOpenUrl.
            default:
                break;
        }
        // CHANNEL is read now, so a later initOpenSDK call does not change a URL that has already
        // been built.
        url.append(KwlOpenConstants.CHANNEL);
        mOpenUrl = url.toString();
    }

    /**
     * Null until setUrlType has been called.
     */
    public String getOpenUrl() {
        return mOpenUrl;
    }

    public int getUrlType() {
        return mUrlType;
    }

    public void setTitleBarRightRes(int titleBarRightRes) {
        this.titleBarRightRes = titleBarRightRes;
    }

    public void setTitleBarRes(int titleBarRes) {
        this.titleBarRes = titleBarRes;
    }

    public void setTitleBarLeftRes(int titleBarLeftRes) {
        this.titleBarLeftRes = titleBarLeftRes;
    }

    public void setTradeShowTitleBar(boolean tradeShowTitleBar) {
        isTradeShowTitleBar = tradeShowTitleBar;
    }

    public void setTitleBarColor(int color) {
        this.titleBarColor = color;
    }

    public void setTitleTextColor(int color) {
        this.titleTextColor = color;
    }

    public void setStatusBarColor(int color) {
        this.statusBarColor = color;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void setWebActionListener(WebActionListener webActionListener) {
        this.webActionListener = webActionListener;
    }

    public void setKwlNativeListener(KwlNativeListener kwlNativeListener) {
        this.kwlNativeListener = kwlNativeListener;
    }

    public void setNativeRequestCode(Integer requestCode) {
        this.nativeRequestCode = requestCode;
    }

    public void initOpenSDK(String channelId) {
        // Writes a static field, so the channel applies across the whole process, but only to URLs
        // built after this call.
        KwlOpenConstants.CHANNEL = channelId;
    }

    public void initZeGoKey(long zegoUdpAppId, String zegoUdpSignData) {
        this.zegoUdpAppId = zegoUdpAppId;
        this.zegoUdpSignData = zegoUdpSignData;
    }

    public void initDatas(Map<String, Object> param) {
        // A null map leaves the previously serialized data unchanged.
        if (param != null) {
            datas = JSON.toJSONString(param);
        }
    }

    public void setShowCardPhoto(boolean isShowCardPhoto) {
        this.isShowCardPhoto = isShowCardPhoto;
    }

    public void setShowBankPhoto(boolean isShowBankPhoto) {
        this.isShowBankPhoto = isShowBankPhoto;
    }
}
