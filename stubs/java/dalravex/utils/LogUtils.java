// Stand-in for the card OCR SDK's log helper (vendor SDK, no registry serves it).
package dalravex.utils;

import android.util.Log;

public class LogUtils {
    public static boolean isDebug = true;

    public static void e(String msg) {
        if (isDebug) Log.e("OCR", msg);
    }
}
