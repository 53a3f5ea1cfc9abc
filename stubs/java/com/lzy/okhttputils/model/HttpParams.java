// Stand-in for an HTTP helper library's common parameters (not served): names and values in order.
package com.lzy.okhttputils.model;

import java.util.LinkedHashMap;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
}
