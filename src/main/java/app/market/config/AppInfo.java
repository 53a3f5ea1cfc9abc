/*
 * Holds process-wide static state for the app build, the device and the network settings; init and
 * initDeviceInfo fill it in and other code reads it. init must run first, because initDeviceInfo
 * reads Network.context, which init sets to the application context. initDeviceInfo also compares
 * the stored app and SDK versions with the current ones and clears the saved token time when
 * either has changed. setLevel switches the API level and notifies the network layer.
 */
package app.market.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.drateto.core.network.Network;
import com.drateto.core.network.NetworkManager;
import com.drateto.core.network.TCPManager;

import app.config.SystemSettings;
import app.eventbus.DataMessage;
import app.eventbus.EventBus;
import app.log.DebugLog;
import app.session.AppSettingsStore;

public class AppInfo {

	public static String userId = "";
    public static String sdkType = "";
	public static String appType = "";
	public static String flagPart = "";
	public static String flagSuffix = "";
	public static String platform = "AndroidPhone";
	public static String packageName = "";
	public static String versionName = "";
	public static String versionCode = "";

    public static String brand = "";
	public static String model = "";
	public static String osRelease = "";
	public static String deviceKey = "";
	public static String deviceId = "";
	public static String appVersion = "2.2.3";

	public static Bundle extras = new Bundle();

	/**
	 * The timeouts and the retry delay are in milliseconds, so 10 * 1000 is ten seconds.
	 */
	public static int connectTimeout = 10 * 1000;
	public static int readTimeout = 10 * 1000;

	public static int retryCount = 0; 
	public static int retryDelay = 2 * 1000;

	public static boolean initialized = false;

	public static String apiLevel = "1";

	/** The session token the echo server handed out. */
	public static String token = "";
	/** Ask every echo server at once instead of restoring the saved servers. */
	public static boolean isReqDirectly = false;
	/** Use Network.authIps (from the app's settings) as the whole auth server list. */
	public static boolean useLocalAuthIps = false;
	/** Keep the per-server session header "n" in sessionPreferences. */
	public static boolean sessionHeaderEnabled = false;
	public static SharedPreferences.Editor sessionPreferences;
	public static int connectionType = 0;

	public static void initDeviceInfo() {
		PackageInfo packageInfo;
		try {
			packageInfo = Network.context.getPackageManager().getPackageInfo(Network.context.getPackageName(), 0);
			packageName = packageInfo.packageName;
			versionName = packageInfo.versionName;
			versionCode = Integer.toString(packageInfo.versionCode);

			String version = AppSettingsStore.getInstance().getAppVersion();
            String sdkVersion = AppSettingsStore.getInstance().getSdkVersion();
            // The token time is cleared when no version was stored, when the stored version
            // differs from versionName, or when the stored SDK version differs from appVersion.
            // Both values are then saved, so the next launch of the same build skips the clear.
            if (TextUtils.isEmpty(version) || !version.equals(versionName) || !appVersion.equals(sdkVersion)) {
				AppSettingsStore.getInstance().clearTokenTime();
			}
            AppSettingsStore.getInstance().setAppVersion(versionName);
            AppSettingsStore.getInstance().setSdkVersion(appVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		brand = Build.BRAND;
		model = Build.MODEL;
		osRelease = Build.VERSION.RELEASE;

		String androidId = "";
		try {
			if (Network.context != null) {
				androidId = Settings.Secure.getString(Network.context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		} catch (Exception e) {
            e.printStackTrace();
        }
		if (null == androidId) {
			androidId = "";
		}

		try {
			// deviceId starts as null so that only a missing telephony manager or a null result
			// falls through to the Wi-Fi MAC lookup. An exception here sets it to empty and skips
			// that lookup.
			deviceId = null;
			if (Network.context != null) {
				TelephonyManager telephonyManager =
                        (TelephonyManager) Network.context.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager != null) {
					deviceId = telephonyManager.getDeviceId();
				}
			}
		} catch (Exception e) {
			deviceId = "";
		}

		if (deviceId == null) {
			try {
				WifiManager wifiManager = (WifiManager) Network.context.getSystemService(Context.WIFI_SERVICE);
				deviceId = wifiManager.getConnectionInfo().getMacAddress();
			} catch (Exception e) {
                deviceId = "";
            }
			if (deviceId == null) {
				deviceId = "";
			}
		}
		// androidId and deviceId can no longer be null here, so the concatenation never contains
		// the text "null".
		deviceKey = androidId + Build.SERIAL + deviceId;
	}

	@Deprecated
	public static void init(Context context) {
		Network.context = context.getApplicationContext();
		initDeviceInfo();
		// The auth (echo) server comes from the app's system settings when they name one.
		String localAuth = SystemSettings.getInstance().getValue("TZTDRATETOAUTHHOST");
		if (!TextUtils.isEmpty(localAuth)) {
			useLocalAuthIps = true;
			Network.authIps = localAuth;
		}
	}

    public static String getLevel() {
        return apiLevel;
    }

    public static void setLevel(String level) {
        // Only a single digit that differs from the current level is taken. With apiLevel "1", the
        // value "2" applies, while "1", "12" or "a" are ignored. After storing it,
        // NetworkManager.changeLevel runs and DataMessage(6, "") is posted to TCPManager. An
        // exception from either call is printed, but apiLevel stays changed.
        if (!TextUtils.isEmpty(level) && !level.equals(apiLevel) &&
            level.matches("[0-9]{1}")) {
            try {
                apiLevel = level;
                NetworkManager.getInstance().changeLevel();
                DebugLog.infoWithTag("AppInfo", "AppInfo:setLevel: [level]=" + level);
                EventBus.getDefault().post(new DataMessage(6, ""), TCPManager.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
