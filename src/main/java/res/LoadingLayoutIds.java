package res;

import com.jalrevo.activity.R;

/**
 * Layouts of the loading dialog (app.ui.LoadingDialog); the default layout is the progress one.
 */
public final class LoadingLayoutIds {
    public static final int PROGRESS = R.layout.misc_loading_progress;
    public static final int ROTATE = R.layout.misc_loading_rotate;
    public static final int DEFAULT = R.layout.misc_loading_progress;

    private LoadingLayoutIds() {
    }
}
