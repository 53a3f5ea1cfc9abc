// Stand-in for the speech SDK's dictation wrapper (vendor SDK and speech service, no registry serves it). There is
// no speech engine here (SpeechUtility accepts no app id), so a dictation ends in onError(ERROR_NO_ENGINE).
package com.iflytek;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.SpeechUtility;

public class Speech2Text {
    public static final int ERROR_NO_ENGINE = 21001;

    public interface Speech2TextListener {
        void onResult(String text);

        void onError(int code, String message);
    }

    public static class Recognizer {
        private boolean listening;

        public boolean isListening() {
            return listening;
        }
    }

    public final Recognizer mIat = new Recognizer();
    private final Speech2TextListener listener;

    public Speech2Text(Context context, Speech2TextListener listener) {
        this.listener = listener;
    }

    public void iat_recognize(boolean showDialog) {
        if (SpeechUtility.getUtility() != null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(ERROR_NO_ENGINE, "speech engine not available");
            }
        });
    }

    public void iat_stop() {
        mIat.listening = false;
    }

    public void tts_destroy() {
        iat_stop();
    }
}
