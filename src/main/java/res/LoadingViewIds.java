/*
 * Re-exports the loading dialog's view ids from the app's R class; the private constructor keeps
 * the holder from being instantiated.
 */
package res;

import com.jalrevo.activity.R;

/**
 * Views of the loading dialog's layouts (app.ui.LoadingDialog).
 */
public final class LoadingViewIds {
    public static final int ICON = R.id.misc_loading_icon;
    public static final int ROTATE_LARGE = R.id.misc_loading_rotate_large;
    public static final int ROTATE_SMALL = R.id.misc_loading_rotate_small;
    public static final int PROGRESS_BAR = R.id.loading_progress_bar;
    public static final int MESSAGE = R.id.misc_loading_message;

    private LoadingViewIds() {
    }
}
