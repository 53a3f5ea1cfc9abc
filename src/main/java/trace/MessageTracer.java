package trace;

import com.android.thinkive.framework.util.Log;

/**
 * Traces the content of each page message in the debug log.
 */
public final class MessageTracer {

    private MessageTracer() {
    }

    public static void trace(String content) {
        Log.d("page message >> " + content);
    }
}
