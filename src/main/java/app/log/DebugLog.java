/*
 * Static logging helpers that write to Android's Log only while debugEnabled is true. The flag is
 * false until something sets it, so every method is silent by default. logCurlRequest turns a URL
 * and header pairs into a curl GET command and logs it under the same tag that debugNetwork uses.
 */
package app.log;

import android.util.Log;

public class DebugLog {

    //是否打开输出调试日志
    public static boolean debugEnabled;

    public static void logCurlRequest(String[][] headerParams, String baseUrl) {

        if (debugEnabled) {
            //with request headers
            String curl = "\"" + baseUrl + "\"";
            if (headerParams != null) {
                for (int i = 0; i < headerParams.length; i++) {
                    // Each header is prepended, so pairs [A,1],[B,2] yield -H "B:2" -H "A:1"
                    // before the quoted URL, in reverse order. Each row needs at least two
                    // entries, or the indexing throws.
                    curl = "-H \"" + headerParams[i][0] + ":" + headerParams[i][1] + "\" " + curl;
                }
                // Added only when headerParams is non-null, and placed first on the line, as in -H
                // "Accept-Encoding:gzip,deflate" -H "B:2" -H "A:1" "url".
                curl = "-H \"" + "Accept-Encoding:gzip,deflate" + "\" " + curl;
            }

            String request = "发送开始发送链接:" + baseUrl + "\n"
                    + "curl -X GET " + curl + "\n"
                    + "发送完毕";

            DebugLog.debugWithTag("DratetoNetwork", request);
        }
    }

    /**
     * 输出HCI调试日志
     */
    public static void debug(String msg) {

        if (debugEnabled) {
            Log.d("hci", msg);
        }
    }

    /**
     * 自定义tag的Log
     */
    public static void debugWithTag(String tag, String msg) {

        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * 输出HCI错误日志
     */
    public static void error(String msg) {

        if (debugEnabled) {
            Log.e("hci", msg);
        }
    }

    /**
     * 自定义tag的Error
     */
    public static void errorWithTag(String tag, String msg) {

        if (debugEnabled) {
            Log.e(tag, msg);
        }
    }

    /**
     * 自定义tag的Info
     */
    public static void infoWithTag(String tag, String msg) {

        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * @param msg 输出网络调试日志
     */
    public static void debugNetwork(String msg) {

        if (debugEnabled) {
            debugWithTag("DratetoNetwork", msg);
        }
    }

}
