/*
 * Turns a byte range into a String, either as GBK or in a named charset. Both methods return an
 * empty string when the range overruns the array or decoding throws, and log the stack trace when
 * decoding throws.
 */
package app.config;

import PrineVo.tztAjaxLog;

public class ByteDecoder {
    public static String decodeGbk(byte[] bytes, int offset, int length) {
			String retStr = "";
			if ((bytes != null) && (offset + length <= bytes.length)) {
				try {
					retStr = new String(bytes, offset, length, "GBK");
				} catch (Exception ex) {
					tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
				}
			}
			return retStr;
		}
    public static String decode(byte[] bytes, int offset, int length, String encoding) {
			String retStr = "";
			// Example: a 10-byte array with offset 8 and length 4 fails this bounds check and
			// yields an empty string.
			if ((bytes != null) && (offset + length <= bytes.length)) {
				try {
					retStr = new String(bytes, offset, length, encoding);
				} catch (Exception ex) {
					tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex));
				}
			}
			return retStr;
		}
	}
