/*
 * Gives each callback defined here an empty body, so a subclass overrides only the events it
 * handles and every other call does nothing. Most methods receive an int code plus the TkBaseEvent
 * that came with the request. The two pay callbacks also get an Activity, addBuriedPoint takes a
 * View, and onRequestLoginCancel takes no arguments.
 */
package com.jalvirex.android.tkhybridsdk.base;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.jalvirex.android.basemodule.base.TkBaseEvent;
import com.jalvirex.android.tkhybridsdk.interf.TKOutCallBack;

/**
 * Abstract, so it is only used through a subclass, even though it declares no abstract method of
 * its own.
 */
public abstract class BaseCallBack implements TKOutCallBack {

    @Override
    public void addBuriedPoint(View buriedPoint) {

    }

    @Override
    public void onExitAPP(int returnRefresh, @NonNull TkBaseEvent tkEventOBJ) {

    }

    @Override
    public void onRequestAliPay(Activity activity, int requestCode, @NonNull TkBaseEvent event) {

    }

    @Override
    public void onRequestCustom(int requestCode, @NonNull TkBaseEvent tkEventOBJ) {

    }

    @Override
    public void onRequestLogin(int requestCode, @NonNull TkBaseEvent tkEventOBJ) {

    }

    @Override
    public void onRequestLoginCancel() {

    }

    @Override
    public void onRequestLogout(int requestCode, @NonNull TkBaseEvent tkEventOBJ) {

    }

    @Override
    public void onRequestShare(int requestCode, @NonNull TkBaseEvent tkEventOBJ) {

    }

    @Override
    public void onRequestWXPay(Activity activity, int requestCode, @NonNull TkBaseEvent event) {

    }

    @Override
    public void onShowTab(int return_result_code, @NonNull TkBaseEvent tkEventOBJ) {

    }

    @Override
    public void openOtherModule(int requestCode, @NonNull TkBaseEvent tkEventOBJ) {

    }
}
