/*
 * Maps each role in the dialog, busy overlay, toast and permission-row layouts to the generated
 * resource id of the account module, so callers look views up by role.
 */
package app.webview;

import com.jalvirex.mobile.account.R;

/**
 * View ids of the dialog, toast, busy-overlay and permission-list layouts (see LayoutIds2).
 */
public final class IdRes {

    /**
     * negativeButton is the dialog frame's left button and positiveButton its right one.
     */
    public static final int negativeButton = R.id.btn_left;
    public static final int positiveButton = R.id.btn_right;
    public static final int negativeButtonDivider = R.id.dialog_common_line;
    public static final int dialogContent = R.id.linear_dialog_panel;
    public static final int title = R.id.dialog_title;
    public static final int message = R.id.dialog_content;
    /**
     * These two ids belong to the busy overlay layout.
     */
    public static final int circularProgressBarId = R.id.fxc_kh_circular_progress;
    public static final int lockTipsId = R.id.fxc_kh_lock_tips;
    /** The toast's text. */
    public static final int toastText = R.id.fxc_kh_toast_tips;
    /**
     * Icon and name views of one row of the permission list.
     */
    public static final int iconImage = R.id.fxc_kh_permission_icon;
    public static final int nameText = R.id.fxc_kh_permission_name;

    private IdRes() {
    }
}
