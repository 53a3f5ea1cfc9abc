/*
 * Holds the fields of an IP location answer as plain strings: status, info and info code,
 * province, city, area code, rectangle and a latitude and longitude pair. Every field is set and
 * read through accessors only, with no parsing or checks.
 */
package com.jalvirex.analytics.entity;

/**
 * The IP location service's answer: status, info and info code, province, city, area code, the
 * city's rectangle and the point taken from it.
 */
public class AMapIPLocationBean {
    private String status;
    private String info;
    private String infocode;
    private String province;
    private String city;
    private String adcode;
    /**
     * Kept as the raw text received; nothing here splits it into corners.
     */
    private String rectangle;
    /**
     * Latitude and longitude are held as text, and no range or number check is made.
     */
    private String lat;
    private String lng;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfocode() {
        return infocode;
    }

    public void setInfocode(String infocode) {
        this.infocode = infocode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getRectangle() {
        return rectangle;
    }

    public void setRectangle(String rectangle) {
        this.rectangle = rectangle;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
