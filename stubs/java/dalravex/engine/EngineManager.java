// Stand-in for the card OCR SDK's native engine loader (vendor SDK, no registry serves it): no native engine here;
// it only keeps whether the app has it open.
package dalravex.engine;

import android.content.Context;

public class EngineManager {
    private static final EngineManager INSTANCE = new EngineManager();
    private int users;

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean initEngine(Context context) {
        users++;
        return true;
    }

    public synchronized void finishEngine() {
        if (users > 0) users--;
    }

    public synchronized boolean isInitialized() {
        return users > 0;
    }

    public String getSDKVersion() {
        return "stand-in";
    }
}
