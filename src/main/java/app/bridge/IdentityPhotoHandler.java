/*
 * Starts the identity photo flow: the message content is mapped to an IntentTransformer, which
 * must carry both imgType and moduleName, and then storage and camera permission is requested
 * through IdentityPhotoPermissionRequest. On grant, that request posts IdentityPhotoLauncher,
 * which sets the transformer's moduleName to this handler's moduleName, so the message's own value
 * is only checked for presence. Code 1 is returned before the user answers.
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

public class IdentityPhotoHandler implements IMessageHandler {

    /**
     * Not final, so a value set after construction but before the launcher runs is the one the
     * activity receives.
     */
    public String moduleName;

    public IdentityPhotoHandler(String moduleName){
        this.moduleName = moduleName;
    }

    public static String getModuleName(IdentityPhotoHandler handler) {
        return handler.moduleName;
    }

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        JSONObject jsonObject = appMessage.getContent();
        GsonHelper gsonHelper = new GsonHelper();
        IntentTransformer mTransformer = gsonHelper.fromJson(jsonObject.toString(),IntentTransformer.class);
        // Each failed check shows a short toast and replies -60013 with the same text. For content
        // whose imgType is "", the user sees "imgType cannot be empty" and no permission is
        // requested.
        if (TextUtils.isEmpty(mTransformer.getImgType())){
            ViewUtils.showShortToast( context, "imgType不能为空");
            return MessageManager.getInstance(context)
                    .buildMessageReturn( -60013, "imgType不能为空", null );
        }

        if (TextUtils.isEmpty(mTransformer.getModuleName())){
            ViewUtils.showShortToast( context, "moduleName不能为空");
            return MessageManager.getInstance(context)
                    .buildMessageReturn( -60013, "moduleName不能为空", null );
        }

        TKPermission.with((Activity)context).permissions(
                new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                }).request(new IdentityPhotoPermissionRequest(this, context,
                StringResUtil.getStringResource( context, "TK_PERMISSION_DENIED_60032"), context, mTransformer));

        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
