/*
 * Shows a serialized DialogStuct as an AlertDialog inside a dedicated activity. startDialog stores
 * the callback in the static mCallBack before launching, because the callback does not travel in
 * the Intent; onCreate reads the dialog back from the "dialog" extra. Only one callback is held at
 * a time, so a second startDialog before the first dialog is answered replaces it.
 */
package com.control.newdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import callback.DialogCallback;

/**
 * Shows a DialogStuct over the current screen as its own activity. The left button hands its action to
 * mCallBack (the listener of the dialog being shown); either button closes the screen.
 */
public class DialogActivity extends Activity {
    /**
     * Shared by all instances; holds the listener from startDialog until a button clears it.
     */
    public static DialogCallback mCallBack;

    public static void startDialog(Context context, DialogStuct dialog) {
        startDialog(context, dialog, null);
    }

    public static void startDialog(Context context, DialogStuct dialog, DialogCallback callback) {
        // A null context does nothing and leaves mCallBack unchanged.
        if (context == null) {
            return;
        }
        mCallBack = callback;
        Intent intent = new Intent(context, DialogActivity.class).putExtra("dialog", dialog);
        // A non-Activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DialogStuct dialog = (DialogStuct) getIntent().getSerializableExtra("dialog");
        // A launch without the extra closes the activity at once.
        if (dialog == null) {
            finish();
            return;
        }
        // Not cancelable, so the dialog is closed through a button, and each button is what
        // finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(dialog.content).setCancelable(false);
        if (!TextUtils.isEmpty(dialog.title)) {
            builder.setTitle(dialog.title);
        }
        if (!TextUtils.isEmpty(dialog.leftText)) {
            builder.setNegativeButton(dialog.leftText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // The callback is taken and cleared before it runs, so a callback that starts
                    // another dialog keeps its own new listener.
                    DialogCallback callback = mCallBack;
                    mCallBack = null;
                    if (callback != null) {
                        // The second argument is always 0 here.
                        callback.onAction(dialog.leftAction, 0);
                    }
                    finish();
                }
            });
        }
        // The right button always appears; with no text it uses the platform OK label.
        builder.setPositiveButton(TextUtils.isEmpty(dialog.rightText) ? getString(android.R.string.ok) : dialog.rightText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        mCallBack = null;
                        finish();
                    }
                });
        builder.show();
    }
}
