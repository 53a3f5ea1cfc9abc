/*
 * Stand-in for the second quote SDK's (com.drateto) HTTP result holder: what one request to its
 * servers brought back (status, body, headers) and who asked for it.
 */
package com.drateto.core.network;

import java.util.concurrent.ConcurrentHashMap;

public class HttpData {
    public String api = "";
    public String requestIp = "";
    public String key = "";
    public String market = "";
    public int code;
    public String message = "";
    public String data = "";
    public byte[] b;
    public ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<>();
    public IRequestCallback requestCallback;
}
