/*
 * Starts video recording from a bridge message. It reads durations, reading texts, frame size,
 * result type and module name from the content with defaults, then asks for camera, microphone and
 * storage permission. On grant, it posts a task on the framework handler that starts the recording
 * activity with all eight values as extras. This handler keeps no module name of its own; the one
 * sent comes from the message and defaults to SdkKeys.KEY_OPEN. The code 1 reply is returned at
 * once.
 */
package app.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.location.PermissionRationale;
import app.sdk.SdkKeys;
import app.util.StringResUtil;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

public class RecordVideoHandler implements IMessageHandler {
    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        JSONObject controlCommand = appMessage.getContent();
        // Defaults apply when a key is missing or not numeric, so empty content gives shortestTime
        // 10, longestTime 20, a 480 by 640 frame and resultType "1".
        int shortestTime = controlCommand.optInt("shortestTime", 10);
        int longestTime = controlCommand.optInt("longestTime", 20);
        String readString = controlCommand.optString("readString");
        String longReadString = controlCommand.optString("longReadString");
        int videoWidth = controlCommand.optInt("videoWidth", 480);
        int videoHeight = controlCommand.optInt("videoHeight", 640);
        String resultType = controlCommand.optString("resultType", "1");
        String moduleName = controlCommand.optString("moduleName", SdkKeys.KEY_OPEN);

        // The local values are captured by the anonymous classes below, so they must stay
        // effectively final, and context must be an Activity for the cast.
        TKPermission.with((Activity)context).permissions(
                new String[] {
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }).request(new PermissionRationale(context, StringResUtil.getStringResource(context, "TK_PERMISSION_DENIED_60030")) {
            @Override
            public void onGrant() {
                JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Intent videoIntent = new Intent();
                        // The activity is named by string, so the class is resolved only when
                        // startActivity runs.
                        videoIntent.setClassName(context, "com.jalvirex.account.v4.mobile.account.activitys.RecordVideoActivity");
                        videoIntent.putExtra("moduleName", moduleName);
                        videoIntent.putExtra("longestTime", longestTime);
                        videoIntent.putExtra("shortestTime", shortestTime);
                        videoIntent.putExtra("readString", readString);
                        videoIntent.putExtra("longReadString", longReadString);
                        videoIntent.putExtra("videoWidth", videoWidth);
                        videoIntent.putExtra("videoHeight", videoHeight);
                        videoIntent.putExtra("resultType", resultType);
                        context.startActivity(videoIntent);
                    }
                });

            }

        });

        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
