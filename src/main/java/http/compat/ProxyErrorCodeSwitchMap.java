/*
 * Static tables that turn Proxy.Type and ErrorCode constants into small case numbers: DIRECT 1 and
 * HTTP 2, REFUSED_STREAM 1 and CANCEL 2.
 */
package http.compat;

import java.net.Proxy;

import okhttp3.internal.http2.ErrorCode;

// Ordinal lookup tables for switches over Proxy.Type and ErrorCode.
public final class ProxyErrorCodeSwitchMap {
    /**
     * Indexed by ordinal; every constant not set below maps to 0, the default case.
     */
    public static final int[] $SwitchMap$java$net$Proxy$Type = new int[Proxy.Type.values().length];
    public static final int[] $SwitchMap$okhttp3$internal$http2$ErrorCode;

    static {
        $SwitchMap$java$net$Proxy$Type[Proxy.Type.DIRECT.ordinal()] = 1;
        $SwitchMap$java$net$Proxy$Type[Proxy.Type.HTTP.ordinal()] = 2;
        $SwitchMap$okhttp3$internal$http2$ErrorCode = new int[ErrorCode.values().length];
        $SwitchMap$okhttp3$internal$http2$ErrorCode[ErrorCode.REFUSED_STREAM.ordinal()] = 1;
        $SwitchMap$okhttp3$internal$http2$ErrorCode[ErrorCode.CANCEL.ordinal()] = 2;
    }
}
