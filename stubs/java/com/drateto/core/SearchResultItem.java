/*
 * Stand-in for the second quote SDK's (com.drateto) search/code-table row: a code (with market
 * suffix), b name, c sub type, d pinyin, e market, f stock type, g HK type, h status.
 */
package com.drateto.core;

public class SearchResultItem {
    public String a = "";
    public String b = "";
    public String c = "";
    public String d = "";
    public String e = "";
    public String f = "";
    public String g = "";
    public String h = "";

    @Override
    public String toString() {
        return a + " " + b;
    }
}
