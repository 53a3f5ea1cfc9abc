// Stand-in for the video-witness service's video events (vendor SDK, no registry serves it).
package com.zalderel.zegoservice.callback;

import com.zalderel.zegoservice.ResultCode;
import com.zalderel.zegoservice.block.OptionalBlock;

public interface IZegoQueueServiceVideoCallback {
    void onAVEngineStop();

    void onQuitVideo();

    void onVideoError(ResultCode resultCode, OptionalBlock block);

    void onVideoFinish(boolean result);

    void onVideoSizeChangedTo(String videoId, int width, int height);
}
