package res;

import com.jalvirex.mobile.account.R;

/**
 * Drawables of the video witness queue screen (AnyChatApplyWitnessActivityNew).
 */
public final class DrawableIds {
    public static final int footerBackground = R.drawable.fxc_kh_witness_footer_bg;

    private DrawableIds() {
    }
}
