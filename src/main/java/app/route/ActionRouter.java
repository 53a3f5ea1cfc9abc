/*
 * Routes action codes from the hybrid web layer to page openers. register builds a WebStarter that
 * forwards to handleAction and initialises HybridManager with it, so pages can reach this router
 * only after register has run. handleAction dispatches on string codes to a named web activity, a
 * JSON page, an account web page, a privacy-policy reset, or a fallback native page that gets the
 * URL as its server parameter.
 */
package app.route;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.jalrevo.app.tztActivityManager;

import app.hybrid.HybridManager;
import app.kwl.bridge.KwlBridge;
import app.dialog.PrivacyPolicyDialog;

public class ActionRouter {

    public static void register() {
        final HybridManager.WebStarter starter = new HybridManager.WebStarter() {
            @Override
            public void start(Activity currentActivity, String url, String action, String param) {
                handleAction(currentActivity, url, action, param);
            }
        };
        HybridManager.getInstance().init("YOUR_WECHAT_APP_ID", starter);
    }

    public static void handleAction(Activity activity, String url, String action, String param) {
        // A switch on a String throws NullPointerException when action is null; any code not
        // listed, empty included, falls to default.
        switch (action) {
            case "1":
                HybridManager.getInstance().startNamedWebActivity(activity, url, "mall");
                break;
            case "2":
                HybridManager.getInstance().openPageJson(activity, url, param);
                break;
            case "3":
                HybridManager.getInstance().startNamedWebActivity(activity, url, "ytg");
                break;
            case "4":
                KwlBridge.getInstance().openAccountWeb(activity, url, null);
                break;
            case "999":
                // Reset the accepted privacy policy and show it again
                SharedPreferences sf = activity.getSharedPreferences("privacypolicyconfig", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sf.edit();
                editor.putInt("privacypolicystate", 0);
                // commit writes synchronously, so the reset state is stored before the dialog
                // shows and the activity finishes.
                editor.commit();
                PrivacyPolicyDialog dialogController = new PrivacyPolicyDialog();
                dialogController.show();
                activity.finish();
                break;
            default:
                // The URL is passed to the fallback page under the PARAM_HTTPServer key.
                Bundle config = new Bundle();
                config.putString("PARAM_HTTPServer", url);
                tztActivityManager.startPage(activity, null, config, true);
                break;
        }
    }
}
