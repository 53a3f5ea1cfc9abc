// Stand-in for the second face-liveness SDK's pipeline (vendor SDK, no registry serves it). Its licence check
// (YTCommonInterface) always refuses, so the app never gets past init; the members it calls are kept plain.
package com.tencent.youtu.sdkkitframework.framework;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

import org.json.JSONObject;

public class YtSDKKitFramework {
    public enum YtSDKKitFrameworkWorkMode { YT_FW_ACTION_TYPE }

    public enum YtFrameworkFireEventType { YT_EVENT_TRIGGER_BEGIN_LIVENESS, YT_EVENT_TRIGGER_CANCEL_LIVENESS }

    public interface IYtSDKKitFrameworkEventListener {
    }

    public static class YtSDKPlatformContext {
        public Camera currentCamera;
        public int currentCameraId;
        public int currentRotateState;
        public View reflectLayout;
        public Context currentAppContext;
    }

    private static final YtSDKKitFramework INSTANCE = new YtSDKKitFramework();
    private final YtSDKPlatformContext platformContext = new YtSDKPlatformContext();

    public static YtSDKKitFramework getInstance() {
        return INSTANCE;
    }

    public YtSDKPlatformContext getPlatformContext() {
        return platformContext;
    }

    public int init(YtSDKPlatformContext context, JSONObject settings, YtSDKKitFrameworkWorkMode mode, String[] pipeline,
                    IYtSDKKitFrameworkEventListener listener) {
        return -1;
    }

    public void deInit() {
    }

    public void fireEvent(YtFrameworkFireEventType type, Object data) {
    }

    public void setPreviewRect(Rect rect) {
    }

    public void setDetectRect(Rect rect) {
    }

    public void updateWithFrameData(byte[] data, int width, int height, int format) {
    }
}
