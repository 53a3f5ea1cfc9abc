/*
 * Services a container gives its web view: showing dialogs, the file-chooser ValueCallback and its
 * result code, the owning Activity or Fragment, a keyboard view and a page type.
 */
package com.control.widget.webview;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.ValueCallback;

import com.control.widget.keyboard.TztKeyBoardView;

public interface tztWebViewContainerCallBack {

    void startDialog(int dialogVersion, String title, String message, int dialogid);

    ValueCallback<Uri> getWebViewValueCallback();
    void setWebViewValueCallback(ValueCallback<Uri> webViewValueCallback);
    int getFILECHOOSER_RESULTCODE();
    Activity getActivityBase();
    Fragment getFragment();
    TztKeyBoardView getKeyBoard();
    int getPageType();
}
