/*
 * Holds settings for a page with a status bar, a title bar and a URL to load; a caller fills it
 * through setters and a consumer reads the same values back through getters, with no validation,
 * copying or required call order.
 */
package com.brirovo.sdk.bean;

import java.util.ArrayList;

/**
 * Values never set read back as -1 for the numeric settings, true for title bar visibility, empty
 * for strings and null for the user-agent list.
 */
public class OpenAccountBean {

    //状态栏背景色
    private int statusBarColor = -1;
    //标题栏背景色
    private int titleBarColor = -1;
    //标题栏字体颜色
    private int titleTextColor = -1;
    //标题栏左上角图片
    private int titleBarLeftRes = -1;
    //标题栏右上角图片
    private int titleBarRightRes = -1;
    //标题栏背景资源
    private int titleBarRes = -1;
    //是否显示标题栏
    private boolean isShowTitleBar = true;
    //加载url
    private String url = "";
    //标题栏文字
    private String titleBarText = "";
    //缓存路径
    private String cacheDir = "";
    //UserAgent 字符串列表
    private ArrayList<String> userAgentStringList;

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getTitleBarColor() {
        return titleBarColor;
    }

    public int getTitleBarLeftRes() {
        return titleBarLeftRes;
    }

    public int getTitleBarRes() {
        return titleBarRes;
    }

    public int getTitleBarRightRes() {
        return titleBarRightRes;
    }

    public String getTitleBarText() {
        return titleBarText;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this bean.
     */
    public ArrayList<String> getUserAgentStringList() {
        return userAgentStringList;
    }

    public boolean isShowTitleBar() {
        return isShowTitleBar;
    }

    /**
     * Writes the isShowTitleBar flag that isShowTitleBar() returns.
     */
    public void setShowTitleBar(boolean showTitleBar) {
        isShowTitleBar = showTitleBar;
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public void setTitleBarColor(int titleBarColor) {
        this.titleBarColor = titleBarColor;
    }

    public void setTitleBarLeftRes(int titleBarLeftRes) {
        this.titleBarLeftRes = titleBarLeftRes;
    }

    public void setTitleBarRes(int titleBarRes) {
        this.titleBarRes = titleBarRes;
    }

    public void setTitleBarRightRes(int titleBarRightRes) {
        this.titleBarRightRes = titleBarRightRes;
    }

    /**
     * Accepts null, after which getTitleBarText returns null instead of the empty default.
     */
    public void setTitleBarText(String titleBarText) {
        this.titleBarText = titleBarText;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    /**
     * Accepts null, after which getUrl returns null instead of the empty default.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Keeps the caller's list by reference, so the caller's later edits to it are seen here.
     */
    public void setUserAgentStringList(ArrayList<String> userAgentStringList) {
        this.userAgentStringList = userAgentStringList;
    }
}
