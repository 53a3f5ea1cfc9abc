/*
 * Starts the ID scanning flow: it maps the whole message content to an IntentTransformer, rejects
 * it when imgType is empty, then requests storage and camera permission through
 * IdScannerPermissionRequest. On grant, that request posts an IdScannerLauncher, which reads this
 * handler's moduleName back through the static getModuleName. The code 1 reply is returned before
 * the permission answer arrives.
 */
package app.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.util.StringResUtil;

import com.android.thinkive.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.fxc.open.base.IntentTransformer;

import org.json.JSONObject;

import json.GsonHelper;

public class IdScannerHandler implements IMessageHandler {

    public final String moduleName;

    public IdScannerHandler(String moduleName){
        this.moduleName = moduleName;
    }

    public static String getModuleName(IdScannerHandler handler) {
        return handler.moduleName;
    }

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        JSONObject jsonObject = appMessage.getContent();
        GsonHelper gsonHelper = new GsonHelper();
        IntentTransformer mTransformer = gsonHelper.fromJson(jsonObject.toString(),IntentTransformer.class);
        if (TextUtils.isEmpty(mTransformer.getImgType())){
            // An empty or missing imgType stops here with code -6001402 and the text "imgType
            // cannot be empty", before any permission is asked for.
            return MessageManager.getInstance(context)
                    .buildMessageReturn( -6001402, "imgType不能为空", null );
        }

        // The same context serves as both rationale context and launch context, and it must be an
        // Activity for the cast.
        TKPermission.with((Activity)context).permissions(
                new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                }).request(new IdScannerPermissionRequest(this, context, StringResUtil.getStringResource(
                context, "TK_PERMISSION_DENIED_60033"), context, mTransformer));

        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
