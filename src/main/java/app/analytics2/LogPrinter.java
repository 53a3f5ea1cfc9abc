/*
 * Writes messages to Android logcat under one fixed tag and puts the caller's tag in front of the
 * text. isLoggable gates output by an enabled flag and a minimum level.
 */
package app.analytics2;

import android.util.Log;

public class LogPrinter
{
    public boolean enabled;
    public int level;

    public LogPrinter() {
        // Logging starts switched off; nothing prints until enabled is set to true.
        enabled = false;
        // Even once enabled, level 3 (debug) fails the level >= 4 test and stays filtered.
        level = 4;
    }

    public void printToLogcat(int level, String tag, String msg) {
        switch (level) {
            case 3: {
                Log.d(tag, msg);
                break;
            }
            case 5: {
                Log.w(tag, msg);
                break;
            }
            case 6: {
                Log.e(tag, msg);
                break;
            }
            case 4:
            // Any level other than 3, 5 or 6 falls through to info.
            default: {
                Log.i(tag, msg);
            }
        }
    }

    public boolean isLoggable(int level) {
        return this.enabled && level >= this.level;
    }

    public void log(int level, String tag, String msg) {
        printToLogcat(level, "HiAnalyticsSDK", (tag + "=> " + msg));
    }
}
