// Stand-in for the hybrid web framework's request (outside code that no registry serves): the
// server is named by urlName, an entry of the "address" catalog of the framework config.
package com.android.thinkive.framework.network;

import java.util.HashMap;

public class RequestBean {
    private String urlName;
    private HashMap<String, String> param = new HashMap<>();
    private HashMap<String, String> header = new HashMap<>();
    private ProtocolType protocolType;
    private CacheType cacheType = CacheType.NONE;
    private long startTime;

    public String getUrlName() { return urlName; }
    public void setUrlName(String urlName) { this.urlName = urlName; }
    public HashMap<String, String> getParam() { return param; }
    public void setParam(HashMap<String, String> param) { this.param = param; }
    public HashMap<String, String> getHeader() { return header; }
    public void setHeader(HashMap<String, String> header) { this.header = header; }
    public ProtocolType getProtocolType() { return protocolType; }
    public void setProtocolType(ProtocolType protocolType) { this.protocolType = protocolType; }
    public CacheType getCacheType() { return cacheType; }

    public boolean shouldCache() {
        return cacheType != CacheType.NONE;
    }

    /** When NetWorkService sent the request (milliseconds). */
    public long getStartTime() { return startTime; }
    void setStartTime(long startTime) { this.startTime = startTime; }
}
