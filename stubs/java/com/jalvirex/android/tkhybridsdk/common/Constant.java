// Stand-in for the hybrid SDK's constants (outside code that no registry serves).
package com.jalvirex.android.tkhybridsdk.common;

public class Constant {
    /** Intent extra of TKWebActivity: the name of the page's web view (its module name). */
    public static final String TK_WEBVIEW_NAME_KEY = "tk_webview_name";
}
