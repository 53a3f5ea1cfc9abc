/*
 * Each method is a report pushed to the screen: one failure for each join step (connect, login,
 * enter room), the wait for a seat and its timeout, the remote video size, bitrate, messages, and
 * the closing of the link.
 */
package mvp;

import model.ChatMessage;

/**
 * The video witness screen as its presenter drives it.
 */
public interface VideoView {
    void setPresenter(Presenter presenter);

    void connectFailure();

    void loginFailure();

    void enterRoomFailure();

    void enterRoomSuccess(int userId);

    void onWaitingSeat(int currentSize);

    void onWaitingTimeout();

    void userVideoReady(int userId, int width, int height);

    void netBitrate(int upload, int download);

    void updateTextlist(ChatMessage message);

    void receiverTransbuff(String message);

    void linkClose(boolean fromSitSide);
}
