// Stand-in for the speech SDK's read-aloud wrapper (vendor SDK and speech service, no registry serves it): there
// is no synthesizer here, so nothing is ever speaking.
package com.iflytek;

public class Text2Speech {
    public static class Synthesizer {
        public boolean isSpeaking() {
            return false;
        }
    }

    public static Synthesizer mTts;

    public static void tts_destroy() {
        mTts = null;
    }
}
