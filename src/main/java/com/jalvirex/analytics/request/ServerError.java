/*
 * An Exception for a non-200 HTTP answer that also carries the response code.
 */
package com.jalvirex.analytics.request;

/**
 * An HTTP answer other than 200.
 */
public class ServerError extends Exception {
    /**
     * Stays 0 until setResponseCode is called.
     */
    private int responseCode;

    public ServerError(String message) {
        super(message);
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
