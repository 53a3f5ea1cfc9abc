/*
 * A checked exception for request failures that can carry an ExceptionType category and a numeric
 * response code set after construction.
 */
package com.jalvirex.analytics.exception;

public class SocketException extends Exception {
    /**
     * Stays -1 until setResponseCode is called.
     */
    private int responseCode = -1;
    /**
     * Set only by the (String, ExceptionType) constructor and null for the others.
     */
    private ExceptionType mExceptionType;


    public SocketException(String detailMessage) {
        super(detailMessage);
    }


    public SocketException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SocketException(Throwable throwable) {
        super(throwable);
    }

    public SocketException(String detailMessage, ExceptionType exceptionType) {
        super(detailMessage);
        this.mExceptionType = exceptionType;
    }

    public ExceptionType getExceptionType() {
        return mExceptionType;
    }


    public int getResponseCode() {
        return responseCode;
    }


    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public enum ExceptionType {
        DATA,
        NETWORK, // 网络错误
        IO    //io异常
    }
}
