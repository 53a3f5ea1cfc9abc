// Stand-in for the hybrid web framework's socket speed test (outside code that no registry
// serves): the time a TCP connect to "host:port" takes.
package com.android.thinkive.framework.speed;

import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketSpeedThread {
    public static class SocketSpeedResponse {
        public final String address;
        /** Connect time in milliseconds, -1 when the connect failed. */
        public final long time;

        SocketSpeedResponse(String address, long time) {
            this.address = address;
            this.time = time;
        }

        @Override
        public String toString() {
            return address + " " + time + "ms";
        }
    }

    static SocketSpeedResponse measure(String address, int timeout) {
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            int colon = address.lastIndexOf(':');
            socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), timeout);
            return new SocketSpeedResponse(address, System.currentTimeMillis() - start);
        } catch (Exception e) {
            return new SocketSpeedResponse(address, -1);
        }
    }
}
