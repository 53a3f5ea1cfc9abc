/*
 * Handles a bridge message that opens the bank photo screen. It reads a main color and an album
 * flag from the message content and asks for storage and camera permission. Once permission is
 * granted, it posts a task on the framework handler that starts TKBankPhotoActivity with this
 * handler's moduleName and the two values. The reply is built right away with code 1, so it means
 * the request was accepted, not that the screen opened or that permission was granted.
 */
package app.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.location.PermissionRationale;
import app.util.StringResUtil;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.account.v4.mobile.account.activitys.TKBankPhotoActivity;

import org.json.JSONObject;

public class BankPhotoHandler implements IMessageHandler {

    public final String moduleName;

    public BankPhotoHandler(String moduleName){
        this.moduleName = moduleName;
    }

    /**
     * Static accessor that the posted Runnable calls with BankPhotoHandler.this to read the
     * moduleName fixed at construction.
     */
    public static String getModuleName(BankPhotoHandler handler) {
        return handler.moduleName;
    }

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {

        JSONObject controlCommand = appMessage.getContent();
        // Missing keys fall back to these defaults, so a message without mainColor or isAlbum
        // still opens the screen with "#2F85FF" and "1".
        final String mainColor = controlCommand.optString("mainColor", "#2F85FF");
        final String isAlbum = controlCommand.optString("isAlbum", "1");

        // context must be an Activity here, or the cast throws ClassCastException before any
        // permission is requested.
        TKPermission.with((Activity) context)
                .permissions(
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                        })
                .request(new PermissionRationale(context, StringResUtil
                        .getStringResource(context, "TK_PERMISSION_DENIED_60037")) {
                    @Override
                    public void onGrant() {
                        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(context, TKBankPhotoActivity.class);
                                intent.putExtra("moduleName", BankPhotoHandler.getModuleName(BankPhotoHandler.this));
                                intent.putExtra("mainColor",mainColor);
                                intent.putExtra("isAlbum",isAlbum);
                                context.startActivity(intent);
                            }
                        });
                    }
                });
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
