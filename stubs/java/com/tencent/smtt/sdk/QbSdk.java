// Stand-in for the X5 web view engine's setup class (outside code that no registry serves). The
// stand-in engine always runs on the system web view, so forcing it changes nothing.
package com.tencent.smtt.sdk;

public class QbSdk {
    public static void forceSysWebView() {
    }
}
