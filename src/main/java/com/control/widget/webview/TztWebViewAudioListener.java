/*
 * Returns extra string fields to attach when uploading the given bytes.
 */
package com.control.widget.webview;

import java.util.Map;

/** 上传文件（tztfiledata）时附加的字段 */
public interface TztWebViewAudioListener {
	Map<String, String> getUpLoadImageAddParam(byte[] data);
}
