package res;

import com.jalvirex.mobile.account.R;

/**
 * Layouts of the video witness queue screens and their witness room.
 */
public final class LayoutIds {
    public static final int activityApplyWitness = R.layout.fxc_kh_anychat_apply_witness;
    public static final int applyWitnessActivity = R.layout.fxc_kh_anychat_apply_witness_new;
    public static final int videoWitness = R.layout.fxc_kh_anychat_video_witness_new;
    public static final int chatItem = R.layout.fxc_kh_anychat_chat_item;

    private LayoutIds() {
    }
}
