// Stand-in for the video-chat SDK (vendor SDK with a native engine and its own video server; no registry serves it).
// No video flows here: it is an in-process room. Connect, login and enter succeed with ids it hands out; the other
// side (the witness agent) is whoever a test or the run lets in with userEnters, and what it sends arrives through
// receive; buffers the app sends are kept in sentBuffers.
package com.bairuitech.anychat;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnyChatCoreSDK {
    public static final CameraHelper mCameraHelper = new CameraHelper();
    public final SensorHelper mSensorHelper = new SensorHelper();
    public final VideoHelper mVideoHelper = new VideoHelper();
    /** What the app sent over the data channel, in order: {to user, bytes}. */
    public static final List<Object[]> sentBuffers = new ArrayList<>();

    private static AnyChatCoreSDK instance;
    private static final Map<Integer, Integer> intOptions = new LinkedHashMap<>();
    private static final Map<Integer, String> stringOptions = new LinkedHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, String> roomUsers = new LinkedHashMap<>();
    private final Map<Integer, Integer> cameraStates = new LinkedHashMap<>();
    private AnyChatBaseEvent baseEvent;
    private AnyChatTextMsgEvent textEvent;
    private AnyChatTransDataEvent transEvent;
    private boolean connected;
    private int selfId;
    private String selfName;
    private int roomId = -1;
    private String videoCapture;

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        if (instance == null) instance = new AnyChatCoreSDK();
        return instance;
    }

    public static int GetSDKOptionInt(int option) {
        Integer v = intOptions.get(option);
        return v == null ? 0 : v;
    }

    public static int SetSDKOptionInt(int option, int value) {
        intOptions.put(option, value);
        return 0;
    }

    public static int SetSDKOptionString(int option, String value) {
        stringOptions.put(option, value);
        return 0;
    }

    public int InitSDK(int osVersion, int flags) {
        return 0;
    }

    public void SetBaseEvent(AnyChatBaseEvent e) {
        baseEvent = e;
    }

    public void SetTextMessageEvent(AnyChatTextMsgEvent e) {
        textEvent = e;
    }

    public void SetTransDataEvent(AnyChatTransDataEvent e) {
        transEvent = e;
    }

    public void removeEvent(Object listener) {
        if (baseEvent == listener) baseEvent = null;
        if (textEvent == listener) textEvent = null;
        if (transEvent == listener) transEvent = null;
    }

    /**
     * The host and port are ignored and success is always reported, whereas the vendor SDK
     * connects to that server and can report a failed connection with false.
     */
    public int Connect(String host, int port) {
        connected = true;
        post(new Runnable() {
            public void run() {
                if (baseEvent != null) baseEvent.OnAnyChatConnectMessage(true);
            }
        });
        return 0;
    }

    public int Login(String name, String password) {
        if (!connected) return -1;
        selfName = name;
        selfId = 1 + (name.hashCode() & 0xffff);
        post(new Runnable() {
            public void run() {
                if (baseEvent != null) baseEvent.OnAnyChatLoginMessage(selfId, 0);
            }
        });
        return 0;
    }

    public int EnterRoom(int room, String password) {
        return enter(room);
    }

    public int EnterRoomEx(String roomName, String password) {
        return enter(roomName.hashCode() & 0x7fffffff);
    }

    private int enter(final int room) {
        if (selfId == 0) return -1;
        roomId = room;
        post(new Runnable() {
            public void run() {
                if (baseEvent == null) return;
                baseEvent.OnAnyChatEnterRoomMessage(room, 0);
                baseEvent.OnAnyChatOnlineUserMessage(roomUsers.size(), room);
            }
        });
        return 0;
    }

    /** The other side enters the room the app is in (a test or the run plays it). */
    public static void userEnters(final int userId, String name) {
        final AnyChatCoreSDK sdk = getInstance(null);
        sdk.roomUsers.put(userId, name);
        sdk.cameraStates.put(userId, 2);
        sdk.post(new Runnable() {
            public void run() {
                if (sdk.baseEvent != null) sdk.baseEvent.OnAnyChatUserAtRoomMessage(userId, true);
            }
        });
    }

    public static void userLeaves(final int userId) {
        final AnyChatCoreSDK sdk = getInstance(null);
        sdk.roomUsers.remove(userId);
        sdk.cameraStates.remove(userId);
        sdk.post(new Runnable() {
            public void run() {
                if (sdk.baseEvent != null) sdk.baseEvent.OnAnyChatUserAtRoomMessage(userId, false);
            }
        });
    }

    /** The other side sends a buffer over the data channel. */
    public static void receive(final int fromUserId, final byte[] data) {
        final AnyChatCoreSDK sdk = getInstance(null);
        sdk.post(new Runnable() {
            public void run() {
                if (sdk.transEvent != null) sdk.transEvent.OnAnyChatTransBuffer(fromUserId, data, data.length);
            }
        });
    }

    public int[] GetOnlineUser() {
        int[] ids = new int[roomUsers.size()];
        int i = 0;
        for (int id : roomUsers.keySet()) ids[i++] = id;
        return ids;
    }

    public String GetUserName(int userId) {
        return userId == -1 || userId == selfId ? selfName : roomUsers.get(userId);
    }

    public int TransBuffer(int toUserId, byte[] data, int length) {
        if (roomId < 0) return -1;
        byte[] copy = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);
        sentBuffers.add(new Object[]{toUserId, copy});
        return 0;
    }

    /** 0 = no camera, 1 = closed, 2 = open. */
    public int GetCameraState(int userId) {
        Integer s = cameraStates.get(userId == selfId ? -1 : userId);
        return s == null ? 0 : s;
    }

    public int UserCameraControl(int userId, int open) {
        if (userId == -1) cameraStates.put(-1, open == 1 ? 2 : 1);
        return 0;
    }

    public int UserSpeakControl(int userId, int open) {
        return 0;
    }

    /** No frames flow here, so a video has a size only while the camera is open: the size set in the options. */
    public int GetUserVideoWidth(int userId) {
        return GetCameraState(userId) == 2 ? GetSDKOptionInt(38) : 0;
    }

    public int GetUserVideoHeight(int userId) {
        return GetCameraState(userId) == 2 ? GetSDKOptionInt(39) : 0;
    }

    public int SetVideoPos(int userId, Surface surface, int left, int top, int right, int bottom) {
        return 0;
    }

    public int QueryUserStateInt(int userId, int infoName) {
        return 0;
    }

    public String[] EnumVideoCapture() {
        String[] names = new String[mCameraHelper.GetCameraNumber()];
        for (int i = 0; i < names.length; i++) names[i] = "Camera" + i;
        return names;
    }

    public void SelectVideoCapture(String name) {
        videoCapture = name;
    }

    public int LeaveRoom(int room) {
        roomId = -1;
        roomUsers.clear();
        cameraStates.clear();
        return 0;
    }

    public int Logout() {
        LeaveRoom(-1);
        selfId = 0;
        connected = false;
        return 0;
    }

    public void Release() {
        Logout();
        baseEvent = null;
        textEvent = null;
        transEvent = null;
    }

    private void post(Runnable r) {
        main.post(r);
    }

    /** Surface callback of the local preview; no camera frames flow in the stand-in. */
    public static class CameraHelper implements SurfaceHolder.Callback {
        private int selected;

        public void surfaceCreated(SurfaceHolder holder) {
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
        }

        public int GetCameraNumber() {
            try {
                return Camera.getNumberOfCameras();
            } catch (RuntimeException e) {
                return 0;
            }
        }

        public void SelectVideoCapture(int index) {
            selected = index;
        }
    }

    public static class SensorHelper {
        public void InitSensor(Context context) {
        }
    }

    public static class VideoHelper {
        private final List<SurfaceHolder> surfaces = new ArrayList<>();
        private final Map<Integer, Integer> users = new LinkedHashMap<>();

        public int bindVideo(SurfaceHolder holder) {
            surfaces.add(holder);
            return surfaces.size() - 1;
        }

        public void SetVideoUser(int index, int userId) {
            users.put(index, userId);
        }
    }
}
