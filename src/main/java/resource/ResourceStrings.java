/*
 * Re-exports the face liveness screen's string ids from the account module's R class so that
 * screen can pick a message by constant.
 */
package resource;

import com.jalvirex.mobile.account.R;

/**
 * Action instructions and hints of the face liveness screen (FaceLivenessActivity).
 */
public final class ResourceStrings {
    /**
     * The type entries are the action instructions shown to the user; the hint entries from
     * hintDarkEnv on are the corrective hints.
     */
    public static final int typeDefault = R.string.fxc_kh_liveness_type_default;
    public static final int typeUp = R.string.fxc_kh_liveness_type_up;
    public static final int typeDown = R.string.fxc_kh_liveness_type_down;
    public static final int typeShake = R.string.fxc_kh_liveness_type_shake;
    public static final int hintDarkEnv = R.string.fxc_kh_liveness_hint_dark;
    public static final int hintBrightEnv = R.string.fxc_kh_liveness_hint_bright;
    public static final int hintCloser = R.string.fxc_kh_liveness_hint_closer;
    public static final int hintAway = R.string.fxc_kh_liveness_hint_away;
    public static final int hintFaceIncomplete = R.string.fxc_kh_liveness_hint_face_incomplete;
    public static final int hintSlowDown = R.string.fxc_kh_liveness_hint_slow_down;
    public static final int hintMultiFaces = R.string.fxc_kh_liveness_hint_multi_faces;

    /**
     * Private so the class is used only through its constants.
     */
    private ResourceStrings() {
    }
}
