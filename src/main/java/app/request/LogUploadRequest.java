/*
 * Posts a JSON array of log records to the log server on a background thread and reports the
 * outcome on the main thread. The server address comes from Network, the body is the array's JSON
 * text, and the HTTP status decides success. Each call ends with one posted callback: callback
 * when the status is 200, exception with the status or -1 in every other case, including a missing
 * server address or a thrown exception.
 */
package app.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drateto.core.network.Network;

import org.json.JSONArray;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.market.config.AppInfo;
import app.net.model.BaseResponse;
import app.net.model.ResponseCallback;

/**
 * Sends the second quote client's collected log records (a JSON array) to its log server ("log"
 * in the server table); the caller hears back on the main thread.
 */
public class LogUploadRequest {

    public void send(final JSONArray logs, final ResponseCallback callback) {
        // A new thread is started for each call, so the network work never runs on the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                try {
                    String server = Network.getInstance().getServerIP(Network.LOG);
                    // With no log server configured, nothing is sent and code stays -1, which
                    // reports a failure.
                    if (!TextUtils.isEmpty(server)) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(server + "/service/log").openConnection();
                        try {
                            connection.setRequestMethod("POST");
                            connection.setDoOutput(true);
                            // Only the connect timeout is set; the read timeout is left at the
                            // connection's default.
                            connection.setConnectTimeout(AppInfo.connectTimeout);
                            connection.setRequestProperty("Content-Type", "application/json");
                            OutputStream out = connection.getOutputStream();
                            try {
                                // The array's JSON text is sent as UTF-8, matching the
                                // Content-Type header set above.
                                out.write(logs.toString().getBytes("UTF-8"));
                            } finally {
                                // The stream is closed before getResponseCode, so the whole body
                                // has been handed to the connection before the status is read.
                                out.close();
                            }
                            code = connection.getResponseCode();
                        } finally {
                            // Runs whether or not the status was read, so the connection is
                            // released on error too.
                            connection.disconnect();
                        }
                    }
                } catch (Exception e) {
                    // Any failure to connect, write or read the status is reported as -1 rather
                    // than thrown.
                    code = -1;
                }
                // Copied into a final local so the main-thread Runnable can read it.
                final int status = code;
                // Posting to the main looper means both callback methods run on the UI thread,
                // whichever thread did the upload.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        // Only 200 counts as success; a 201 or 204 is reported through exception
                        // like any other status.
                        if (status == 200) {
                            callback.callback(new BaseResponse());
                        } else {
                            // Passes the status, or -1, with a fixed failure message, so the
                            // caller can tell a server reply from a local failure.
                            callback.exception(status, "日志上传失败");
                        }
                    }
                });
            }
        }).start();
    }
}
