/*
 * Receives, as one object, the content the page sends through getContent.
 */
package com.control.widget.webview;

public interface TztWebViewJavaScriptCallBack {
    void OnCallBack(Object result);
}
