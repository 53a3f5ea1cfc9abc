// Stand-in for the account-opening SDK's Cordova fork (outside code that no registry serves): the
// web view a CordovaActivity shows its page in (it can be declared in a layout).
package org.apache.kwlcordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SystemWebView extends WebView {
    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
