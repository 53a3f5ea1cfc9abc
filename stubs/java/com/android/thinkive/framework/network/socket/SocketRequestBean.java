// Stand-in for the hybrid web framework's socket request (outside code that no registry serves).
// The stand-in has no socket transport: NetWorkService answers these with an error.
package com.android.thinkive.framework.network.socket;

import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;

public class SocketRequestBean extends RequestBean {
    private String urlAddress;
    private int timeOut;
    private SocketType socketType;

    public SocketRequestBean() {
        setProtocolType(ProtocolType.SOCKET);
    }

    public String getUrlAddress() { return urlAddress; }
    public void setUrlAddress(String urlAddress) { this.urlAddress = urlAddress; }
    public void setTimeOut(int timeOut) { this.timeOut = timeOut; }
    public void setSocketType(SocketType socketType) { this.socketType = socketType; }
}
