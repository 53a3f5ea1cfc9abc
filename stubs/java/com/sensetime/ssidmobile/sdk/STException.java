// Stand-in for the face-liveness SDK's error (vendor SDK, no registry serves it).
package com.sensetime.ssidmobile.sdk;

public class STException extends Exception {
    private final int code;

    public STException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
