// Stand-in for the video-witness SDK's page callback (vendor SDK, no registry serves it).
package com.example.zxjt108.ui.activity.urlInterface;

public interface ISendToH5Listener {
    void sendToH5(String para);
}
