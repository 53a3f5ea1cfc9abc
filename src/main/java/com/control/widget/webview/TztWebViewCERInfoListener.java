package com.control.widget.webview;

import java.util.Map;

/** 签名与证书信息（页面容器实现） */
public interface TztWebViewCERInfoListener {
	/** 对 original 签名，certType 为证书类型 */
	String getSignature(String original, String certType);

	String getCertificateBase64String(String certType);

	/** 签名时附加的字段（如证书） */
	Map<String, String> getSignatureAddParam(String certType);

	/** 本地参数中键为空的 ($) 由页面提供 */
	String getLocalData(String key);
}
