/*
 * Static helpers for hex and Base64 conversion, random identifiers, timestamp strings and a
 * non-empty check on strings.
 */
package com.veltefen.sdk.utils;

import android.util.Base64;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

public class Utils {
	/**
	 * Both formats use the default locale and time zone; the business time is 14 digits with no
	 * separators.
	 */
	private static SimpleDateFormat bizTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private static SimpleDateFormat currentTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static String byte2Hex(byte[] bytes) {
		String hex = "";
		int i = 0;
		while (i < bytes.length) {
			// Masking with 0xFF keeps negative bytes positive, so -1 becomes ff, and single digits
			// are zero-padded so that each byte gives two characters; {10, -1} yields 0AFF.
			String str = Integer.toHexString(bytes[i] & 0xFF);
			if (str.length() == 1) {
				hex += ("0" + str);
			} else {
				hex += str;
			}

			i++;
		}

		return hex.toUpperCase();
	}

	public static String createUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String getBASE64(byte[] data) {
		if ((data == null) || (data.length == 0)) {
			return "";
		}

		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String getBizTime() {
		Date date = new Date();
		return bizTimeFormat.format(date);
	}

	public static String getCurrentTime() {
		Date date = new Date();
		return currentTimeFormat.format(date);
	}

	/**
	 * Returns 16 secure random bytes as a 24-character Base64 string, not as digits.
	 */
	public static String getRandom16Number() {
		byte[] bytes = new byte[16];

		Random random = new SecureRandom();
		random.nextBytes(bytes);

		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static byte[] hex2Byte(String hex) {
		if (hex == null)	{
			return null;
		}

		hex = hex.trim();
		int len = hex.length();
		// Returns null for empty or odd-length input, and for any pair that Integer.decode
		// rejects; "0AFF" gives {10, -1}.
		if ((len == 0) || ((len % 2) == 1)) {
			return null;
		}

		byte[] array = new byte[len / 2];
		try {
			int i = 0;
			while (i < hex.length()) {
				array[i / 2] = (byte) (int) Integer.decode("0x" + hex.substring(i, i + 2));
				i += 2;
			}

		} catch (Exception e) {
			return null;
		}

		return array;
	}

	public static boolean isAllNotNull(String... values) {
		// Returns true when called with no arguments.
		for (String str : values) {
			if ((str == null) || (str.length() == 0))
				return false;
		}

		return true;
	}
}
