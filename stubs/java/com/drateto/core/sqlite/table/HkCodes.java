/*
 * Stand-in for the second quote SDK's (com.drateto) HK code-table row: code (a) and the exchange it
 * trades through (b, e.g. "SHHK" or "SZHK").
 */
package com.drateto.core.sqlite.table;

public class HkCodes {
    public String a = "";
    public String b = "";

    public HkCodes() {
    }

    public HkCodes(String code, String exchange) {
        a = code;
        b = exchange;
    }

    public String a() {
        return a;
    }

    public String b() {
        return b;
    }
}
