/*
 * Holds the process-wide analytics state in static fields: channel, report URL, cache directory,
 * device id, cached user info, counters and the shared common-parameter map. init must be called
 * with the Application before any other method, since buildCommonParams, updateUserInfo and the
 * counters read fields it sets. initCommonParams fills the map once. buildCommonParams later
 * refreshes its changing entries in place, and user login data is merged into the same map. The
 * sequence counters are synchronized, and the device operation counter is persisted across
 * launches.
 */
package analytics;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.analytics4.AnalyticsSettings;
import app.analytics6.CacheManager;
import app.analytics6.DeviceInfo;
import app.analytics6.NetworkUtils;
import app.analytics6.PackageUtils;
import app.analytics6.StatsPrefs;
import app.analytics6.StringUtils;

import com.jalvirex.analytics.entity.AnalyticHashMap;
import com.jalvirex.analytics.entity.UserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import app.log.Logger;

/**
 * 统计的全局状态
 */
public class StatisticContext {
    public static int deviceOperNo;
    public static int sequenceNo;
    public static int loginSequenceNo;
    public static int usageNo;
    public static int loginNo;
    public static String h5Version;
    public static String imei;
    public static String channel;
    public static String extra;
    public static String backCode;
    public static String url;
    public static String cacheDir;
    public static UserInfo userInfo;
    public static HashMap<String, String> commonParams;
    public static Application application;

    public static void init(@NonNull Application application) {
        StatisticContext.application = application;
        // Analytics files live in a tk_statistic subfolder of the app cache directory.
        cacheDir = application.getCacheDir() + File.separator + "tk_statistic";
        url = AnalyticsSettings.getInstance().resolveUrl("url");

        String tmpChannel = PackageUtils.getChannelName(application);
        // A channel read from the package wins; the configured channelID is only a fallback when
        // that is null or empty.
        if (TextUtils.isEmpty(tmpChannel)) {
            StatisticContext.channel = AnalyticsSettings.getInstance().getConfigValue("channelID");
        } else {
            StatisticContext.channel = tmpChannel;
        }
        Logger.log("mChannel=" + StatisticContext.channel);
        userInfo = (UserInfo) CacheManager.getInstance().getObject("user_info");

        //未登录情况，也有一个初始化数据
        if (userInfo == null) {
            userInfo = new UserInfo();
        }

        // Read from preferences with 0 as the default; this class never increments it.
        StatisticContext.usageNo = StatsPrefs.getInt(StatisticContext.application, "usage_no", 0);

        imei = DeviceInfo.getDeviceId(application);

        initCommonParams(StatisticContext.application);
    }

    public static HashMap<String, String> buildCommonParams() {
        imei = DeviceInfo.getDeviceId(application);
        // This is the same map instance that initCommonParams builds, so these puts overwrite
        // earlier values and every holder of the map sees them; commonParams must already be
        // non-null.
        commonParams.put("device_id", imei);
        commonParams.put("imei", imei);
        commonParams.put("h5_version", h5Version);
        commonParams.put("carrieroperator", NetworkUtils.getOperatorType(application).getDescription());
        // Only network-state ordinals 1 to 4 are written as digits; e.g. ordinal 3 gives "3",
        // while ordinal 0 or 5 and above give an empty string.
        commonParams.put("network", NetworkUtils.getNetWorkState(application).ordinal() > 0 && NetworkUtils.getNetWorkState(application).ordinal() < 5 ? "" + NetworkUtils.getNetWorkState(application).ordinal() : "");
        return commonParams;
    }

    public static void initCommonParams(@NonNull Context context) {
        // The null check means the map is built only once; later calls leave existing values
        // untouched, including login_no and usage_no.
        if (null == commonParams) {
            commonParams = new AnalyticHashMap<>();

            commonParams.put("app_id", AnalyticsSettings.getInstance().getConfigValue("appId"));
            commonParams.put("device_id", imei);
            commonParams.put("app_version", DeviceInfo.getAppVersionName(context));
            commonParams.put("h5_version", h5Version);
            commonParams.put("channel_code", channel);
            commonParams.put("device", DeviceInfo.getDeviceModel());
            commonParams.put("carrieroperator", NetworkUtils.getOperatorType(context).getDescription());
            commonParams.put("network", NetworkUtils.getNetWorkState(context).ordinal() > 0 && NetworkUtils.getNetWorkState(context).ordinal() < 5 ? "" + NetworkUtils.getNetWorkState(context).ordinal() : "");
            commonParams.put("system_lang", Locale.getDefault().getLanguage());
            commonParams.put("ip", DeviceInfo.getIpAddress(context));
            commonParams.put("imei", imei);
            commonParams.put("os_type", "2");
            commonParams.put("os_version", Build.VERSION.RELEASE);
            commonParams.put("usage_no", "" + usageNo);
            commonParams.put("login_no", "" + loginNo);

            if (userInfo != null) {
                // User fields are added after the device fields, so a user map key equal to one of
                // them replaces it.
                commonParams.putAll(userInfo.assembleUserInfoMap());
            }
            DisplayMetrics metrics = DeviceInfo.getAppDisplayMetrics(context);
            Logger.log("getDisplayMetricsWithSystem===================" + metrics.widthPixels + "x" + metrics.heightPixels);
            // Screen size as width x height in pixels, e.g. 1080x1920.
            commonParams.put("showp", metrics.widthPixels + "x" + metrics.heightPixels);
        }
    }

    /**
     * 更新用户信息并合入公共参数
     */
    @Deprecated
    public static void onUserLogin(@NonNull HashMap<String, String> params) {
        updateUserInfo(params);
        // Merges every passed key into the shared map, not only the five user fields.
        commonParams.putAll(params);
    }

    /**
     * 更新用户信息并缓存
     *
     * @param params 用户信息键值对
     */
    public static void updateUserInfo(HashMap<String, String> params) {
        String userType = params.get("user_type");
        String clientId = params.get("client_id");
        String wxOpenId = params.get("wx_open_id");
        String qqOpenId = params.get("qq_open_id");
        String loginName = params.get("login_name");
        // Each of the five fields goes through filterPlaceholder, and a missing key passes null to
        // it.
        userInfo.setUserType(StringUtils.filterPlaceholder(userType));
        userInfo.setClientId(StringUtils.filterPlaceholder(clientId));
        userInfo.setWxOpenId(StringUtils.filterPlaceholder(wxOpenId));
        userInfo.setQqOpenId(StringUtils.filterPlaceholder(qqOpenId));
        userInfo.setLoginName(StringUtils.filterPlaceholder(loginName));

        // The updated object is cached under user_info, which is the key init reloads it from on
        // the next launch.
        CacheManager.getInstance().putObject("user_info", userInfo);
    }


    public synchronized static int nextSequenceNo() {
        // Kept in memory only: it starts at 0 in each process, so the first call returns 1.
        return ++sequenceNo;
    }

    public synchronized static int nextDeviceOperNo() {
        // Re-read from preferences on each call, incremented and written back, so numbering
        // continues across restarts; e.g. a stored 41 yields 42 and stores 42. It uses
        // StatisticAgent.app, so StatisticAgent.init must have run.
        deviceOperNo = StatsPrefs.getInt(StatisticAgent.app, "device_oper_no", 0);
        deviceOperNo++;
        StatsPrefs.putInt(StatisticAgent.app, "device_oper_no", deviceOperNo);
        return deviceOperNo;
    }

    public synchronized static int nextLoginSequenceNo() {
        return ++loginSequenceNo;
    }

}
