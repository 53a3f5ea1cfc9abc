/*
 * Holds the three base page URLs, the integer codes KwlOpenConfig.setUrlType uses to pick one of
 * them, and the channel id appended to the chosen URL.
 */
package com.brirovo.sdk;

public class KwlOpenConstants {
    /**
     * Unlike the constants below it, this value is mutable; KwlOpenConfig.initOpenSDK overwrites
     * it.
     */
    public static String CHANNEL = "";
    public static final String KWL_OPEN_LIST_URL = "http://203.0.113.10:4417/openAcct/app/index.html#/index?model=sdk&Cordova_V=6&channel=";
    public static final String SZT_TEST_OPEN_LIST_URL = "http://203.0.113.20:9911/openAcct/app/index.html#/index?model=sdk&Cordova_V=6&channel=";
    public static final String SZT_PROD_OPEN_LIST_URL = "http://www.open-account.example:9988/openAcct/app/index.html#/index?model=sdk&Cordova_V=6&channel=";

    public static final int URL_TYPE_KWL = 0;
    public static final int URL_TYPE_SZT_TEST = 1;
    public static final int URL_TYPE_SZT_PROD = 2;

}
