/*
 * Writes info-level log lines tagged with the calling class, method and line, but only while both
 * enabled and verbose are true. Output goes to the sink when one is set, and otherwise to Logcat.
 */
package app.util5;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

@SuppressLint("SimpleDateFormat")
public class DebugLog {
    public static boolean enabled = true;
    public static boolean verbose = true;
    public static String tagPrefix = "";

    public static LogSink sink;

    public static void info(String tagMessage) {
        if (!enabled)
            return;
        if (!verbose)
            return;

        String tag = "youtube";
        StackTraceElement caller = getCaller();
        tag += formatLocation(caller);

        if (sink != null) {
            sink.log(tag, tagMessage);
        } else {
            Log.i(tag, tagMessage);
        }
    }

    public static String formatLocation(StackTraceElement stackTraceElement) {
        String classPathName = stackTraceElement.getClassName();
        int lastDot = classPathName.lastIndexOf(".");
        String className = classPathName.substring(lastDot + 1);
        String tag = String.format("%s.%s(L:%d)", className,
                stackTraceElement.getMethodName(),
                stackTraceElement.getLineNumber());

        if (!TextUtils.isEmpty(tagPrefix)) {
            tag = tagPrefix + ":" + tag;
        }

        return tag;
    }

    public static StackTraceElement getCaller() {
        StackTraceElement[] stackTrace = Thread.currentThread()
                .getStackTrace();
        // The depth is fixed: this takes the frame four positions below the top of the captured
        // stack, which for a call made through info is read as the caller. Called from any other
        // depth, it names a different frame.
        return stackTrace[4];
    }

    public interface LogSink {
        void log(String tag, String message);
    }
}
