/*
 * Runs on the framework handler after permission is granted and starts the ID scanner activity. It
 * passes the parsed transformer with isAppUpload set to 0 and moduleName replaced by the handler's
 * own.
 */
package app.bridge;

import android.content.Intent;

import app.sdk.SdkKeys;

public class IdScannerLauncher implements Runnable {

    public final IdScannerPermissionRequest request;

    public IdScannerLauncher(IdScannerPermissionRequest request) {
        this.request = request;
    }

    @Override
    public void run() {

        Intent intent = new Intent();
        // The activity is named by string, so a wrong name fails only at startActivity, with
        // ActivityNotFoundException.
        intent.setClassName(request.context, "com.jalvirex.mobile.account.idscaner.activity.TKIDScannerMainActivity");
        request.transformer.setIsAppUpload(0);
        request.transformer.setModuleName(IdScannerHandler.getModuleName(request.handler));
        intent.putExtra(SdkKeys.KEY_INTENT_PARAMS,request.transformer);
        request.context.startActivity(intent);
    }
}
