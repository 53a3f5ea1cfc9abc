/*
 * Collects the view ids the queue screens and the witness room look up, copied from the account
 * module's R class so those screens need not import it. Each field is read once when the class
 * loads, and the private constructor keeps the holder from being created.
 */
package res;

import com.jalvirex.mobile.account.R;

/**
 * Views of the video witness queue screens (AnyChatApplyWitnessActivity and ...New) and of their
 * witness room (AnyChatVideoWitnessActivityNew).
 */
public final class ViewIds {
    /**
     * These ids come from the witness layouts; renaming or removing a view there must be matched
     * here, or this class stops compiling.
     */
    public static final int cancelButton = R.id.fxc_kh_witness_cancel;
    public static final int tipText = R.id.fxc_kh_witness_tip;
    public static final int photoView = R.id.fxc_kh_witness_photo;
    public static final int titleText = R.id.fxc_kh_witness_title;
    public static final int queueStatusText = R.id.fxc_kh_witness_queue_status;
    public static final int rootLayout = R.id.fxc_kh_witness_root;
    public static final int cancelLayout = R.id.fxc_kh_witness_cancel_lay;
    public static final int statusText = R.id.fxc_kh_witness_status;
    public static final int queueTip = R.id.fxc_kh_witness_queue_tip;
    public static final int queueCount = R.id.fxc_kh_witness_queue_count;
    public static final int statusImage = R.id.fxc_kh_witness_status_img;
    public static final int spinnerImage = R.id.fxc_kh_witness_spinner;
    public static final int footerLayout = R.id.fxc_kh_witness_footer;
    public static final int hangUp = R.id.fxc_kh_witness_hang_up;
    public static final int serviceTip = R.id.fxc_kh_witness_service_tip;
    public static final int headRect = R.id.fxc_kh_witness_head_rect;
    public static final int chatScroll = R.id.fxc_kh_witness_chat_scroll;
    public static final int chatContainer = R.id.fxc_kh_witness_chat_container;
    public static final int chatEnd = R.id.fxc_kh_witness_chat_end;
    public static final int remoteLayout = R.id.fxc_kh_witness_remote_lay;
    public static final int uploadSpeed = R.id.fxc_kh_witness_upload_speed;
    public static final int downloadSpeed = R.id.fxc_kh_witness_download_speed;
    public static final int localVideo = R.id.fxc_kh_witness_local_video;
    public static final int remoteVideo = R.id.fxc_kh_witness_remote_video;
    public static final int staffText = R.id.fxc_kh_witness_staff_text;

    /**
     * Private so the class is used only through its constants.
     */
    private ViewIds() {
    }
}
