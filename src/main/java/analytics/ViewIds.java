/*
 * Gives the anchor screen's view resource ids readable names. Each constant is read from the
 * generated R.id class, so the layouts must declare every listed id.
 */
package analytics;

import com.jalrevo.activity.R;

/**
 * The views of the anchor define screens (DefinePageActivity, DefineWidgetActivity).
 */
public final class ViewIds {
    public static final int TITLE_VIEW = R.id.tk_anchor_title;
    public static final int EDIT_TEXT = R.id.tk_anchor_edit_text;
    public static final int SCREENSHOT_VIEW = R.id.tk_anchor_screenshot;
    public static final int SAVE_BUTTON = R.id.tk_anchor_save;
    public static final int PREVIEW_VIEW = R.id.tk_anchor_preview;
    public static final int EDIT_DESC = R.id.tk_anchor_edit_desc;
    public static final int EDIT_URL = R.id.tk_anchor_edit_url;
    public static final int ERROR_VIEW = R.id.tk_anchor_error;
}
