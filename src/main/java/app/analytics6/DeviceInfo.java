/*
 * Gathers device and app facts for analytics: display metrics, a model label, app version, Android
 * ID, IP address and a stable device id. getDeviceIdentifier builds the device id from two
 * preference stores and falls back to getUniqueId's chain of identifiers, each one filtered by
 * isValidId. getDeviceId memoizes the id in a static field, so the stores are read once per
 * process as long as the result is non-empty.
 */
package app.analytics6;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import app.analytics4.AnalyticsSettings;

public class DeviceInfo {
    /**
     * getDeviceId fills this process-wide cache; an empty or null id is recomputed on the next
     * call.
     */
    public static String cachedDeviceId;
    /**
     * getIpAddress checks this first; while it stays empty, every call queries the network again.
     */
    public static String cachedIp = "";

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static String getDeviceModel() {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // The brand prefix is dropped from the model: brand "abc" with model "abc 5" gives "[abc]
        // 5", while model "X5" gives "[abc]X5".
        if (model.startsWith(brand)) {
            model = model.replaceFirst(brand, "");
        }
        return '[' + brand + ']' + model;
    }

    public static String intToIpString(int i) {
        return (i & 0xff) + "." + ((i >> 8) & 0xff) + "." + ((i >> 16) & 0xff) + "." + ((i >> 24) & 0xff);
    }

    //设备id：IMEI > mac地址 > androidId > serial > mUUID
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = getDeviceIdentifier(context);
        }
        return cachedDeviceId;
    }

    public static boolean isValidId(String id) {
        // Rejects null, empty and the literal "null", then strips colons and zeros, so
        // placeholders such as "00:00:00:00:00:00" or "0" are rejected too, while "0A" still
        // passes.
        boolean isValid = !TextUtils.isEmpty(id) && !"null".endsWith(id);
        if (isValid) {
            isValid = !TextUtils.isEmpty(id.replace(":", "").replace("0", ""));
        }
        return isValid;
    }

    public static String randomUuid() {
        // Gives 32 lowercase hex characters with the dashes removed; each call yields a new value,
        // so it only stays stable once getDeviceIdentifier stores it.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getUniqueId(Context context) {
        // Each candidate is tried only when every earlier one failed isValidId; the random UUID is
        // the one step that cannot fail.
        String uniqueId = getImei(context);
        if (!isValidId(uniqueId)) {
            uniqueId = getMacAddress();
            if (!isValidId(uniqueId)) {
                uniqueId = getAndroidId(context);
                if (!isValidId(uniqueId)) {
                    uniqueId = Build.SERIAL;
                    if (!isValidId(uniqueId)) {
                        uniqueId = randomUuid();
                    }
                }
            }
        }
        return uniqueId;
    }

    public static String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : all) {
                // Only the interface named wlan0 is read, and the first match returns, so later
                // interfaces are never examined.
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = networkInterface.getHardwareAddress();
                // A wlan0 without a readable hardware address yields "", while a missing wlan0 or
                // an exception yields the all-zero address; isValidId rejects both.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, so bytes 0x02 and
                    // 0xAB give "02:AB:"; the trailing colon is removed below.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "00:00:00:00:00:00";
    }

    @Deprecated
    public static String getImei(Context context) {
        // Without READ_PHONE_STATE the result is null, which getUniqueId treats as invalid before
        // moving on.
        if (!hasPhoneStatePermission(context)) {
            return null;
        }

        String deviceId = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The legacy device id is read first, so it can still be returned if the reflective
            // getImei lookup or call throws.
            deviceId = telephonyManager.getDeviceId();
            Method getImei = telephonyManager.getClass().getDeclaredMethod("getImei", int.class);
            String imei1 = (String) getImei.invoke(telephonyManager, 0);
            String imei2 = (String) getImei.invoke(telephonyManager, 1);

            // Slot 0 wins over slot 1, and only all-digit values count; otherwise the legacy id is
            // returned, and it may itself be null.
            if (!TextUtils.isEmpty(imei1) && TextUtils.isDigitsOnly(imei1)) {
                return imei1;
            } else if (!TextUtils.isEmpty(imei2) && TextUtils.isDigitsOnly(imei2)) {
                return imei2;
            } else {
                return deviceId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static boolean hasPhoneStatePermission(Context context) {
        // Runtime permission checks apply only from API 23; on earlier versions this returns true.
        if (Build.VERSION.SDK_INT >= 23) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    public static String getAppVersionName(Context context) {
        return getAppPackageInfo(context).versionName;
    }

    public static int getAppVersionCode(Context context) {
        return getAppPackageInfo(context).versionCode;
    }

    public static PackageInfo getAppPackageInfo(Context context) {
        String appPkgName = context.getPackageName();
        try {
            return context.getPackageManager().getPackageInfo(appPkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null when the package manager cannot find this app's own package.
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getIpAddress(Context context) {
        if (!TextUtils.isEmpty(cachedIp)) {
            return cachedIp;
        }
        String hostAddress = "";
        if (context == null) {
            return "";
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is tried first; a disabled radio, missing connection info or an address of 0 falls
        // through to the interface scan.
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
            if (ipAddress != 0) {
                return intToIpString(ipAddress);
            }
        }

        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Loopback and IPv6 addresses are skipped; if nothing matches, the empty
                    // initial value is returned.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        // only leaves this interface; a later interface may overwrite the value
                        hostAddress = inetAddress.getHostAddress().toString();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return hostAddress;
    }

    public static DisplayMetrics getAppDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the application context's resource metrics, so unlike getDisplayMetrics no
        // Activity is needed.
        return context.getApplicationContext().getResources().getDisplayMetrics();
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceIdentifier(Context context) {

        String deviceId;

        // The first key depends on the configured appId and is used with StatsPrefs; the second
        // depends on the package name and is used with JalvirexPrefs.
        String DEVICE_ID_CACHE_KEY = "com.jalvirex.analytics__" + AnalyticsSettings.getInstance().getConfigValue("appId");
        String DEVICE_ID_PERSISTENCE_CACHE_KEY = "DEVICE_ID_PERSISTENCE_CACHE_" + PackageUtils.getPackageName(context);

        // The appId-keyed value wins and is copied into the package-keyed store, keeping the two
        // equal.
        deviceId = StatsPrefs.getString(context, DEVICE_ID_CACHE_KEY);
        if (!TextUtils.isEmpty(deviceId)) {
            JalvirexPrefs.putString(context, DEVICE_ID_PERSISTENCE_CACHE_KEY, deviceId);
            return deviceId;
        }

        // If the appId-keyed value is missing, for example after appId changes, the package-keyed
        // copy restores the same id before a new one is generated.
        deviceId = JalvirexPrefs.getString(context, DEVICE_ID_PERSISTENCE_CACHE_KEY);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getUniqueId(context);
            // A fresh id is replaced by its MD5 digest only for this one package name; an id
            // restored from either store is never hashed again.
            if ("com.example.client".equals(PackageUtils.getPackageName(context))) {
                deviceId = Md5Utils.md5(deviceId);
            }
        }

        // Writing both stores lets later calls return at the first lookup.
        if (!TextUtils.isEmpty(deviceId)) {
            StatsPrefs.putString(context, DEVICE_ID_CACHE_KEY, deviceId);
            JalvirexPrefs.putString(context, DEVICE_ID_PERSISTENCE_CACHE_KEY, deviceId);
        }
        return deviceId;
    }
}
