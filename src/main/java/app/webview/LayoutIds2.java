package app.webview;

import com.jalvirex.mobile.account.R;

/**
 * Layouts of the dialog frame and content, the busy overlay and the toast (views in IdRes).
 */
public final class LayoutIds2 {

    public static final int dialogFrame = R.layout.common_dialog;
    public static final int messageDialog = R.layout.common_dialog_custom_view;
    public static final int progressLayoutId = R.layout.fxc_kh_progress_view;
    /** The toast. */
    public static final int toastLayout = R.layout.tkh5sdk_common_toast;

    private LayoutIds2() {
    }
}
