// Stand-in for the hybrid SDK's host delegate (outside code that no registry serves): what a
// hybrid page asks of the app (TKDelegateHelper.setDelegate); the app answers a request through
// TKDelegateHelper.callback2TKSDK with the request code it was given.
package com.jalvirex.android.tkhybridsdk.interf;

import android.app.Activity;
import android.view.View;

import com.jalvirex.android.basemodule.base.TkBaseEvent;

public interface TKOutCallBack {
    void addBuriedPoint(View buriedPoint);

    void onExitAPP(int requestCode, TkBaseEvent event);

    void onRequestAliPay(Activity activity, int requestCode, TkBaseEvent event);

    void onRequestCustom(int requestCode, TkBaseEvent event);

    void onRequestLogin(int requestCode, TkBaseEvent event);

    void onRequestLoginCancel();

    void onRequestLogout(int requestCode, TkBaseEvent event);

    void onRequestShare(int requestCode, TkBaseEvent event);

    void onRequestWXPay(Activity activity, int requestCode, TkBaseEvent event);

    void onShowTab(int requestCode, TkBaseEvent event);

    void openOtherModule(int requestCode, TkBaseEvent event);
}
