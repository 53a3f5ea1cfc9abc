package listener;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.codes.StringUtils;
import app.kwl.bridge.KwlBridge;

import com.brirovo.sdk.KwlNativeListener;
import com.brirovo.sdk.KwlOpenConfig;
import com.control.widget.webview.TztWebViewDealUrlData;
import com.jalrevo.app.tztActivityManager;

import org.apache.kwlcordova.CallbackContext;
import org.apache.kwlcordova.CordovaInterface;
import org.apache.kwlcordova.CordovaPlugin;
import org.json.JSONObject;

/**
 * The account-opening web pages' way into the app's own pages: startNative opens the page that
 * arg names (a page action http://action:N/?k=v, or a page id) for a result, and nativeResult
 * answers the page's callback with that result ("1" success when the page returned RESULT_OK,
 * its extras as JSON).
 */
public class NativeListener implements KwlNativeListener {
    public final Application application;

    public NativeListener(Application application) {
        this.application = application;
    }

    @Override
    public void startNative(CordovaInterface cordova, CordovaPlugin plugin, CallbackContext callbackContext, Activity activity, String arg) {
        int pageType = TztWebViewDealUrlData.getActionPageType(arg);
        Bundle bundle = new Bundle();
        if (pageType < 0) {
            pageType = StringUtils.toInt(arg);
        } else {
            bundle.putString("PARAM_HTTPServer", arg);
        }
        bundle.putInt("PARAM_PAGETYPE", pageType);
        Intent intent = pageType > 0 ? tztActivityManager.createIntent(activity, null, bundle, true) : null;
        if (intent == null) {
            KwlBridge.sendResult(callbackContext, "0", "");
            return;
        }
        KwlBridge.getInstance().setCallbackContext(callbackContext);
        cordova.setActivityResultCallback(plugin);
        Integer requestCode = KwlOpenConfig.getInstance().getNativeRequestCode();
        activity.startActivityForResult(intent, requestCode == null ? pageType : requestCode);
    }

    @Override
    public void nativeResult(CallbackContext callbackContext, Activity activity, int requestCode, int resultCode, Intent intent) {
        JSONObject data = new JSONObject();
        if (intent != null && intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                try {
                    data.put(key, String.valueOf(intent.getExtras().get(key)));
                } catch (Exception e) {
                    // a key that JSON refuses is left out
                }
            }
        }
        KwlBridge.sendResult(callbackContext, resultCode == Activity.RESULT_OK ? "1" : "0", data.toString());
    }
}
