/*
 * Stand-in for the TChat video engine's native library "tchatsdk" (vendor binary, no registry serves it),
 * built by the build for this machine's processor (pom.xml, gcc) and loaded by com.jalvirex.tchat.TChatSdk.
 * Each native method of TChatSdk is answered by the static method of the same name of the in-process room
 * com.jalvirex.tchat.TChatRoom (stubs/java), which keeps the room and reports its events.
 */
#include <jni.h>
#include <stdarg.h>

#define ROOM "com/jalvirex/tchat/TChatRoom"
#define SDK(name) JNICALL Java_com_jalvirex_tchat_TChatSdk_##name

static jint room_int(JNIEnv *env, const char *name, const char *sig, ...) {
    jclass room = (*env)->FindClass(env, ROOM);
    jmethodID method = room ? (*env)->GetStaticMethodID(env, room, name, sig) : NULL;
    if (method == NULL) {
        return -1; /* the pending exception reaches the caller */
    }
    va_list args;
    va_start(args, sig);
    jint result = (*env)->CallStaticIntMethodV(env, room, method, args);
    va_end(args);
    return result;
}

static jstring room_string(JNIEnv *env, const char *name, const char *sig, ...) {
    jclass room = (*env)->FindClass(env, ROOM);
    jmethodID method = room ? (*env)->GetStaticMethodID(env, room, name, sig) : NULL;
    if (method == NULL) {
        return NULL;
    }
    va_list args;
    va_start(args, sig);
    jstring result = (jstring) (*env)->CallStaticObjectMethodV(env, room, method, args);
    va_end(args);
    return result;
}

JNIEXPORT jint SDK(_1InitSDK)(JNIEnv *env, jobject sdk, jobject context, jstring version, jstring deviceId, jstring appId) {
    return room_int(env, "InitSDK", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", version, deviceId, appId);
}

JNIEXPORT jint SDK(Connect)(JNIEnv *env, jobject sdk, jstring host, jint port) {
    return room_int(env, "Connect", "(Ljava/lang/String;I)I", host, port);
}

JNIEXPORT jint SDK(Login)(JNIEnv *env, jobject sdk, jstring name, jstring password) {
    return room_int(env, "Login", "(Ljava/lang/String;Ljava/lang/String;)I", name, password);
}

JNIEXPORT jint SDK(Logout)(JNIEnv *env, jobject sdk) {
    return room_int(env, "Logout", "()I");
}

JNIEXPORT jint SDK(EnterRoom)(JNIEnv *env, jobject sdk, jint roomId, jstring password) {
    return room_int(env, "EnterRoom", "(ILjava/lang/String;)I", roomId, password);
}

JNIEXPORT jint SDK(UserVideoControl)(JNIEnv *env, jobject sdk, jint userId, jboolean on) {
    return room_int(env, "UserVideoControl", "(IZ)I", userId, on);
}

JNIEXPORT jint SDK(UserAudioControl)(JNIEnv *env, jobject sdk, jint userId, jboolean on) {
    return room_int(env, "UserAudioControl", "(IZ)I", userId, on);
}

JNIEXPORT jint SDK(ShowUserVideo)(JNIEnv *env, jobject sdk, jint userId, jobject surface, jboolean fullScreen) {
    return room_int(env, "ShowUserVideo", "(ILandroid/view/Surface;Z)I", userId, surface, fullScreen);
}

JNIEXPORT jint SDK(EnableSpeaker)(JNIEnv *env, jobject sdk, jboolean on) {
    return room_int(env, "EnableSpeaker", "(Z)I", on);
}

JNIEXPORT jint SDK(SetServerAuthPass)(JNIEnv *env, jobject sdk, jstring token) {
    return room_int(env, "SetServerAuthPass", "(Ljava/lang/String;)I", token);
}

JNIEXPORT jint SDK(ActiveCallLog)(JNIEnv *env, jobject sdk, jboolean on) {
    return room_int(env, "ActiveCallLog", "(Z)I", on);
}

JNIEXPORT jint SDK(GetSDKOptionInt)(JNIEnv *env, jobject sdk, jint option) {
    return room_int(env, "GetSDKOptionInt", "(I)I", option);
}

JNIEXPORT jint SDK(SetSDKOptionInt)(JNIEnv *env, jobject sdk, jint option, jint value) {
    return room_int(env, "SetSDKOptionInt", "(II)I", option, value);
}

JNIEXPORT jint SDK(SetSDKOptionString)(JNIEnv *env, jobject sdk, jint option, jstring value) {
    return room_int(env, "SetSDKOptionString", "(ILjava/lang/String;)I", option, value);
}

JNIEXPORT jint SDK(GetDeviceNum)(JNIEnv *env, jobject sdk, jint type) {
    return room_int(env, "GetDeviceNum", "(I)I", type);
}

JNIEXPORT jstring SDK(GetDeviceName)(JNIEnv *env, jobject sdk, jint type, jint index) {
    return room_string(env, "GetDeviceName", "(II)Ljava/lang/String;", type, index);
}

JNIEXPORT jstring SDK(GetCurDevice)(JNIEnv *env, jobject sdk, jint type) {
    return room_string(env, "GetCurDevice", "(I)Ljava/lang/String;", type);
}

JNIEXPORT jint SDK(SelectDevice)(JNIEnv *env, jobject sdk, jint type, jstring name) {
    return room_int(env, "SelectDevice", "(ILjava/lang/String;)I", type, name);
}

JNIEXPORT jint SDK(AudioGetVolume)(JNIEnv *env, jobject sdk, jint type) {
    return room_int(env, "AudioGetVolume", "(I)I", type);
}

JNIEXPORT jint SDK(AudioSetVolume)(JNIEnv *env, jobject sdk, jint type, jint volume) {
    return room_int(env, "AudioSetVolume", "(II)I", type, volume);
}

JNIEXPORT jint SDK(StopUserVideo)(JNIEnv *env, jobject sdk, jint userId) {
    return room_int(env, "StopUserVideo", "(I)I", userId);
}

JNIEXPORT jint SDK(TransBuffer)(JNIEnv *env, jobject sdk, jint userId, jbyteArray buffer, jint length) {
    return room_int(env, "TransBuffer", "(I[BI)I", userId, buffer, length);
}

JNIEXPORT jint SDK(NetWorkChanged)(JNIEnv *env, jobject sdk, jboolean wifi, jboolean mobile) {
    return room_int(env, "NetWorkChanged", "(ZZ)I", wifi, mobile);
}
