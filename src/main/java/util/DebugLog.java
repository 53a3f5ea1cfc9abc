/*
 * Static debug-logging entry points together with a public enabled flag.
 */
package util;

public class DebugLog {

    public static boolean enabled;

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = false;
    }

    public static void log(String message) {
    }

    public static void logBytes(String message, byte[] data) {
    }


}
