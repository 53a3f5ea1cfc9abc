// Stand-in for the account-opening SDK's Cordova fork (outside code that no registry serves): a
// native service a page calls with cordova.exec(success, error, service, action, args). Plugins
// are registered in res/xml/config.xml (PluginManager).
package org.apache.kwlcordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterface cordova;

    /** Runs action; false means the plugin has no such action. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return execute(action, new CordovaArgs(args), callbackContext);
    }

    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    /** May a page at url call plugins? null leaves it to the other plugins (default: yes). */
    public Boolean shouldAllowBridgeAccess(String url) {
        return null;
    }

    /** May the web view itself load url? null leaves it to the other plugins (default: yes). */
    public Boolean shouldAllowNavigation(String url) {
        return null;
    }

    /** May the page fetch the resource at url? null leaves it to the other plugins (default: yes). */
    public Boolean shouldAllowRequest(String url) {
        return null;
    }

    /** May a URL the web view may not load be opened in another app? null means no. */
    public Boolean shouldOpenExternalUrl(String url) {
        return null;
    }
}
