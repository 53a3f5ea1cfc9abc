/*
 * Launches a scanner activity, named by a class string, after storage and camera permissions are
 * granted. It forwards the module name plus the isAlbum and isTake flags from the message. The
 * flags are read before the request and captured as final locals, so the posted runnable can still
 * use them later. The reply with code 1 is returned right away, whatever the permission outcome.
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

import org.json.JSONObject;

import app.location.PermissionRationale;
import app.util.StringResUtil;

public class IdScanHandler implements IMessageHandler {
    public String moduleName;

    public IdScanHandler(String moduleName) {
        this.moduleName = moduleName;
    }

    public static String getModuleName(IdScanHandler handler) {
        return handler.moduleName;
    }

    @Override
    public String handlerMessage(final Context context, AppMessage appMessage) {

        JSONObject obj = appMessage.getContent();
        // Both flags stay strings and default to "0" when the key is absent; they are passed on
        // unchanged, not parsed.
        final String isAlbum = obj.optString("isAlbum", "0");
        final String isTake = obj.optString("isTake", "0");


        TKPermission.with((Activity) context).permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
                .request(new PermissionRationale(context, StringResUtil.getStringResource(context, "TK_PERMISSION_DENIED_60016")) {
                    @Override
                    public void onGrant() {
                        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                // The target is resolved by name only at runtime, so a class that
                                // cannot be found fails only when startActivity runs.
                                intent.setClassName(context, "com.jalvirex.mobile.account.idscaner.activity.TKBankScannerMainActivity");
                                intent.putExtra("moduleName", getModuleName(IdScanHandler.this));
                                intent.putExtra("isAlbum", isAlbum);
                                intent.putExtra("isTake", isTake);
                                context.startActivity(intent);
                            }
                        });
                    }
                });


        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
