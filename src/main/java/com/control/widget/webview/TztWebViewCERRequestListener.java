package com.control.widget.webview;

/** 证书请求：设置时本地参数 x509cert 由 TztWebViewCERInfoListener 提供 */
public interface TztWebViewCERRequestListener {
}
