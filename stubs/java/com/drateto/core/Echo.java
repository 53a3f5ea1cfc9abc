/*
 * Stand-in for the second quote SDK's (com.drateto) echo answer: the session token the echo server
 * handed out (a, header "t") and the three times of its "ex" header (b, c, d).
 */
package com.drateto.core;

public class Echo {
    public String a = "";
    public String b = "";
    public String c = "";
    public String d = "";
}
