package status;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Sounds a short beep on the liveness screen each time a new action (0 and up) is asked for;
 * hints (-1) and repeats of the same action stay silent.
 */
public class StatusReporter {

    private static StatusReporter instance;

    private ToneGenerator tone;
    private int lastAction = -1;

    public static synchronized StatusReporter getInstance() {
        if (instance == null) {
            instance = new StatusReporter();
        }
        return instance;
    }

    public void report(Context context, int action) {
        if (action < 0 || action == lastAction) {
            return;
        }
        lastAction = action;
        try {
            if (tone == null) {
                tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            }
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (RuntimeException e) {
            // No audio output to beep on.
            e.printStackTrace();
        }
    }

    public void release() {
        if (tone != null) {
            tone.release();
            tone = null;
        }
        lastAction = -1;
    }
}
