// Stand-in for the hybrid web framework's speed-test entry (outside code that no registry
// serves): measures each "host:port" of addresses ("|" or "," between them) off the main thread.
package com.android.thinkive.framework.speed;

import com.android.thinkive.framework.network.http.HttpService;

import java.util.ArrayList;
import java.util.List;

public class SpeedHelper {
    public static void startSpeedSocket(final String addresses, final SpeedResponseListener listener) {
        HttpService.POOL.execute(new Runnable() {
            @Override
            public void run() {
                List<SocketSpeedThread.SocketSpeedResponse> results = new ArrayList<>();
                for (String address : addresses.split("[|,]")) {
                    if (address.trim().contains(":")) {
                        results.add(SocketSpeedThread.measure(address.trim(), 3000));
                    }
                }
                listener.onResponseSpeedTime(results);
            }
        });
    }
}
