// Stand-in for the video-witness service's result code (vendor SDK, no registry serves it).
package com.zalderel.zegoservice;

public class ResultCode {
    private final int code;
    private final String message;

    public ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
