package base;

import android.app.Activity;
import android.view.View;

import app.codes.ActionDispatcher;
import app.page.PageHost;

/**
 * What an Activity hands to its fragments and widgets (tztActivityBase.mCallActivityCallBack):
 * the page, its Activity, the web-action listener of its body layout, sharing and the back bundle.
 */
public interface BaseFragment {
    ActionDispatcher getUrlListener();

    PageHost getPageHost();

    void share(int componentId, int editType, View view);

    void setBackBundle();

    Activity getActivity();
}
