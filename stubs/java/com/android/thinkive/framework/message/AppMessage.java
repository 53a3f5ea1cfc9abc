// Stand-in for the hybrid web framework's message (outside code that no registry serves): a
// message number with its JSON content, the modules it comes from and goes to, and for messages
// from a page the web view that sent it.
package com.android.thinkive.framework.message;

import com.android.thinkive.framework.view.MyWebView;

import org.json.JSONObject;

public class AppMessage {
    private int msgId;
    private JSONObject content;
    private String sourceModule;
    private String targetModule;
    private long flowNo;
    private MyWebView webView;
    private ICallBack callBack;
    private String jsCallBack;

    public AppMessage(int msgId, JSONObject content) {
        this(null, null, msgId, content);
    }

    public AppMessage(String targetModule, int msgId, JSONObject content) {
        this(null, targetModule, msgId, content);
    }

    public AppMessage(String sourceModule, String targetModule, int msgId, JSONObject content) {
        this.sourceModule = sourceModule;
        this.targetModule = targetModule;
        this.msgId = msgId;
        this.content = content;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public String getTargetModule() {
        return targetModule;
    }

    public void setTargetModule(String targetModule) {
        this.targetModule = targetModule;
    }

    public long getFlowNo() {
        return flowNo;
    }

    public void setFlowNo(long flowNo) {
        this.flowNo = flowNo;
    }

    public MyWebView getWebView() {
        return webView;
    }

    public void setWebView(MyWebView webView) {
        this.webView = webView;
    }

    public ICallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    /** Name of the page function that wants the answer; the answer then goes to it as well. */
    public void setIsJsCallBack(String jsCallBack) {
        this.jsCallBack = jsCallBack;
    }

    public String getJsCallBack() {
        return jsCallBack;
    }
}
