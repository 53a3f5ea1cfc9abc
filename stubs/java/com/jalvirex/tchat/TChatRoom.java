// Stand-in for the TChat video engine (vendor SDK: a native library with its own video server; no registry serves
// it). No video flows here: it is an in-process room. The native library "tchatsdk" that the build makes from
// stubs/native/tchatsdk.c answers each native method of TChatSdk with the static method of the same name here.
// Connect, login and enter succeed with ids it hands out; the other side (the witness agent) is whoever a test or
// the run lets in with userEnters, and what it sends arrives through receive; buffers the app sends are kept in
// sentBuffers. The app hears the room through the Event it sets, on the main thread.
package com.jalvirex.tchat;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TChatRoom {
    /** What the room tells the app. */
    public interface Event {
        void OnUserAtRoom(int userId, boolean enter);

        void OnTransBuffer(int userId, byte[] buffer);
    }

    /** What the app sent over the data channel, in order: {to user, bytes}. */
    public static final List<Object[]> sentBuffers = new ArrayList<>();

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<Integer, Integer> intOptions = new LinkedHashMap<>();
    private static final Map<Integer, String> stringOptions = new LinkedHashMap<>();
    private static final Map<Integer, Integer> volumes = new LinkedHashMap<>();
    private static final Map<Integer, String> devices = new LinkedHashMap<>();
    /** The others in the room: id and name. */
    private static final Map<Integer, String> users = new LinkedHashMap<>();
    private static Event event;
    private static boolean connected;
    private static int selfId;
    private static int roomId = -1;

    private TChatRoom() {
    }

    public static synchronized void SetEvent(Event e) {
        event = e;
    }

    static int InitSDK(String version, String deviceId, String appId) {
        return 0;
    }

    static synchronized int Connect(String host, int port) {
        connected = true;
        return 0;
    }

    static synchronized int Login(String name, String password) {
        if (!connected) return -1;
        selfId = 1 + (name.hashCode() & 0xffff);
        return 0;
    }

    static synchronized int Logout() {
        users.clear();
        roomId = -1;
        selfId = 0;
        connected = false;
        return 0;
    }

    static synchronized int EnterRoom(int room, String password) {
        if (selfId == 0) return -1;
        roomId = room;
        for (int id : users.keySet()) {
            post(id, true, null);
        }
        return 0;
    }

    static int UserVideoControl(int userId, boolean on) {
        return 0;
    }

    static int UserAudioControl(int userId, boolean on) {
        return 0;
    }

    /** -1 is the app's own video; another user's shows only while that user is in the room. */
    static synchronized int ShowUserVideo(int userId, Surface surface, boolean fullScreen) {
        return userId == -1 || users.containsKey(userId) ? 0 : -1;
    }

    static int StopUserVideo(int userId) {
        return 0;
    }

    static int EnableSpeaker(boolean on) {
        return 0;
    }

    static int SetServerAuthPass(String token) {
        return 0;
    }

    static int ActiveCallLog(boolean on) {
        return 0;
    }

    static synchronized int GetSDKOptionInt(int option) {
        Integer v = intOptions.get(option);
        return v == null ? 0 : v;
    }

    static synchronized int SetSDKOptionInt(int option, int value) {
        intOptions.put(option, value);
        return 0;
    }

    static synchronized int SetSDKOptionString(int option, String value) {
        stringOptions.put(option, value);
        return 0;
    }

    /** Device type 0 is the camera; the phone's cameras are the devices. */
    static int GetDeviceNum(int type) {
        try {
            return type == 0 ? Camera.getNumberOfCameras() : 1;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String GetDeviceName(int type, int index) {
        return (type == 0 ? "Camera" : "Audio") + index;
    }

    static synchronized String GetCurDevice(int type) {
        String name = devices.get(type);
        return name == null ? GetDeviceName(type, 0) : name;
    }

    static synchronized int SelectDevice(int type, String name) {
        devices.put(type, name);
        return 0;
    }

    static synchronized int AudioGetVolume(int type) {
        Integer v = volumes.get(type);
        return v == null ? 50 : v;
    }

    static synchronized int AudioSetVolume(int type, int volume) {
        volumes.put(type, volume);
        return 0;
    }

    static synchronized int TransBuffer(int userId, byte[] buffer, int length) {
        if (roomId < 0) return -1;
        byte[] copy = new byte[length];
        System.arraycopy(buffer, 0, copy, 0, length);
        sentBuffers.add(new Object[]{userId, copy});
        return 0;
    }

    static int NetWorkChanged(boolean wifi, boolean mobile) {
        return 0;
    }

    /** The other side enters the room (a test or the run plays it). */
    public static synchronized void userEnters(int userId, String name) {
        users.put(userId, name);
        if (roomId >= 0) post(userId, true, null);
    }

    public static synchronized void userLeaves(int userId) {
        users.remove(userId);
        if (roomId >= 0) post(userId, false, null);
    }

    /** The other side sends a buffer over the data channel. */
    public static synchronized void receive(int fromUserId, byte[] data) {
        if (roomId >= 0) post(fromUserId, true, data);
    }

    private static void post(final int userId, final boolean enter, final byte[] data) {
        main.post(new Runnable() {
            public void run() {
                Event e;
                synchronized (TChatRoom.class) {
                    e = event;
                }
                if (e == null) return;
                if (data != null) e.OnTransBuffer(userId, data);
                else e.OnUserAtRoom(userId, enter);
            }
        });
    }
}
