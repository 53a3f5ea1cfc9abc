/*
 * Catches crashes, records them to a log file and reports them to the session when one is ready.
 * init must run first: it stores the context used for file writing and metadata, installs this
 * object as the default handler, and wraps the main looper so exceptions from main-thread messages
 * reach uncaughtException instead of ending the loop. uncaughtException closes the top page, keeps
 * the trace, then handleException fills the shared deviceInfo map before saveCrashLog and
 * sendCrashReport read it, so that order matters. File writing is asynchronous and depends on a
 * storage permission request.
 */
package app.startup;

import PrineVo.tztAjaxLog;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.control.permission.tztHiPermissionUtil;
import com.jalrevo.app.tztActivityBase;
import com.jalrevo.app.tztActivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.codes.AppContext;
import app.codes.ConfigManager2;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static CrashHandler instance;

    public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

    /**
     * The handler that was installed before init replaced it.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Cleared and refilled on each crash by collectDeviceInfo; saveCrashLog and sendCrashReport
     * read it afterwards.
     */
    public Map<String, String> deviceInfo = new HashMap<>();

    public Context context;
    /**
     * Hyphen-only timestamp pattern so the generated log file names contain no spaces or colons.
     */
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    public void init(Context context) {
        this.context = context;
        // The posted task runs on the main thread and starts a nested Looper.loop; a throw from
        // any message ends that loop, is handled with a null thread, and the while loop restarts
        // message processing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Looper.loop();// 在主线程消息循环中捕获异常
                    } catch (final Throwable e) {
                        uncaughtException(null, e);// 捕获到的异常交给uncaughtException处理，然后继续循环
                    }
                }
            }
        });
        // The previous default handler is captured before this object replaces it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    // 发生异常后回调这个方法 ，接着便是把异常信息保存到sd卡

    public static String lastStackTrace;

    /**
     * Leaves the current screen first: a tztActivityBase top page goes back a page, any other top
     * activity is finished.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            if (tztActivityManager.getTopActivity() != null) {
                if (tztActivityManager.getTopActivity() instanceof tztActivityBase) {
                    ((tztActivityBase) tztActivityManager.getTopActivity()).backPage();
                } else {
                    tztActivityManager.finishActivity(tztActivityManager.getTopActivity(), false);
                }
            }
            lastStackTrace = tztAjaxLog.getStackTraceString(ex);
            tztAjaxLog.e("uncaughtException", lastStackTrace);
            handleException(ex);

        } catch (Exception ex2) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(ex2));
        }
    }

    /**
     * 收集设备信息
     */
    public void collectDeviceInfo(Context ctx) {
        // Clearing first keeps keys from an earlier crash, such as upversion, from leaking into
        // this report.
        deviceInfo.clear();
        ConfigManager2 manager = ConfigManager2.getInstance();
        deviceInfo.put("imei", manager.getImei());
        deviceInfo.put("phonename", manager.getPhoneName());
        deviceInfo.put("systemversion", manager.getSystemVersion());

        // upversion is added only when the session is ready and the version name is non-empty.
        if (isSessionReady()) {
            final String versionName = AppContext.session.getVersionName();
            if (!TextUtils.isEmpty(versionName)) {
                deviceInfo.put("upversion", versionName);
            }
        }

        try {
            // appid and channelid come from manifest metadata and are added only when present and
            // non-empty; a lookup failure leaves them out.
            final PackageManager pm = context.getPackageManager();
            final ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai != null) {
                Bundle bundle = ai.metaData;
                if (bundle != null) {
                    String appId = ai.metaData.getString("TZT_TZTANALYSIS_APP_ID");
                    String channelId = ai.metaData.getString("TZT_TZTANALYSIS_CHANNEL_ID");
                    if (!TextUtils.isEmpty(appId)) {
                        deviceInfo.put("appid", appId);
                    }
                    if (!TextUtils.isEmpty(channelId)) {
                        deviceInfo.put("channelid", channelId);
                    }
                }
            }
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存错误信息到sd卡上
     *
     * @return 始终返回null
     */
    public final String saveCrashLog(Throwable ex) {
        // Builds one "key=value" line per deviceInfo entry, e.g. phonename=X becomes
        // "phonename=X\n", then appends the stack traces.
        final StringBuilder sb = new StringBuilder();
        String key;
        String value;
        for (final Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            sb.append(key).append('=').append(value).append('\n');
        }
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Walks the cause chain, appending each cause's full trace after the top-level one.
        while (null != cause) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        final String errorMsg = writer.toString();
        sb.append(errorMsg);
        // The "crash" type becomes part of the log file name.
        writeLogFile(sb.toString(), "crash");
        return null;
    }

    /**
     * 处理未捕获的异常
     *
     * @return 始终返回true
     */
    public final synchronized boolean handleException(Throwable ex) {
        // A null throwable returns at once without collecting, logging or reporting anything.
        if (ex == null) {
            return true;
        }

        // 收集设备信息并保存错误日志
        collectDeviceInfo(context);
        saveCrashLog(ex);

        // 会话就绪时上报错误信息
        if (isSessionReady()) {
            sendCrashReport(ex);
        }

        return true;
    }

    /**
     * True only when the session, its dataService and menuState are all non-null.
     */
    public final boolean isSessionReady() {
        return AppContext.session != null
                && AppContext.session.dataService != null
                && AppContext.session.dataService.menuState != null;
    }

    public final void sendCrashReport(Throwable ex) {
        // A copy of deviceInfo, so adding crashlog below leaves the shared map unchanged.
        HashMap<String, String> argsMap = new HashMap<>();
        String key;
        String value;
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            argsMap.put(key, value);
        }
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (null != cause) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        final String errorMsg = writer.toString();
        // The trace is encoded with Base64 NO_WRAP from the platform default charset bytes and
        // prefixed with "B64+".
        argsMap.put("crashlog", "B64+" + Base64.encodeToString(errorMsg.getBytes(), Base64.NO_WRAP));
        if (isSessionReady()) {
            AppContext.session.invokeAction("\u9519\u8bef\u4fe1\u606f", argsMap);
        }
    }

    /**
     * Returns the file name immediately; the file is written later on another thread and only if
     * the permission is granted. Example: package a.b.c with type crash gives
     * "a-b-c-crash-<timestamp>-log.txt".
     */
    public String writeLogFile(final String content, final String type) {
        String pkgName = context.getPackageName();
        final String timestamp = dateFormat.format(new Date());
        final String fileName = pkgName.replace(".", "-") + "-" + type + "-" + timestamp + "-log.txt";

        tztHiPermissionUtil permissionUtil = new tztHiPermissionUtil(tztActivityManager.getTopActivity());
        permissionUtil.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new tztHiPermissionUtil.PermissionCallback() {

            @Override
            public void onGuarantee(String permission, int position) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Writes only when external storage is mounted, into zztztlog under
                            // the app's external files directory, creating it if missing.
                            String state = Environment.getExternalStorageState();
                            if (state.equals(Environment.MEDIA_MOUNTED)) {
                                String sDStorePath = context.getExternalFilesDir(null).getAbsolutePath()
                                        + "/zztztlog/";
                                File file = new File(sDStorePath);
                                if (!file.exists())
                                    file.mkdirs();

                                file = new File(sDStorePath, fileName);
                                FileOutputStream fos = new FileOutputStream(file);
                                // The finally block closes the stream even when the write fails;
                                // any exception is logged.
                                try {
                                    fos.write(content.getBytes());
                                } finally {
                                    fos.close();
                                }
                            }
                        } catch (Exception ex) {
                            tztAjaxLog.e("uncaughtException", ex.getLocalizedMessage());
                        }
                    }
                }).start();
            }

            @Override
            public void onDeny(String permission, int position) {
            }
        });

        return fileName;
    }
}
