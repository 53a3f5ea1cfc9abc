// Stand-in for the eID card SDK's byte helper (vendor SDK, no registry serves it).
package com.veltefen.sdk.utils;

public class ConverterUtil {
    /** The first length bytes as upper-case hex, two digits each. */
    public static String getHexString(byte[] data, int length) {
        StringBuilder s = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) s.append(String.format("%02X", data[i] & 0xff));
        return s.toString();
    }
}
