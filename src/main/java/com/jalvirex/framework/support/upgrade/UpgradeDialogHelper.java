/*
 * Turns upgrade events into UI: a download-progress dialog, an indeterminate install dialog
 * followed by a result toast, and an upgrade-announcement dialog. createListener returns callbacks
 * that post each event to the initializer's handler, which then calls onDownloadStateChanged,
 * onInstallStateChanged or showUpgradeTips. The download and install dialogs are built lazily and
 * kept in fields across events. Each dialog is attached to the current activity if there is one,
 * else to the stored context if it is an Activity, else to the stored context with a system-alert
 * window type.
 */
package com.jalvirex.framework.support.upgrade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.jalvirex.framework.JalvirexInitializer;

import upgrade.ActivityUtils;
import upgrade.DownloadDialog;
import app.notify.MessageInfo;
import app.notify.NotificationData;
import app.notify.UpgradeController;

public class UpgradeDialogHelper {
    public Context context;
    /**
     * Built on the first download event and never cleared here, so the window and force flag
     * chosen then apply to all later events.
     */
    public DownloadDialog downloadDialog;
    /**
     * Public and false by default; when true, STARTED shows the cancel button and FAILED hides it
     * again.
     */
    public boolean cancelable = false;
    /**
     * Built in onInstallStateChanged and set back to null by showInstallResult, but only if it was
     * showing.
     */
    public ProgressDialog installDialog;

    public UpgradeDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * The reference is kept, so the next STARTED event resets and shows this same dialog.
     */
    public final void dismissDownloadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    /**
     * Resets the title, progress, progress text and percent text of the download dialog.
     */
    public final void resetDownloadDialog() {
        if (downloadDialog != null) {
            downloadDialog.setTitle("\u4e0b\u8f7d\u4e2d...");
            downloadDialog.setProgress(0);
            downloadDialog.setProgressText("\u5df2\u5b8c\u6210: ");
            downloadDialog.setPercentText("0%");
        }
    }

