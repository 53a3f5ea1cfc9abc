// Stand-in for the hybrid web framework's address router (outside code that no registry serves):
// measures every address of the "address" catalog of the framework config and logs the times.
package com.android.thinkive.framework.speed;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.util.Log;

import java.util.List;

public class NetworkAddrRouter {
    private static final NetworkAddrRouter INSTANCE = new NetworkAddrRouter();

    public static NetworkAddrRouter getInstance() {
        return INSTANCE;
    }

    public void routeNetworkAddressSpeed() {
        for (final String value : ConfigManager.getInstance().getCatalogValues("address").values()) {
            SpeedHelper.startSpeedSocket(value.replaceAll("[a-z]+://", "").replaceAll("/[^|]*", ""), new SpeedResponseListener() {
                @Override
                public void onResponseSpeedTime(List<SocketSpeedThread.SocketSpeedResponse> responses) {
                    Log.i("speed " + responses);
                }
            });
        }
    }
}
