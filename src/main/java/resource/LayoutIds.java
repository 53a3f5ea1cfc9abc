package resource;

import com.jalvirex.mobile.account.R;

/**
 * Layouts of the two-way video witness screen (TChatVideoWitnessCommonAct).
 */
public final class LayoutIds {
    public static final int videoWitnessActivity = R.layout.fxc_kh_tchat_video_witness;
    public static final int textItem = R.layout.fxc_kh_video_witness_message_item;

    private LayoutIds() {
    }
}
