/*
 * Holds the reporting settings as static fields, filled from AnalyticsSettings when the single
 * instance is first built, and chooses the Reporter implementation from the numeric policy.
 * Callers get it through getInstance, pick or change a policy, and start the chosen reporter on a
 * background thread. Reporters read the statics both directly and through getInstance(), and the
 * latter builds the instance, rereading the settings, when none exists yet.
 */
package app.report;

import android.os.Build;
import android.text.TextUtils;

import app.analytics4.AnalyticsSettings;
import app.log.Logger;

public class ReportManager {
    public static ReportManager instance;

    /**
     * 退入后台后再上传
     */
    public static boolean backgroundEnabled = true;

    /**
     * 发送间隔毫秒数
     */
    public static int sendInterval = 15 * 1000;

    /**
     * 一次发送数量
     */
    public static int sendNum = 10;
    /**
     * 缓存最大数量
     */
    public static int cacheMaxNum = 2000;

    /**
     * 上传开关
     */
    public static boolean enabled = true;

    public int policy;

    /**
     * 只上传wifi下数据
     */
    public static boolean onlyWifi;

    public Reporter strategy;

    /**
     * A missing policy value means 4, the timer batch reporter; a non-numeric value for any of
     * these settings makes Integer.parseInt throw NumberFormatException out of the constructor.
     */
    public ReportManager() {
        String policy = AnalyticsSettings.getInstance().getConfigValue("policy");
        // 默认延时上传
        this.policy = TextUtils.isEmpty(policy) ? 4 : Integer.parseInt(policy);

        onlyWifi = AnalyticsSettings.getInstance().isOnlyWifiEnabled();
        backgroundEnabled = AnalyticsSettings.getInstance().isBackgroundTaskEnabled();
        Logger.info("onlyWifiEnabled = " + onlyWifi + " isBackgroundEnabled = " + backgroundEnabled);

        // Unset values keep the defaults declared above: 2000 cached events, 10 per send and 15000
        // ms between sends.
        String cacheMaxNumStr = AnalyticsSettings.getInstance().getConfigValue("cacheMaxNum");
        if (!TextUtils.isEmpty(cacheMaxNumStr)) {
            cacheMaxNum = Integer.parseInt(cacheMaxNumStr);
        }

        String sendNumStr = AnalyticsSettings.getInstance().getConfigValue("sendNum");
        if (!TextUtils.isEmpty(sendNumStr)) {
            sendNum = Integer.parseInt(sendNumStr);
        }

        String sendIntervalStr = AnalyticsSettings.getInstance().getConfigValue("sendInterval");
        if (!TextUtils.isEmpty(sendIntervalStr)) {
            sendInterval = Integer.parseInt(sendIntervalStr);
        }
    }

    /**
     * Created on the first call that finds no instance set; after that the same object is
     * returned.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public static void setSendInterval(int sendInterval) {
        ReportManager.sendInterval = sendInterval;
    }

    public static void setSendNum(int sendNum) {
        ReportManager.sendNum = sendNum;
    }

    /**
     * Values of zero or less fall back to 15 seconds, because setSendInterval stores any value it
     * is given.
     */
    public static int getSendInterval() {
        return sendInterval <= 0 ? 15 * 1000 : sendInterval;
    }

    /**
     * Zero or negative limits are ignored and the previous limit stays.
     */
    public static void setCacheMaxNum(int cacheMaxNum) {
        if (cacheMaxNum <= 0)
            return;
        ReportManager.cacheMaxNum = cacheMaxNum;
    }

    public static Boolean isEmulator() {
        String board = Build.BOARD; // 主板
        String bootloader = Build.BOOTLOADER; // 系统启动程序版本号
        String brand = Build.BRAND; // 系统定制商
        String device = Build.DEVICE; // 设备参数
        String hardware = Build.HARDWARE; // 硬件名
        String model = Build.MODEL; // 机型
        String product = Build.PRODUCT; // 手机产品名

        // Any single build field with one of these generic values is enough to report an emulator.
        if ("unknown".equals(board) || "unknown".equals(bootloader)
                || "generic".equals(brand) || "generic".equals(device)
                || "sdk".equals(model) || "sdk".equals(product)
                || "goldfish".equals(hardware)) {
            Logger.info("Find Emulator by EmulatorBuild!");//寻找模拟器建立
            return true;
        }
        Logger.info("Not Find Emulator by EmulatorBuild!");//没有 寻找模拟器构建！
        return false;
    }

    /**
     * Stops the old reporter and builds the new one but does not start it; startStrategy must be
     * called for that.
     */
    public void setPolicy(int startWay) {
        policy = startWay;
        if (strategy != null)
            strategy.stop();
        createStrategy();
    }

    public Reporter getStrategy() {
        if (strategy != null) {
            return strategy;
        } else {
            createStrategy();
            return strategy;
        }
    }

    /**
     * Each call runs start on a new thread; when no reporter has been created, the thread does
     * nothing.
     */
    public void startStrategy() {
        new Thread() {
            @Override
            public void run() {
                if (strategy != null)
                    strategy.start();
            }
        }.start();
    }

    /**
     * Policy 5 gives OnStartReporter, 0 gives CountFlushReporter on an emulator and
     * TimerBatchReporter otherwise, 3 gives CountBatchReporter, 1 LazyReporter, 2
     * TimerSaveReporter and 4 TimerBatchReporter; any other value leaves strategy as it was, so
     * getStrategy can return null.
     */
    public final void createStrategy() {
        if (policy == 5) {
            strategy = new OnStartReporter();
        } else if (policy == 0) {
            Boolean isEmulator = isEmulator();
            strategy = isEmulator ? new CountFlushReporter() : new TimerBatchReporter();// 模拟器上逐条上传
        } else if (policy == 3) {
            strategy = new CountBatchReporter();
        } else if (policy == 1) {
            strategy = new LazyReporter();
        } else if (policy == 2) {
            strategy = new TimerSaveReporter();
        } else if (policy == 4) {
            strategy = new TimerBatchReporter();
        }
    }
}
