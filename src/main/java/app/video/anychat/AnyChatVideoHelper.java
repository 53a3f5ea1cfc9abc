/*
 * Drives an AnyChat video session through one shared helper. initSdk must run first: it stores the
 * room parameters, registers ConnectEventListener for connection events and this object for text
 * and transparent-channel data, then applies SDK options. enterRoom starts the connection.
 * ConnectEventListener then chains login, room entry and waiting for a seat, and reports through
 * the notify methods. Those methods update inRoom and seatId and forward to the single
 * ChatEventListener. release detaches the listeners and clears the shared SDK, so a later initSdk
 * builds it again.
 */
package app.video.anychat;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.bairuitech.anychat.AnyChatTransDataEvent;

import app.util.LogUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import config.DefaultVideoConfig;
import config.LoginParams;
import config.VideoConfig;
import config.VideoOptionApplier;

public class AnyChatVideoHelper implements AnyChatTextMsgEvent, AnyChatTransDataEvent {
    /**
     * Created eagerly when the class loads, and returned by getInstance.
     */
    public static AnyChatVideoHelper instance = new AnyChatVideoHelper();
    /**
     * Static and shared. null means not initialised: initSdk sets it and release clears it.
     */
    public static AnyChatCoreSDK sdk;
    /**
     * Built with this helper, so connection callbacks can reach roomConfig, sdk and the notify
     * methods.
     */
    public AnyChatBaseEvent baseEvent = new ConnectEventListener(this);
    public ChatEventListener chatListener;

    /**
     * Set true by notifyEnterRoomSuccess and false by release. While it is true, scheduleRetry
     * stops posting retries.
     */
    public boolean inRoom = false;  //是否在房间内
    /**
     * Replaced by the first online user id on room entry. The leave-room notice passes whether
     * this differs from -1.
     */
    public int seatId = 0;
    /**
     * Incremented once per one-second retry by RetryRunnable. scheduleRetry reports a timeout once
     * it exceeds 20.
     */
    public int retryCount = 0;
    /**
     * Assigned only inside initSdk's first-time branch.
     */
    public LoginParams roomConfig;

    public static AnyChatVideoHelper getInstance() {
        return instance;
    }

    /**
     * Needs initSdk first; otherwise roomConfig or sdk is null and this throws
     * NullPointerException.
     */
    public void enterRoom() {
        Log.i("AnychatVideoHelper", "startEnterRoom >> ip = " + roomConfig.getHost() + " ,port = " + roomConfig.getPort());
        sdk.Connect(roomConfig.getHost(), roomConfig.getPort());
    }


    @Override
    public void OnAnyChatTransFile(int arg0, String arg1, String arg2, int arg3,
                                   int arg4, int arg5, int arg6) {

    }

    @Override
    public void OnAnyChatSDKFilterData(byte[] arg0, int arg1) {

    }

    /**
     * 收到用户文本信息
     *
     * @param nFromUserid 发送者ID
     * @param nToUserid   接收者ID
     * @param bSecret     是否秘密聊天
     * @param sTextMessage  消息内容
     */
    @Override
    public void OnAnyChatTextMessage(int nFromUserid, int nToUserid, boolean bSecret, String sTextMessage) {
        if (chatListener != null) {
            chatListener.onTextMessage(sTextMessage);
        }
    }

    /**
     * Forwards with xFactor in the length slot; the receiving method decodes the whole buffer
     * regardless of length.
     */
    @Override
    public void OnAnyChatTransBufferEx(int userId, byte[] buf, int xFactor, int leftWight, int frameCount, int topWight) {
        LogUtils2.logError("收到透明通道消息：OnAnyChatTransBufferEx");
        OnAnyChatTransBuffer(userId, buf, xFactor);
    }

