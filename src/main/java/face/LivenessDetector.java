package face;

import android.content.Context;
import android.graphics.Rect;

import java.util.Map;

/**
 * One liveness SDK behind a common face: set up with the config ("actionGroup") and the camera
 * view, fed preview frames, and reporting through a LivenessCallback.
 */
public interface LivenessDetector {
    boolean isInitialized();

    void init(Context context, Map<String, String> configs, LivenessView view) throws Exception;

    void processFrame(byte[] data, int width, int height, Rect rect, int action);

    void setCallback(LivenessCallback callback);

    void release();

    void start();

    void stop();
}
