/*
 * Reads device facts from Linux files and Android build data, and keeps them in static fields that
 * serve as lazy caches. getDelayInterval derives a delay from the CPU frequency once, and
 * isDeviceSupported fills memTotal and sdkVersion only while they are still 0, then applies fixed
 * thresholds.
 */
package app.codes;

import PrineVo.tztAjaxLog;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.control.utils.Pub;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备信息工具类
 */
public class DeviceInfo
{
    /**
     * 内存总量（读取自 /proc/meminfo 第一行），读取失败时为 -1
     */
    public static long memTotal;

    /**
     * Android SDK版本号
     */
    public static int sdkVersion;

    /**
     * 延迟间隔缓存值，小于0表示尚未计算
     */
    public static long cachedDelay = -1L;

    /**
     * 获取CPU最大频率，读取失败时返回0
     */
    public static int getCpuMaxFreq()
    {
        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            reader = new BufferedReader(fileReader);
            // A missing file or a read failure is logged and the method falls through to return 0,
            // which getDelayInterval turns into the 600 default.
            return StringUtils.toInt(reader.readLine().trim());
        } catch (FileNotFoundException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        } catch (IOException e2) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e2));
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e3) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e3));
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e4) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e4));
                }
            }
        }
        return 0;
    }

    /**
     * 读取内存总量
     */
    public static void readMemTotal()
    {
        String line = null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            line = bufferedReader.readLine();
        } catch (FileNotFoundException e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
        } catch (IOException e2) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e2));
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e3) {
                    tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e3));
                }
            }
        }
        // For a line like "MemTotal:  2048000 kB" the text between ':' and the first 'k' is
        // "2048000", so memTotal becomes 2048000; a line lacking either character in that order
        // leaves memTotal unchanged.
        if (line != null && !line.isEmpty()) {
            // 取 ':' 与 'k' 之间的数值
            int indexOf = line.indexOf(58);
            int indexOf2 = line.indexOf(107);
            if (indexOf >= 0 && indexOf2 > indexOf) {
                memTotal = StringUtils.toInt(line.substring(indexOf + 1, indexOf2).trim());
            }
        } else {
            // Since isDeviceSupported rereads only when memTotal is 0, a failed read is not
            // retried and the device counts as unsupported.
            memTotal = -1L;
        }
    }

    /**
     * 根据CPU最大频率计算延迟间隔并缓存
     * 结果范围: [200, 1500)，否则取默认值 600
     */
    public static long getDelayInterval() {
        if (cachedDelay < 0L) {
            long delay = 600L;
            // Integer division turns the frequency into a level, and only levels 10 to 18 give a
            // cube-based delay inside the range: level 10 gives 1200000/1000 = 1200, level 18
            // gives 1200000/5832 = 205, while level 9 gives 1646 and falls back to 600.
            long freqLevel = getCpuMaxFreq() / Pub.powersOfTen[5];
            if (freqLevel >= 5L && freqLevel < 30L) {
                long computed = 1200000L / (freqLevel * freqLevel * freqLevel);
                if (computed >= 200L && computed < 1500L) {
                    delay = computed;
                }
            }
            cachedDelay = delay;
        }
        return cachedDelay;
    }

    /**
     * 初始化SDK版本
     */
    public static void initSdkVersion(Application app)
    {
        try {
            // sdkVersion is set only when the telephony service is available; otherwise, or on any
            // exception, it stays 0 and isDeviceSupported tries again on its next call.
            if ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE) != null) {
                sdkVersion = Build.VERSION.SDK_INT;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据内存总量与SDK版本判断设备是否满足要求
     */
    public static boolean isDeviceSupported(Application app)
    {
        if (sdkVersion == 0) {
            initSdkVersion(app);
        }
        if (memTotal == 0) {
            readMemTotal();
        }
        // Both checks are strict, so a failed memory read (-1) or an unset SDK level (0) returns
        // false.
        if (memTotal <= 1270180 || sdkVersion <= 18) {
            return false;
        }
        return true;
    }
}
