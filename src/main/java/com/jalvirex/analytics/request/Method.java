package com.jalvirex.analytics.request;

/**
 * 请求方式
 *
 */
public enum Method {

    /**
     * post
     */
    POST,
    /**
     * get
     */
    GET,
}
