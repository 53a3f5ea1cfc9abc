// Stand-in for the hybrid web framework's speed-test listener (outside code that no registry serves).
package com.android.thinkive.framework.speed;

import java.util.List;

public interface SpeedResponseListener {
    void onResponseSpeedTime(List<SocketSpeedThread.SocketSpeedResponse> responses);
}
