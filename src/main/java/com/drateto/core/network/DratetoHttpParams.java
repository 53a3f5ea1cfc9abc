/*
 * Carries the settings and state for one HTTP exchange as public fields with no logic of their
 * own: payload type codes, endpoint and proxy details, headers, a key-value or byte body,
 * timestamps, two callbacks and reconnect counters.
 */
package com.drateto.core.network;

import java.util.Hashtable;

public class DratetoHttpParams
{
    // =========================================================================================================================================
    public static final int C_S_DATA_TYPE_STRING = 0;
    public static final int C_S_DATA_TYPE_BYTES = 1;
    public static final int S_C_DATA_TYPE_STRING = 2;
    public static final int S_C_DATA_TYPE_BYTES = 3;
    // =========================================================================================================================================

    public int C2SDataType;

    public int S2CDataType;

    public String api;

    public String ip;
    public String proxyIP;

    public int proxyPort;

    public String[][] headers;

    public Hashtable<String, String> kv;

    public byte[] b;

    public String userAgent;

    public long requestTime;

    public long callbackTime;

    public IRequestCallback requestCallback;

    public IHttpCallback callback;

    public String serverType;

    public int reconnectCount;
    public int maxReconnectCount;

    public String version;

    /**
     * Starts true, while every other field starts at Java's default of zero, false or null until a
     * caller sets it.
     */
    public boolean keepAlive = true;
}