    @Override
    public void OnAnyChatTransBuffer(int userId, byte[] buf, int length) {
        // Android's default charset is UTF-8. The text is then URL-decoded, so "a%2Cb+c" becomes
        // "a,b c". If decoding throws, for example on a stray "%", the raw text is still
        // delivered.
        String msg = new String(buf);
        try {
            msg = URLDecoder.decode(msg, "utf-8");
            LogUtils2.logDebug("收到透明通道消息：" + msg);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (chatListener != null) {
            chatListener.onTransMessage(msg);
        }
    }

    /**
     * Every notify method drops its event silently when no listener is set.
     */
    public final void notifyConnectClose(int reason) {
        if (chatListener != null) {
            chatListener.onConnectClose(reason);
        }
    }

    public final void notifyConnectFailed() {
        if (chatListener != null) {
            chatListener.onConnectFailed();
        }
    }

    public final void notifyEnterRoomFailed() {
        if (chatListener != null) {
            chatListener.onEnterRoomFailed();
        }
    }

    /**
     * The seat and inRoom are recorded before the listener is told, so a pending scheduleRetry
     * sees inRoom and stops.
     */
    public final void notifyEnterRoomSuccess(int seatId) {
        this.seatId = seatId;
        this.inRoom = true;
        if (chatListener != null) {
            chatListener.onEnterRoomSuccess(seatId);
        }
    }

    public final void notifyLoginFailed() {
        if (chatListener != null) {
            chatListener.onLoginFailed();
        }
    }

    public final void notifyUserLeaveRoom(boolean isManWaiting) {
        if (chatListener != null) {
            chatListener.onUserLeaveRoom(isManWaiting);
        }
    }

    public final void notifyWaitingSeatEnterRoom(int leftSeconds) {
        if (chatListener != null) {
            chatListener.onWaitingSeatEnterRoom(leftSeconds);
        }
    }

    public final void notifyWaitingSeatTimeout() {
        if (chatListener != null) {
            chatListener.onWaitingSeatTimeout();
        }
    }

    /**
     * A call made while sdk is set ignores its arguments and returns the existing SDK, keeping the
     * earlier roomConfig. The SDK is given only the application context.
     */
    public AnyChatCoreSDK initSdk(Context context, LoginParams paramter) {
        if (sdk == null) {
            roomConfig = paramter;
            Context appContext = context.getApplicationContext();
            sdk = AnyChatCoreSDK.getInstance(appContext);
            sdk.SetBaseEvent(baseEvent);
            sdk.SetTextMessageEvent(this);
            sdk.SetTransDataEvent(this);
            sdk.mSensorHelper.InitSensor(appContext);
            VideoConfig config = DefaultVideoConfig.createDefaultConfig();

            // Option 17 is set only when the default config's reserved value is non-zero, and it
            // is set before InitSDK.
            if (config.reserved != 0) {
                AnyChatCoreSDK.SetSDKOptionInt(17, 1);
            }
            sdk.InitSDK(Build.VERSION.SDK_INT, 0);
            // The token option is set after InitSDK, and only when the token is non-empty.
            if (!TextUtils.isEmpty(roomConfig.getToken())) {
                AnyChatCoreSDK.SetSDKOptionString(300, roomConfig.getToken());
            }
            VideoOptionApplier.applyOptions();
        }
        return sdk;
    }


    /**
     * Listeners are always detached. If the SDK has no removeEvent method, only the base event is
     * cleared. Passing true also leaves the room, logs out and releases the SDK. Either way sdk
     * becomes null and inRoom false, while retryCount and seatId keep their values.
     */
    public void release(boolean resetEvent) {
        if (sdk != null) {
            Log.i("AnychatVideoHelper", "release, leave = " + resetEvent);
            try {
                sdk.removeEvent(this);
            } catch (NoSuchMethodError e) {
                sdk.SetBaseEvent(null);
            }
            if (resetEvent) {
                sdk.LeaveRoom(-1);
                sdk.Logout();
                sdk.Release();
            }
            sdk = null;
            inRoom = false;
        }
    }


    /**
     * Holds one listener only; a new call replaces the old one, and null turns all notices off.
     */
    public void setChatListener(ChatEventListener listener) {
        this.chatListener = listener;
    }


}
