/*
 * Permission callback for the video witness flow. On grant it posts a VideoWitnessLauncher built
 * from itself to the framework handler, and the launcher reads these public fields directly.
 */
package app.bridge;

import android.content.Context;

import app.location.PermissionRationale;

import com.android.thinkive.framework.JalvirexInitializer;
import com.jalvirex.fxc.open.base.IntentTransformer;

/**
 * Keeps every value read from the message until the camera and microphone grant, since the launch
 * happens later on the framework handler. The rationale uses the first context; the launch uses
 * launchContext.
 */
public class VideoWitnessPermissionRequest extends PermissionRationale {
    public final VideoWitnessHandler handler;
    public final String videoType;
    public final Context context;
    public final String videoIp;
    /**
     * Never -1 here, because the handler returns an error before building a request for that
     * value.
     */
    public final int videoPort;
    public final String loginName;
    public final String loginPwd;
    /**
     * 0 when the message had none, since the handler reads it with optInt without a default.
     */
    public final int roomId;
    public final String roomName;
    public final String roomPwd;
    public final String appId;
    public final String showStaffInfo;
    public final IntentTransformer transformer;

    /**
     * Argument order differs from field order: videoType sits between the rationale and the launch
     * context, so callers must match this signature position by position.
     */
    public VideoWitnessPermissionRequest(VideoWitnessHandler handler, Context rationaleContext, String rationale, String videoType, Context launchContext, String videoIp, int videoPort, String loginName, String loginPwd, int roomId, String roomName, String roomPwd, String appId, String showStaffInfo, IntentTransformer transformer) {
        super(rationaleContext, rationale);
        this.handler = handler;
        this.videoType = videoType;
        // Stored as context because VideoWitnessLauncher starts its activity from request.context.
        this.context = launchContext;
        this.videoIp = videoIp;
        this.videoPort = videoPort;
        this.loginName = loginName;
        this.loginPwd = loginPwd;
        this.roomId = roomId;
        this.roomName = roomName;
        this.roomPwd = roomPwd;
        this.appId = appId;
        this.showStaffInfo = showStaffInfo;
        this.transformer = transformer;
    }

    @Override
    public void onGrant(){
        JalvirexInitializer.getInstance().getHandler().post(new VideoWitnessLauncher(this));
    }
}
