/*
 * Maps each view of the two-way video witness screen to its resource id in the account module's R,
 * one constant per view, so screen code refers to these names rather than to R.
 */
package ids;

import com.jalvirex.mobile.account.R;

/**
 * Views of the two-way video witness screen (AnyChatVideoWitnessCommonAct).
 */
public final class ViewIds {
    public static final int videoRoot = R.id.videoRoot;
    public static final int localSurface = R.id.localSurface;
    public static final int remoteSurface = R.id.remoteSurface;
    public static final int titleText = R.id.titleText;
    public static final int exitButton = R.id.exitButton;
    public static final int headRect = R.id.headRect;
    public static final int uploadSpeedText = R.id.uploadSpeedText;
    public static final int downloadSpeedText = R.id.downloadSpeedText;
    public static final int waitingView = R.id.waitingView;
    public static final int waitingText = R.id.waitingText;
    public static final int loadingView = R.id.loadingView;
    public static final int messageScroll = R.id.messageScroll;
    public static final int messageContent = R.id.messageContent;
    public static final int messageContainer = R.id.messageContainer;
    public static final int messageText = R.id.messageText;

    /**
     * Private so the class only holds constants and is never instantiated.
     */
    private ViewIds() {
    }
}