    /**
     * Any showing install dialog is dismissed first; only SUCCEED and FAILED get a toast, which
     * uses the initializer's context rather than the stored one.
     */
    public final void showInstallResult(NewUpgradeManager.InstallState installState) {
        if ((installDialog != null) && installDialog.isShowing()) {
            installDialog.dismiss();
            // Clearing the field makes the next install event build a new ProgressDialog.
            installDialog = null;
        }
        if (installState == NewUpgradeManager.InstallState.SUCCEED) {
            Toast.makeText(JalvirexInitializer.getInstance().getContext(),
                    "\u7248\u672c\u66f4\u65b0\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
        } else if (installState == NewUpgradeManager.InstallState.FAILED) {
            Toast.makeText(JalvirexInitializer.getInstance().getContext(),
                    "\u7248\u672c\u66f4\u65b0\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs from the posted runnable: it builds the dialog if needed, then acts on the state;
     * states not listed below only trigger that creation.
     */
    public void onDownloadStateChanged(NotificationData notification,
                                       NewUpgradeManager.DownLoadState state,
                                       NewUpgradeManager.UpgradeMode upgradeMode, UpgradeController upgradeController) {

        if (downloadDialog == null) {
            Activity curActivity = JalvirexInitializer.getInstance().getCurActivity();
            if (curActivity != null) {
                // The flag is true only for FORCE, e.g. OPTIONAL-style modes pass false; a later
                // event with another mode does not change it.
                downloadDialog = new DownloadDialog(curActivity, "",
                        (upgradeMode == NewUpgradeManager.UpgradeMode.FORCE) ? true : false);
            } else if (context instanceof Activity) {
                downloadDialog = new DownloadDialog(context, "",
                        (upgradeMode == NewUpgradeManager.UpgradeMode.FORCE) ? true : false);
            } else {
                // Without an activity the dialog is shown as a system alert window
                downloadDialog = new DownloadDialog(context, "",
                        (upgradeMode == NewUpgradeManager.UpgradeMode.FORCE) ? true : false);
                if (downloadDialog.getWindow() != null) {
                    downloadDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        }
        if (state == NewUpgradeManager.DownLoadState.STARTED) {
            // Returning when already showing stops a repeated STARTED from resetting progress
            // mid-download.
            if (downloadDialog == null || downloadDialog.isShowing())
                return;
            if (cancelable) {
                downloadDialog.showCancelButton();
            }
            resetDownloadDialog();
            downloadDialog.setUpgradeController(upgradeController);
            // With max 100, updateDownloadProgress's data.priority is read as a value from 0 to
            // 100.
            downloadDialog.setMax(100);
            downloadDialog.setProgress(0);
            downloadDialog.show();
        } else if (state == NewUpgradeManager.DownLoadState.DOWNLOADING) {
            updateDownloadProgress(notification);
        } else if (state == NewUpgradeManager.DownLoadState.SUCCEED || state == NewUpgradeManager.DownLoadState.CANCEL) {
            // Resetting before dismissing leaves the dialog blank for reuse.
            resetDownloadDialog();
            dismissDownloadDialog();
        } else if (state == NewUpgradeManager.DownLoadState.FAILED) {
            // A failure is shown only on a visible dialog, which stays open with confirm text
            // instead of closing.
            if (downloadDialog != null && downloadDialog.isShowing()) {
                if (cancelable) {
                    downloadDialog.hideCancelButton();
                }

                downloadDialog.setTitle("\u4e0b\u8f7d\u5931\u8d25");
                downloadDialog.setConfirmText("\u6211\u77e5\u9053\u4e86");
            }
        }

    }

    public UpgradeListener createListener() {

        // Every callback returns false at once and does its UI work later on the handler;
        // parameters are final so the runnables can capture them.
        return new UpgradeListener() {
            @Override
            public boolean onDownloadState(final NotificationData notification,
                                           final NewUpgradeManager.DownLoadState state,
                                           final NewUpgradeManager.UpgradeMode upgradeMode,
                                           final UpgradeController upgradeController) {
                JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onDownloadStateChanged(notification, state, upgradeMode, upgradeController);
                    }
                });
                return false;
            }

            @Override
            public boolean onInstallState(final NewUpgradeManager.InstallState state) {
                JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onInstallStateChanged(state);
                    }
                });
                return false;
            }

            @Override
            public boolean onUpgradeFound(final MessageInfo messageInfo,
                                          final NewUpgradeManager.UpgradeMode upgradeMode,
                                          final UpgradeController upgradeController) {
                JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showUpgradeTips(messageInfo, upgradeMode, upgradeController);
                    }
                });
                return false;
            }
        };
    }

    /***
     * Shows the install progress dialog or the install result.
     *
     * @param state
     */
    public void onInstallStateChanged(NewUpgradeManager.InstallState state) {
        // Same three-way choice of window as for the download dialog.
        if (installDialog == null) {

            Activity curActivity = JalvirexInitializer.getInstance().getCurActivity();
            if (curActivity != null) {
                installDialog = new ProgressDialog(curActivity);
            } else if (context instanceof Activity) {
                installDialog = new ProgressDialog(context);
            } else {
                installDialog = new ProgressDialog(context);
                if (installDialog.getWindow() != null) {
                    installDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }

        }
        if (state == NewUpgradeManager.InstallState.INSTALLING) {
            // A dialog already on screen is left alone, so repeated INSTALLING events do not
            // re-show it.
            if (installDialog == null || installDialog.isShowing()) {
                return;
            }
            installDialog.setMessage("\u7248\u672c\u5347\u7ea7\u4e2d,\u8bf7\u7a0d\u540e...");
            installDialog.setIndeterminate(true);
            // Not cancelable, so it closes only through showInstallResult.
            installDialog.setCancelable(false);
            installDialog.show();
        } else if (state == NewUpgradeManager.InstallState.SUCCEED ||
                state == NewUpgradeManager.InstallState.FAILED) {
            showInstallResult(state);
        }
    }

    /***
     * Shows the dialog announcing an available upgrade.
     *
     * @param upgradeMode       upgrade mode
     * @param upgradeController upgrade controller
     */
    public void showUpgradeTips(MessageInfo messageInfo, NewUpgradeManager.UpgradeMode upgradeMode,
                                UpgradeController upgradeController) {
        // A new announcement dialog is built on every call and not stored.
        ActivityUtils activityUtils;
        Activity curActivity = JalvirexInitializer.getInstance().getCurActivity();
        if (curActivity != null) {
            activityUtils = new ActivityUtils(curActivity);
        } else if (context instanceof Activity) {
            activityUtils = new ActivityUtils(context);
        } else {
            activityUtils = new ActivityUtils(context);
            if (activityUtils.getWindow() != null) {
                activityUtils.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        activityUtils.setUpgradeController(upgradeController);
        activityUtils.setForced(upgradeMode == NewUpgradeManager.UpgradeMode.FORCE);
        // messageInfo must not be null, or this line throws NullPointerException.
        activityUtils.setContent(messageInfo.getText());
        activityUtils.show();
    }

    /**
     * Ignored unless the dialog is visible and data.content is set, so such a notification leaves
     * the last values shown; data must not be null.
     */
    public final void updateDownloadProgress(NotificationData data) {
        if (downloadDialog != null && downloadDialog.isShowing() && data.content != null) {
            downloadDialog.setTitle("\u4e0b\u8f7d\u4e2d...");
            downloadDialog.setProgress(data.priority);
            // For example title "3" and content "10" give the label followed by "3/10".
            downloadDialog.setProgressText("\u5df2\u5b8c\u6210: " + data.title + "/" + data.content);
            downloadDialog.setPercentText(data.link);
        }
    }


}
