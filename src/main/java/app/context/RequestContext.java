package app.context;

import android.os.Bundle;

import app.codes.LinkRequest;
import app.dialog.MessageDialog;
import base.DialogActionHandler;

/**
 * What a LinkRequest needs of the page that sent it: progress, errors, dialogs and their
 * answers (DialogActionHandler), page changes and a new request. Pages (PageHost) and a few
 * popups and chart panels implement it.
 */
public interface RequestContext extends DialogActionHandler {
    /** 0 shows the progress bar, 100 hides it. */
    void showProcessBar(int state);

    void showErrorMessage(String message);

    void setLinkError(String message, LinkRequest request);

    void startDialog(int type, String title, String message, int action, MessageDialog.ButtonStyle style);

    int getPageType();

    void changePage(Bundle bundle, int pageType, boolean hideProcess);

    void createReq(boolean showWait);
}
