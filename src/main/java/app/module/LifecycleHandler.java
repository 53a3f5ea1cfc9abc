package app.module;

import android.content.Context;

/**
 * Module speech services (recognition for stock search, reading aloud) and page lifecycle hooks.
 */
public interface LifecycleHandler {
    void onResume();

    void onPause();

    void openPage(Context context, String params);

    void init(Context context, ResultCallback callback);

    boolean isSpeaking();

    boolean isRecording();

    void release();

    void startSpeech(Context context, String text);

    void startRecording();

    void stopRecording();

    void reset();
}
