/*
 * Runs on the framework handler after camera and microphone permission is granted and starts the
 * witness activity chosen by videoType. Each value stored in the permission request is passed as
 * an extra, along with the transformer.
 */
package app.bridge;

import android.content.Intent;

import app.sdk.SdkKeys;

public class VideoWitnessLauncher implements Runnable {

    public final VideoWitnessPermissionRequest request;

    public VideoWitnessLauncher(VideoWitnessPermissionRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        String className;
        // Only the exact string "1" selects the first activity; any other videoType, such as "2"
        // or "", selects the second.
        if ("1".equals(request.videoType)) {
            className = "com.jalvirex.fxc.anychat.activities.AnyChatVideoWitnessCommonAct";
        } else {
            className = "com.jalvirex.fxc.tchat.video.witness.TChatVideoWitnessCommonAct";
        }

        Intent intent = new Intent();
        intent.setClassName(request.context, className);
        intent.putExtra("moduleName", VideoWitnessHandler.getModuleName(request.handler));
        intent.putExtra("videoIp", request.videoIp);
        intent.putExtra("videoPort", request.videoPort);
        intent.putExtra("loginName", request.loginName);
        intent.putExtra("loginPwd", request.loginPwd);
        intent.putExtra("roomId", request.roomId);
        intent.putExtra("roomName", request.roomName);
        intent.putExtra("roomPwd", request.roomPwd);
        intent.putExtra("appId", request.appId);
        intent.putExtra("showStaffInfo", request.showStaffInfo);
        // Both the moduleName extra and the transformer's moduleName come from the handler, so the
        // activity sees one value even if the message content carried another.
        request.transformer.setModuleName(VideoWitnessHandler.getModuleName(request.handler));
        intent.putExtra(SdkKeys.KEY_INTENT_PARAMS, request.transformer);
        request.context.startActivity(intent);

    }
}
