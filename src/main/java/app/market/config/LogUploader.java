/*
 * Buffers per-request network log entries in a file and uploads them in batches. writeLogEntry
 * appends each entry to outputStream as a JSON object followed by "|", and openLogFile must have
 * opened that stream first. When run executes on a thread with running set to true, it checks
 * every 30 seconds whether the last write came more than flushIntervalMs after the last upload. If
 * so, it calls uploadLogs, which sends the newest 100 entries and reopens the file empty once the
 * send succeeds. Both file methods are synchronized on the instance.
 */
package app.market.config;

import android.os.Environment;

import com.drateto.core.network.DratetoHttpParams;
import com.drateto.core.network.Network;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.log.DebugLog;
import app.net.model.BaseResponse;
import app.net.model.ResponseCallback;
import app.request.LogUploadRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUploader implements Runnable{

    public static LogUploader instance;
    public volatile boolean running;

    // 上次写入操作的时间 和 上次发送操作的时间
    public static long lastWriteTime;
    /**
     * Both timestamps are in milliseconds and are static; lastFlushTime is first set when
     * getInstance creates the instance.
     */
    public static long lastFlushTime;

    // 间隔多少ms去发送一次log文件
    public int flushIntervalMs = 2 * 60 * 1000;

    // log文件
    public static File logFile;
    public FileOutputStream outputStream;

    public static LogUploader getInstance() {
        if (instance == null) {
            instance = new LogUploader();
            lastFlushTime = System.currentTimeMillis();
        }
        return instance;
    }

    public void openLogFile(){
        try {
            logFile = new File(Environment.getExternalStorageDirectory(), "DratetoLogs.txt");
            // FileOutputStream without append truncates any existing file, so entries left from an
            // earlier run are lost.
            outputStream = new FileOutputStream(logFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void uploadLogs() throws JSONException {

        JSONArray logs;

        if (logFile != null) {
            logFile.getParentFile().mkdirs();
        } else {
            return;
        }

        try {
            FileInputStream fis = new FileInputStream(logFile);

            byte[] buffer = new byte[fis.available()];
            StringBuilder fileContent = new StringBuilder();
            int n;
            while ((n = fis.read(buffer)) > 0) {
                fileContent.append(new String(buffer, 0, n));
            }
            fis.close();
            // 以"|"分隔各条记录，正则中需转义为"\\|"
            String[] res = fileContent.toString().split("\\|");
            logs = new JSONArray();

            String[] kept = res;
            // Only the newest 100 entries are sent: with 150 entries, trimLogs keeps indices 50 to
            // 149.
            if (res.length > 100) {
                kept = trimLogs(res);
            }


            for (int i = 0; i < kept.length; i++) {
                // Empty pieces, such as the text between two adjacent separators, are skipped. A
                // piece that is not valid JSON throws a JSONException out of this method to its
                // caller.
                if (!kept[i].equals("")) {
                    logs.put(new JSONObject(kept[i]));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            if (logs.length() > 0) {
                // Nothing is sent when no entries remain. The file is truncated only in the
                // success callback, so after an exception the entries stay and go out again with
                // the next batch.
                new LogUploadRequest().send(logs, new ResponseCallback() {
                    @Override
                    public void callback(BaseResponse response) {
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                            outputStream = new FileOutputStream(logFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        DebugLog.debugWithTag("Logs", "***** Send Logs Data Callback Success*****");
                    }

                    @Override
                    public void exception(int exceStatus, String exceMsg) {
                        DebugLog.debugWithTag("Logs", "***** Send Logs Data Exception *****");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final String[] trimLogs(String[] res) {
        String[] trimRes = new String[100];
        // Copies the last 100 elements in order, so callers must pass at least 100; uploadLogs
        // calls it only when there are more than 100.
        for (int i = 0; i < 100; i++) {
            trimRes[i] = res[res.length - 100 + i];
        }
        return trimRes;
    }


    public synchronized void writeLogEntry(DratetoHttpParams params, int errCode) {
        JSONObject log = new JSONObject();
        try {
            lastWriteTime = System.currentTimeMillis();
            // dt is the current time in whole seconds since the epoch. Formatting to seconds and
            // parsing back with the same GMT+08 formatter drops the milliseconds, so 12:00:00.750
            // yields the value for 12:00:00.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            String date = sdf.format(new Date());
            long dt = sdf.parse(date).getTime();
            dt = dt / 1000;

            long rtt = params.callbackTime - params.requestTime;
            String ip = params.ip;
            // A trailing v1, v2 or v3 is cut off, so "hostv2" is logged as "host".
            if (ip.endsWith("v1") || ip.endsWith("v2") || ip.endsWith("v3")) {
                ip = ip.substring(0, ip.length() - 2);
            }

            log.put("t", 0);
            log.put("rtt", rtt);
            log.put("q", params.api);
            log.put("m", params.serverType);

            log.put("ec", errCode);

            int c = 0;
            // c is the number of servers configured for the request's server type.
            if (Network.getInstance().server.get(params.serverType).length > 0) {
                c = Network.getInstance().server.get(params.serverType).length;
            }

            log.put("c", c);
            log.put("dt", dt);
            log.put("msg", "");
            log.put("v", AppInfo.appVersion);
            log.put("ip", ip);

            String logStr = log.toString() + "|";

            // If openLogFile was never called, this write fails like every other failure here: the
            // exception is caught and printed, and the entry is lost.
            outputStream.write(logStr.getBytes());
            DebugLog.debugWithTag("Logs", "setLogsData: " + dt + " api: " + params.api + " ip size: " + Network.getInstance().server.get(params.serverType).length);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        while (running) {
            // Example: a last upload at 1,000,000 ms and a write at 1,130,000 ms exceed the
            // 120,000 ms interval, so the next check uploads. Without new writes, no upload
            // happens.
            if (lastWriteTime - lastFlushTime > flushIntervalMs) {
                lastFlushTime = System.currentTimeMillis();
                try {
                    uploadLogs();
                    DebugLog.debugWithTag("Logs", "***** Send Logs Data *****");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                TimeUnit.SECONDS.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
