// Stand-in for the hybrid web framework's HTTP request (outside code that no registry serves):
// an address given directly (urlAddress) wins over the configured urlName.
package com.android.thinkive.framework.network.http;

import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;

public class HttpRequestBean extends RequestBean {
    private String urlAddress;
    private int timeOut = 30000;
    private int reTryCount = 1;
    private RequestMethod requestMethod = RequestMethod.POST;

    public HttpRequestBean() {
        setProtocolType(ProtocolType.HTTP);
    }

    public String getUrlAddress() { return urlAddress; }
    public void setUrlAddress(String urlAddress) { this.urlAddress = urlAddress; }
    public int getTimeOut() { return timeOut; }
    public void setTimeOut(int timeOut) { this.timeOut = timeOut; }
    /** How often a request that failed to connect is sent again. */
    public int getReTryCount() { return reTryCount; }
    public void setReTryCount(int reTryCount) { this.reTryCount = reTryCount; }
    public RequestMethod getRequestMethod() { return requestMethod; }
    public void setRequestMethod(RequestMethod requestMethod) { this.requestMethod = requestMethod; }
}
