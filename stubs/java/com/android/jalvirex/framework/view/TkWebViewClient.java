// Stand-in for the hybrid web framework's web view client (outside code that no registry serves):
// the X5-engine client that the app's clients extend.
package com.android.jalvirex.framework.view;

public class TkWebViewClient extends com.tencent.smtt.sdk.WebViewClient {
}
