/*
 * Lists the mobile network operators, each with its Chinese display name.
 */
package com.jalvirex.analytics.utils;

/**
 * 手机网络运营商
 */
public enum NetWorkAgent {
    CHINA_MOBILE("中国移动"),
    CHINA_UNICOM("中国联通"),
    CHINA_TELECOM("中国电信"),
    CHINA_RAILCOM("中国铁通"),
    UN_KNOW("未知");

    /**
     * Display text only; UN_KNOW carries "未知".
     */
    private final String description;

    NetWorkAgent(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
