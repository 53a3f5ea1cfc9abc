/*
 * Runs on the framework handler after permission is granted and opens NewIdentityPhotoActivity
 * with the transformer stored under SdkKeys.KEY_INTENT_PARAMS.
 */
package app.bridge;

import android.content.Intent;

import app.sdk.SdkKeys;

import com.jalvirex.account.v4.mobile.account.activitys.NewIdentityPhotoActivity;

public class IdentityPhotoLauncher implements Runnable {

    public final IdentityPhotoPermissionRequest request;

    public IdentityPhotoLauncher(IdentityPhotoPermissionRequest request) {
        this.request = request;
    }

    @Override
    public void run() {

        Intent intent = new Intent();
        intent.setClass(request.context, NewIdentityPhotoActivity.class);
        intent.putExtra(SdkKeys.KEY_INTENT_PARAMS, request.transformer);
        // Sets isAppUpload to 0 and replaces moduleName with the handler's value, on the same
        // transformer object that was just put in the Intent.
        request.transformer.setIsAppUpload(0);
        request.transformer.setModuleName(IdentityPhotoHandler.getModuleName(request.handler));
        request.context.startActivity(intent);
    }
}
