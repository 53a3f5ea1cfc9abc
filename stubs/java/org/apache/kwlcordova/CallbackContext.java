// Stand-in for the account-opening SDK's Cordova fork (outside code that no registry serves): the
// answer of one cordova.exec call, delivered once to the page's success or error function.
package org.apache.kwlcordova;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final WebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, WebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void success(JSONObject message) {
        send(true, message.toString());
    }

    public void success(String message) {
        send(true, JSONObject.quote(message));
    }

    public void success() {
        send(true, "");
    }

    public void error(String message) {
        send(false, JSONObject.quote(message));
    }

    private synchronized void send(boolean ok, String jsArg) {
        if (finished) {
            return;
        }
        finished = true;
        final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + ok + ",[" + jsArg + "])";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }
}
