/*
 * Collects the view ids of the two-way video witness and face liveness screens from the account
 * module's R class. Both screens resolve ids in the same R, so a name such as statusText maps to
 * one value whichever layout holds it.
 */
package resource;

import com.jalvirex.mobile.account.R;

/**
 * Views of the two-way video witness (TChatVideoWitnessCommonAct) and face liveness
 * (FaceLivenessActivity) screens.
 */
public final class ViewIds {
    /**
     * Each field is copied from the R id of the same name; looking one up in a layout that lacks
     * that view gives null from findViewById.
     */
    public static final int remoteVideo = R.id.remoteVideo;
    public static final int localVideo = R.id.localVideo;
    public static final int remoteVideoContainer = R.id.remoteVideoContainer;
    public static final int localVideoContainer = R.id.localVideoContainer;
    public static final int roomNameText = R.id.roomNameText;
    public static final int exitButton = R.id.exitButton;
    public static final int headImage = R.id.headImage;
    public static final int statusText = R.id.statusText;
    public static final int uploadRateText = R.id.uploadRateText;
    public static final int downloadRateText = R.id.downloadRateText;
    public static final int loadingLayer = R.id.loadingLayer;
    public static final int loadingIcon = R.id.loadingIcon;
    public static final int textScrollView = R.id.textScrollView;
    public static final int textContainer = R.id.textContainer;
    public static final int textList = R.id.textList;
    public static final int messageText = R.id.messageText;
    public static final int cameraPreview = R.id.cameraPreview;
    public static final int overlayView = R.id.overlayView;
    public static final int overlayPanel = R.id.overlayPanel;
    public static final int animView = R.id.animView;
    public static final int actionText = R.id.actionText;
    public static final int hintText = R.id.hintText;
    public static final int faceImage = R.id.faceImage;

    /**
     * Private so the class is used only through its constants.
     */
    private ViewIds() {
    }
}
