/*
 * Plain record of device and account details: model, OS version, screen size, locale, region,
 * timezone and carrier, plus username, nickname, password, avatar URL, time strings and a
 * logged-in flag. Accessors read and write the public fields directly, with no checks.
 */
package model2;

import app.codes.StringUtils;

public class DeviceInfo {
    public String lastSeen;
    public String carrier;
    /**
     * Reached only through setDevice and getDevice; no accessor carries the device1 name.
     */
    public String device1;
    public String nickname;
    public String screenSize;
    public String locale;
    public String model;
    public String avatarUrl;
    public String password;
    /**
     * loginTime, registerTime and lastSeen are kept as strings exactly as given; nothing here
     * parses or compares them.
     */
    public String loginTime;
    public String registerTime;
    /**
     * Starts false and changes only through setLoggedIn or a direct write to the field.
     */
    public boolean loggedIn;
    public String osVersion;
    public String username;
    public String timezone;
    public String region;

    /**
     * Every String field starts null.
     */
    public DeviceInfo() {
        super();
        this.loggedIn = false;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * region and timezone are free strings, and no format is enforced.
     */
    public void setRegion(String region) {
        this.region = region;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Stores the value as passed; getPassword returns it unchanged.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginTime() {
        return this.loginTime;
    }

    public String getDevice() {
        return this.device1;
    }

    public String getRegisterTime() {
        return this.registerTime;
    }

    public String getLocale() {
        return this.locale;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public String getLastSeen() {
        return this.lastSeen;
    }

    public String getModel() {
        return this.model;
    }

    public String getScreenSize() {
        return this.screenSize;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getRegion() {
        return this.region;
    }

    public String getCarrier() {
        return this.carrier;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    /**
     * Only model has an emptiness helper; the other fields have none here.
     */
    public boolean isModelEmpty() {
        return StringUtils.isEmpty(this.model);
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setDevice(String device) {
        this.device1 = device;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
