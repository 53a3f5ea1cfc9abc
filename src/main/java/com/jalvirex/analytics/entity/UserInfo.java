/*
 * Holds the user's identifiers and login state for analytics and flattens them into a string map.
 * The getters for suid, stampId and userType fall back to defaults when the field is null or
 * empty. assembleUserInfoMap reads the raw fields instead, so the map carries "" where a getter
 * would return a default.
 */
package com.jalvirex.analytics.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Description:用户信息
 */
public class UserInfo implements Serializable {

    /**
     * 用户标识（uid），用户在某一平台数据库中的唯一id（登录后才有）
     */
    private String suid;
    /**
     * 用户标识, 后台校验得到的用户id,（登录后才有）
     */
    private String stampId;
    /**
     * 用户类型, 4普通用户，5机构账户，6VIP账户，7理财经理，8财富经理
     */
    private String userType;

    /**
     * 是否已登录
     */
    private boolean isLogin;

    /**
     * 客户端id
     */
    private String clientId;

    /**
     * 微信openid
     */
    private String wxOpenId;

    /**
     * qqOpenId
     */
    private String qqOpenId;
    
    /**
     * 登录名称
     */
    private String loginName;

    /**
     * The AnalyticHashMap turns each null field into "". For example, with suid unset the map
     * holds suid="" while getSuid() returns "-1". is_login is always "true" or "false".
     */
    public HashMap<String, String> assembleUserInfoMap() {
    	HashMap<String, String> map = new AnalyticHashMap<String, String>();
        map.put("suid", suid);
        map.put("stamp_id", stampId);
        map.put("user_type", userType);
        map.put("is_login", String.valueOf(isLogin));
        map.put("client_id", clientId);
        map.put("wx_open_id", wxOpenId);
        map.put("qq_open_id", qqOpenId);
        map.put("login_name", loginName);
        return map;
    }

    public String getSuid() {
        // A null or empty suid is reported as "-1".
        return TextUtils.isEmpty(suid) ? "-1" : suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getStampId() {
        return TextUtils.isEmpty(stampId) ? "-1" : stampId;
    }

    public void setStampId(String stampId) {
        this.stampId = stampId;
    }

    public String getUserType() {
        // An unset userType defaults to "4", the ordinary-user type per the field's comment.
        return TextUtils.isEmpty(userType) ? "4" : userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

}
