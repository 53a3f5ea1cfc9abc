package app.video.anychat;

/**
 * Receives the video session's connection, login, room, seat-wait and message events as forwarded
 * by AnyChatVideoHelper's notify methods and its text and transparent-channel handlers.
 */
public interface ChatEventListener {

    void onConnectClose(int reason);

    void onConnectFailed();

    void onEnterRoomFailed();

    void onEnterRoomSuccess(int seatId);

    /**
     * 文本消息
     *
     * @param text 消息内容
     */
    void onTextMessage(String text);

    /**
     * 透明通道消息
     *
     * @param text 消息内容
     */
    void onTransMessage(String text);

    void onLoginFailed();

    void onUserLeaveRoom(boolean isManWaiting);

    void onWaitingSeatEnterRoom(int leftSeconds);

    void onWaitingSeatTimeout();

}
