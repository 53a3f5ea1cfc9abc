/*
 * An AppMessage that carries a WebView, which the handlers here use instead of the message's own
 * getWebView.
 */
package app.analytics5;

import android.webkit.WebView;

import com.android.thinkive.framework.message.AppMessage;

public class WebMessage extends AppMessage{

    public WebView webView;

    public WebView getBoundWebView(){
        return webView;
    }

    protected WebMessage(){
        super(0, null);
    }
}
