/*
 * Stand-in for the second quote SDK's (com.drateto) HTTP result holder: what one request to its
 * servers brought back (status, body, headers) and who asked for it.
 */
package com.drateto.core.network;

import java.util.HashMap;

public class HttpData {
    public String api = "";
    public String requestIp = "";
    public String key = "";
    public String market = "";
    public int code;
    public String message = "";
    public String data = "";
    public byte[] b;
    public HashMap<String, String> headers = new HashMap<>();
    public IRequestCallback requestCallback;
}
