package base;

import android.app.Dialog;

/**
 * Receives the button a message dialog closed with (MessageDialog.finish: keyCode 66 for confirm,
 * 4 for cancel or back).
 */
public interface DialogActionHandler {
    void dealDialogAction(int action, int keyCode, String validation, Dialog dialog);
}
