// Stand-in for the account-opening SDK's string helper (vendor SDK, no registry serves it).
package com.zalderel.common.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
