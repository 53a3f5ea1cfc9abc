// Stand-in for the phone-vendor push SDK's result codes (vendor SDK, no registry serves it).
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final long SUCCESS = 0;
    public static final long ERROR_INVALID_PAYLOAD = 70000002;
}
