/*
 * Stand-in for the second quote SDK's (com.drateto) number code of its quote and push fields: a whole
 * number written in base 93 with the digits '!'..'~' less '-' (ASCII order), a leading '-' for a
 * negative number. getDecodeNumber gives the decimal text; text that is not such a number comes back
 * as it is.
 */
package com.drateto.util;

public class Base93 {
    static final String DIGITS;

    static {
        StringBuilder b = new StringBuilder();
        for (char c = '!'; c <= '~'; c++) {
            if (c != '-') {
                b.append(c);
            }
        }
        DIGITS = b.toString();
    }

    public static String getDecodeNumber(String text) {
        if (text == null || text.isEmpty() || text.equals("-")) {
            return text;
        }
        boolean negative = text.charAt(0) == '-';
        long value = 0;
        for (int i = negative ? 1 : 0; i < text.length(); i++) {
            int digit = DIGITS.indexOf(text.charAt(i));
            if (digit < 0) {
                return text;
            }
            value = value * 93 + digit;
        }
        return String.valueOf(negative ? -value : value);
    }
}
