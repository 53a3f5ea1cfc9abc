/*
 * Keeps a single shared dialog built from the cn_open_dialog layout. Showing a new one first
 * dismisses any visible one and replaces the static reference, and dismissing clears that
 * reference.
 */
package app.util5;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.brirovo.sdk.R;

import app.tracker.EventTracker;

public class DialogHelper {

    public static Dialog dialog;

    public static Boolean dismissed = false;

    public static void dismissDialog(Context context) {
        // Nothing is dismissed when the context is an Activity that is finishing. A dialog that
        // exists but is not showing also stays referenced.
        if (!(context instanceof Activity && ((Activity) context).isFinishing())) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
                dismissed = false;
            }
        }
    }

    public static Dialog showDialog(final Context context, boolean cancelable, boolean hasCancelListener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new Dialog(context, R.style.KWLTradeDialog);
        View cnOpenDialogView = LayoutInflater.from(context).inflate(R.layout.cn_open_dialog, null);

        dialog.setContentView(cnOpenDialogView);
        dialog.setCancelable(cancelable);

        if (hasCancelListener) {
            // The listener keeps the context passed here and hands it to the event tracker when
            // the user cancels the dialog.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    EventTracker.getInstance().handleCancel(context);
                }
            });
        }

        return dialog;
    }
}
