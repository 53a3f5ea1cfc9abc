/*
 * Steps an AnyChat session forward on each SDK callback. A successful connect starts login, a
 * successful login enters a room, and a successful entry looks for an online user to serve as the
 * seat. When no one is online it polls once a second. Failures and closes are passed to the
 * helper's notify methods, which update shared state and tell the chat listener.
 */
package app.video.anychat;

import android.util.Log;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.bairuitech.anychat.AnyChatBaseEvent;

public class ConnectEventListener implements AnyChatBaseEvent {

    /**
     * Shared with RetryRunnable, which bumps its retryCount before calling scheduleRetry again.
     */
    public final AnyChatVideoHelper videoHelper;

    public ConnectEventListener(AnyChatVideoHelper anyChatVideoHelper) {
        this.videoHelper = anyChatVideoHelper;
    }

    /**
     * 连接回调
     *
     * @param bSuccess 连接成功/失败
     */
    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        if (bSuccess) {
            Log.i("AnychatVideoHelper", "On AnyChat Connect Success");
            Log.i("AnychatVideoHelper", "startLogin >> loginName = " + videoHelper.roomConfig.getUserId() + ", loginId" );
            // Uses the user id and password from the roomConfig stored by initSdk.
            videoHelper.sdk.Login(videoHelper.roomConfig.getUserId(), videoHelper.roomConfig.getPassword());
        } else {
            Log.i("AnychatVideoHelper", "On AnyChat Connect Failed");
            videoHelper.notifyConnectFailed();
        }
    }

    /**
     * 登录回调
     *
     * @param dwUserId    用户ID号
     * @param dwErrorCode 返回码
     */
    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        // Only code 0 counts as success; any other code reports a login failure.
        if (dwErrorCode == 0) {
            Log.i("AnychatVideoHelper", "On AnyChat Login Success");
            Log.i("AnychatVideoHelper", "startEnterRoomEx >> roomName = " + videoHelper.roomConfig.getSessionId() + ", roomId = " + videoHelper.roomConfig.getTimeout());
            // A non-null session id selects EnterRoomEx. Otherwise EnterRoom is called with
            // roomConfig's timeout value. Both pass the remark.
            if (videoHelper.roomConfig.getSessionId() != null) {
                videoHelper.sdk.EnterRoomEx(videoHelper.roomConfig.getSessionId(), videoHelper.roomConfig.getRemark());
            } else {
                videoHelper.sdk.EnterRoom(videoHelper.roomConfig.getTimeout(), videoHelper.roomConfig.getRemark());
            }
        } else {
            Log.i("AnychatVideoHelper", "On AnyChat Login Failed");
            videoHelper.notifyLoginFailed();
        }
    }

    /**
     * 进入房间回调  进入房间成功/失败
     *
     * @param dwRoomId    房间ID号
     * @param dwErrorCode 返回码
     */
    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        Log.i("AnychatVideoHelper", "OnAnyChatEnterRoomMessage --- dwRoomId == " + dwRoomId + " dwErrorCode == " + dwErrorCode);
        if (dwErrorCode == 0) {
            int[] onlineUid = videoHelper.sdk.GetOnlineUser();
            Log.i("AnychatVideoHelper", "nOnLIneUsers.length :" + onlineUid.length);
            // An empty room starts the seat wait instead of failing.
            if (onlineUid.length == 0) {
                Log.i("AnychatVideoHelper", "nOnLIneUsers.length == 0, 等待坐席进入房间");
                scheduleRetry();
            } else {
                Log.i("AnychatVideoHelper", "On AnyChat EnterRoom Success, seatId=" + onlineUid[0]);
                // The first id the SDK lists is taken as the seat.
                videoHelper.notifyEnterRoomSuccess(onlineUid[0]);
            }
        } else {
            Log.i("AnychatVideoHelper", "On AnyChat EnterRoom Failed");
            videoHelper.notifyEnterRoomFailed();
        }
    }

    /**
     * 用户进入/离开房间回调
     *
     * @param dwUserId 坐席ID
     * @param bEnter   true进入房间，false离开房间
     */
    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        Log.i("AnychatVideoHelper", "OnAnyChatUserAtRoomMessage --- dwUserId == " + dwUserId + " bEnter == " + bEnter);
        if (!bEnter) {//离开房间
            // Any user leaving is reported, with a flag saying whether seatId differs from -1.
            videoHelper.notifyUserLeaveRoom(videoHelper.seatId != -1);
        } else {
            // An entry with nobody online reports nothing; the retry loop keeps polling.
            int[] nOnLIneUsers = videoHelper.sdk.GetOnlineUser();
            if (nOnLIneUsers.length > 0) {
                Log.i("AnychatVideoHelper", "On AnyChat EnterRoom Success, seatId=" + nOnLIneUsers[0]);
                videoHelper.notifyEnterRoomSuccess(nOnLIneUsers[0]);
            }
        }
    }


    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {

    }

    /**
     * 连接关闭回调
     *
     * @param dwErrorCode 终止连接的错误代码
     */
    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        Log.i("AnychatVideoHelper", "On AnyChat LinkClose");
        videoHelper.notifyConnectClose(dwErrorCode);
    }

    /**
     * Returns at once once inRoom is set.
     */
    public final void scheduleRetry() {
        //若是已进入房间，则不处理
        if (videoHelper.inRoom) {
            return;
        }
        // With retryCount at 0 the listener hears 20 seconds left. Each RetryRunnable adds one,
        // and at 21 the wait times out, about 21 seconds after the first call.
        if (videoHelper.retryCount > 20) {
            //超过20次重试仍没有坐席进入，等待超时
            videoHelper.notifyWaitingSeatTimeout();
            return;
        }
        videoHelper.notifyWaitingSeatEnterRoom(20- videoHelper.retryCount);
        // Schedules the next check one second later through the framework's shared Handler.
        JalvirexInitializer.getInstance().getHandler().postDelayed(new RetryRunnable(this), 1000);
    }

}
