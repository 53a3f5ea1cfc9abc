package ids;

import com.jalvirex.mobile.account.R;

/**
 * Layouts of the two-way video witness screen (AnyChatVideoWitnessCommonAct).
 */
public final class LayoutIds {
    public static final int videoWitnessActivity = R.layout.fxc_kh_anychat_video_witness;
    public static final int textMessageItem = R.layout.fxc_kh_video_witness_message_item;

    private LayoutIds() {
    }
}
