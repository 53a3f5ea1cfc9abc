/*
 * Stand-in for the second quote SDK's (com.drateto) traffic counter: adds up the bytes its HTTP
 * requests moved.
 */
package com.drateto.core.network;

public class FlowUtil {
    private static final FlowUtil INSTANCE = new FlowUtil();
    public long httpBytes;

    public static FlowUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void addHttpFlow(String bytes) {
        try {
            httpBytes += Long.parseLong(bytes.trim());
        } catch (NumberFormatException ignored) {
        }
    }
}
