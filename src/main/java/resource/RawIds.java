package resource;

import com.jalvirex.mobile.account.R;

/**
 * Sounds of the face liveness screen (FaceLivenessActivity).
 */
public final class RawIds {
    public static final int promptSound = R.raw.fxc_common_notice_record_prepare;

    private RawIds() {
    }
}
