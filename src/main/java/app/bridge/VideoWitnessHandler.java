/*
 * Starts a video witness session from a bridge message. It reads connection, login and room values
 * from the content and rejects the message with a toast and code -60005 when moduleName,
 * videoType, videoIp or videoPort is missing. It then maps the whole content to an
 * IntentTransformer and requests camera and microphone permission through
 * VideoWitnessPermissionRequest, passing every value along. On grant, that request posts a
 * VideoWitnessLauncher, which picks the activity by videoType; the code 1 reply does not wait for
 * the permission answer.
 */
package app.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.sdk.ViewUtils;
import app.util.StringResUtil;

import com.android.thinkive.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.fxc.open.base.IntentTransformer;

import org.json.JSONObject;

import json.GsonHelper;

public class VideoWitnessHandler implements IMessageHandler {

    public final String moduleName;

    public VideoWitnessHandler(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Lets the launcher read the moduleName fixed at construction. That is the value it sends, not
     * the one in the message.
     */
    public static String getModuleName(VideoWitnessHandler handler) {
        return handler.moduleName;
    }

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        JSONObject controlCommand = appMessage.getContent();

        // This local shadows the field; it is only validated here, while the launcher sends the
        // field's value.
        String moduleName = controlCommand.optString("moduleName");
        String videoType = controlCommand.optString("videoType");
        String videoIp = controlCommand.optString("videoIp");
        // -1 marks a port that is missing or not numeric, which the check below rejects. roomId
        // has no such marker and becomes 0 when absent.
        int videoPort = controlCommand.optInt("videoPort", -1);
        String loginName = controlCommand.optString("loginName");
        String loginPwd = controlCommand.optString("loginPwd");
        int roomId = controlCommand.optInt("roomId");
        String roomName = controlCommand.optString("roomName");
        String roomPwd = controlCommand.optString("roomPwd");
        String appId = controlCommand.optString("appId");
        String showStaffInfo = controlCommand.optString("showStaffInfo");
        // Checks run in this order and stop at the first failure, so content lacking both
        // videoType and videoIp reports only "videoType cannot be empty".
        if(TextUtils.isEmpty(moduleName)){
            ViewUtils.showShortToast(context, "moduleName不能为空");
            return MessageManager.getInstance(context)
                    .buildMessageReturn( -60005, "moduleName不能为空", null );
        }
        if(TextUtils.isEmpty(videoType)){
            ViewUtils.showShortToast(context, "videoType不能为空");
            return MessageManager.getInstance(context)
                    .buildMessageReturn( -60005, "videoType不能为空", null );
        }
        if(TextUtils.isEmpty(videoIp)){
            ViewUtils.showShortToast(context, "videoIp不能为空");
            return MessageManager.getInstance(context)
                    .buildMessageReturn( -60005, "videoIp不能为空", null );
        }
        if(videoPort==-1){
            ViewUtils.showShortToast(context, "videoPort不能为空");
            return MessageManager.getInstance(context)
                    .buildMessageReturn( -60005, "videoPort不能为空", null );
        }

        GsonHelper gsonHelper = new GsonHelper();
        IntentTransformer mTransformer = gsonHelper.fromJson(controlCommand.toString(),IntentTransformer.class);

        final IntentTransformer finalMTransformer = mTransformer;
        TKPermission.with((Activity)context).permissions(
                new String[] {
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                }).request(new VideoWitnessPermissionRequest(this, context, StringResUtil.getStringResource(
                context, "TK_PERMISSION_DENIED_60034"), videoType, context, videoIp, videoPort, loginName, loginPwd, roomId, roomName, roomPwd, appId, showStaffInfo, finalMTransformer));
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
