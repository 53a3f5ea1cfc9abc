// Stand-in for the hybrid SDK's Rx/MVP library server-error exception (vendor library code that
// no registry serves): an answer whose error_no is not 0.
package com.jalvirex.android.rxandmvplib.rxnetwork.net;

public class NetResultErrorException extends Exception {
    private final int errorNo;

    public NetResultErrorException(String errorInfo, int errorNo) {
        super(errorInfo);
        this.errorNo = errorNo;
    }

    public int getErrorNo() {
        return errorNo;
    }
}
