/*
 * Opens FacePhotoActivity once storage and camera permissions are granted, passing along the
 * module name given at construction. The reply with code 1 is built immediately, before the user
 * answers the permission request, so it says nothing about whether the activity was started.
 */
package app.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.account.v4.mobile.account.activitys.FacePhotoActivity;

import app.location.PermissionRationale;
import app.util.StringResUtil;

public class FacePhotoHandler implements IMessageHandler {
    public String moduleName;

    public FacePhotoHandler(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Static accessor the anonymous inner classes below use to read the enclosing handler's module
     * name.
     */
    public static String getModuleName(FacePhotoHandler handler) {
        return handler.moduleName;
    }

    @Override
    public String handlerMessage(final Context context, AppMessage appMessage) {

        // The context must be an Activity, since it is cast for the permission request; the
        // rationale text is looked up by resource key.
        TKPermission.with((Activity) context).permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
                .request(new PermissionRationale(context, StringResUtil.getStringResource(context, "TK_PERMISSION_DENIED_60028")) {
                    @Override
                    public void onGrant() {
                        // Starting the activity is posted to the shared handler instead of running
                        // inline in the grant callback.
                        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(context, FacePhotoActivity.class);
                                intent.putExtra("moduleName", getModuleName(FacePhotoHandler.this));
                                context.startActivity(intent);
                            }
                        });
                    }
                });
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
