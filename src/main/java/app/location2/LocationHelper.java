/*
 * Finds the device location for analytics, puts it into the shared StatisticContext.commonParams
 * map and saves a JSON copy under "lastLocationResult" in preferences. The constructor, normally
 * reached through getInstance, builds the AMap client with a one-shot default option. It registers
 * the location and network listeners and loads the last saved result back into commonParams.
 * startLocating uses AMap positioning when both location permissions are granted, and otherwise
 * uses IP location through IpLocator; AMap errors and null results also fall back to IP location.
 * A successful AMap result and both IpLocator callbacks send the local broadcast
 * "action_load_location_finish" with an "is_Success" flag, then clear locating.
 */
package app.location2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.thinkive.framework.util.DeviceUtil;
import com.jalvirex.analytics.entity.AMapIPLocationBean;
import com.jalvirex.analytics.receiver.NetBroadcastReceiver;
import com.jalvirex.analytics.utils.NetWorkState;

import analytics.StatisticAgent;
import analytics.StatisticContext;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;

import app.analytics6.ToastUtils;
import app.analytics6.PackageUtils;
import app.analytics6.JalvirexPrefs;
import app.analytics6.StringUtils;

/**
 * 自定义的定位工具类
 */
public class LocationHelper {

    public static LocationHelper instance;

    /**
     * Context from construction, used for toasts and the LocalBroadcastManager; startLocating and
     * all preference access use StatisticAgent.app instead.
     */
    public Context context;

    //声明AMapLocationClient类对象
    public AMapLocationClient locationClient = null;

    /**
     * Reused option that configureOption refills and startLocating applies, replacing the default
     * option set in initClient.
     */
    public AMapLocationClientOption clientOption = new AMapLocationClientOption();

    /**
     * 当前对象是否针对定位的操作
     */
    public boolean locating = false;

    /**
     * Double-checked locking means only the first caller's context is kept; later calls ignore
     * their argument and get the same object.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Delegates to initClient, so constructing an instance already registers listeners and reads
     * the preferences cache.
     */
    public LocationHelper(Context context) {
        initClient(context);
    }

    /**
     * initClient adds this listener to NetBroadcastReceiver.listeners; on every network state
     * change, whatever the new state, it starts locating again and calls
     * DeviceUtil.getNetWorkIpAddress.
     */
    public NetBroadcastReceiver.NetWorkStateListener netListener = new NetBroadcastReceiver.NetWorkStateListener() {
        @Override
        public void onNetWorkStateChanged(NetWorkState currentNetWorkState) {
            startLocating();
            DeviceUtil.getNetWorkIpAddress();
        }
    };

    //声明定位回调监听器
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                // The error code and info are logged and shown as a toast even when the code is 0.
                String errorInfo = "" + location.getErrorCode() + "，"
                        + "ErrorInfo：" + location.getErrorInfo();
                Logger.debug(errorInfo);
                ToastUtils.showToast(context, errorInfo);
                // AMap reports a successful fix with error code 0; any other code goes to IP
                // location.
                if (location.getErrorCode() == 0) {
                    Logger.format("LocationHelper，获取的定位信息有： country = %s province = %s city = %s street = %s",
                            location.getCountry(), location.getProvince(), location.getCity(), location.getStreet());
                    // cacheLocation updates the in-memory params and writeLocationCache saves
                    // them, so restoreLastLocation can reload them at the next start.
                    cacheLocation(location);
                    writeLocationCache(location);
                    //发送数据加载结果的广播
                    sendLocationBroadcast(true);
                    locating = false;
                } else {
                    Logger.info("");
                    // 定位失败时改用IP定位
                    requestIpLocation();
                }
            } else {
                // A null callback is handled the same way as a failed fix.
                Logger.info("");
                requestIpLocation();
            }
        }
    };

    /**
     * Asynchronous; success stores the IP result in both commonParams and preferences and
     * broadcasts true, while failure broadcasts false and logs the message. Both paths clear
     * locating, which only startLocating sets.
     */
    public final void requestIpLocation() {
        IpLocator.locate(new IpLocator.LocateCallback() {
            @Override
            public void onSuccess(AMapIPLocationBean bean) {
                cacheIpLocation(bean);
                sendLocationBroadcast(true);
                locating = false;
            }

            @Override
            public void onFailure(String message) {
                sendLocationBroadcast(false);
                Logger.error("" + message);
                locating = false;
            }
        });
    }

    /**
     * True from startLocating until a result callback clears it.
     */
    public boolean isLocating() {
        return locating;
    }

    /**
     * 开始定位。
     */
    public void startLocating() {
        // Set before the permission check so that both branches report progress until a callback
        // clears it.
        locating = true;
        Context context = StatisticAgent.app;
        PackageManager pck = context.getPackageManager();
        // Both permissions must be granted for AMap positioning; for example, coarse granted but
        // fine denied still goes to IP location.
        if (pck.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, PackageUtils.getPackageInfo(context).packageName)
                != PackageManager.PERMISSION_GRANTED
                || pck.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, PackageUtils.getPackageInfo(context).packageName)
                != PackageManager.PERMISSION_GRANTED) {
            Logger.info("LocationHelper，没有定位服务权限，使用高德IP定位服务。");
            requestIpLocation();
        } else {
            Logger.info("LocationHelper，当有定位权限时，开始进行高德定位。");
            // Rewrites clientOption on every call before it is applied, replacing the one-shot
            // default option installed by initClient.
            configureOption();
            // 设置定位参数
            locationClient.setLocationOption(clientOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    /**
     * Writes six keys, converting latitude and longitude from double to string; a null location
     * changes nothing.
     */
    public final void cacheLocation(AMapLocation location) {
        if (location == null) {
            return;
        }
        StatisticContext.commonParams.put("country", location.getCountry());
        StatisticContext.commonParams.put("province", location.getProvince());
        StatisticContext.commonParams.put("city", location.getCity());
        StatisticContext.commonParams.put("street", location.getStreet());
        StatisticContext.commonParams.put("lat", String.valueOf(location.getLatitude()));
        StatisticContext.commonParams.put("lng", String.valueOf(location.getLongitude()));
    }

    /**
     * Writes no "country" key to commonParams, so an earlier country value stays there.
     * Preferences get placeholder-filtered values, while commonParams gets the raw bean values.
     */
    public final void cacheIpLocation(AMapIPLocationBean bean) {
        if (bean == null) {
            return;
        }
        StatisticContext.commonParams.put("province", bean.getProvince());
        StatisticContext.commonParams.put("city", bean.getCity());
        // IP location has no street, so any earlier street value is cleared.
        StatisticContext.commonParams.put("street", "");
        StatisticContext.commonParams.put("lat", bean.getLat());
        StatisticContext.commonParams.put("lng", bean.getLng());
        Logger.format("LocationHelper， 要缓存的IP定位信息有： city = %s，province = %s，lat = %s，lon = %s",
                bean.getCity(), bean.getProvince(), bean.getLat(), bean.getLng());
        // Same JSON shape as writeLocationCache, using "lon" rather than "lng", so
        // restoreLastLocation reads either source the same way.
        JSONObject obj = new JSONObject();
        try {
            obj.put("country", "");
            obj.put("province", StringUtils.filterPlaceholder(bean.getProvince()));
            obj.put("city", StringUtils.filterPlaceholder(bean.getCity()));
            obj.put("street", "");
            obj.put("lat", StringUtils.filterPlaceholder(bean.getLat()));
            obj.put("lon", StringUtils.filterPlaceholder(bean.getLng()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JalvirexPrefs.putString(StatisticAgent.app, "lastLocationResult", obj.toString());
    }
    
    /**
     * Uses the constructor's context; the broadcast stays inside this process through
     * LocalBroadcastManager.
     */
    public final void sendLocationBroadcast(boolean result) {
        Intent intent = new Intent("action_load_location_finish");
        intent.putExtra("is_Success", result);
        LocalBroadcastManager.getInstance(context).
                sendBroadcast(intent);
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the body, such as from the client
     * constructor, escape without being declared.
     */
    @SneakyThrows
    public final void initClient(Context context) {
        // Stored first because the location listener's toast and the broadcasts read this field.
        this.context = context;
        // 初始化定位
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationOption(createDefaultOption());
        // 设置定位回调监听
        locationClient.setLocationListener(locationListener);
        // Static list; each constructed instance adds one more listener.
        NetBroadcastReceiver.listeners.add(netListener);
        // 从缓存中取出之前的定位成功数据。
        restoreLastLocation();
    }

    /**
     * 把location中的数据写入本地缓存。
     */
    public final void writeLocationCache(AMapLocation location) {
        // Expects a non-null location, since it is called only after an error code of 0; latitude
        // and longitude are stored as JSON numbers.
        Logger.format("LocationHelper，要缓存的定位信息有： country = %s province = %s city = %s street = %s",
                location.getCountry(), location.getProvince(), location.getCity(), location.getStreet());
        JSONObject obj = new JSONObject();
        try {
            obj.put("country", StringUtils.filterPlaceholder(location.getCountry()));
            obj.put("province", StringUtils.filterPlaceholder(location.getProvince()));
            obj.put("city", StringUtils.filterPlaceholder(location.getCity()));
            obj.put("street", StringUtils.filterPlaceholder(location.getStreet()));
            obj.put("lat", location.getLatitude());
            obj.put("lon", location.getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JalvirexPrefs.putString(StatisticAgent.app, "lastLocationResult", obj.toString());
    }

    /**
     * Sets high-accuracy, network-first mode with addresses and caching enabled; the interval and
     * timeout sit in separate try blocks, so a throw from one does not skip the other.
     */
    public final void configureOption() {
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        clientOption.setNeedAddress(true);
        //设置是否优先返回GPS定位结果
        clientOption.setGpsFirst(false);
        //设置是否开启定位缓存机制
        clientOption.setLocationCacheEnable(true);
        // Differs from createDefaultOption, which sets this to false.
        clientOption.setOnceLocationLatest(true);
        //设置是否使用传感器
        clientOption.setSensorEnable(false);
        try {
            //设置定位间隔,单位毫秒
            clientOption.setInterval(2000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            //设置网络请求超时时间，单位毫秒
            clientOption.setHttpTimeOut(30 * 1000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取默认的定位参数配置。
     */
    public final AMapLocationClientOption createDefaultOption() {
        // Builds a new one-shot option each call; initClient installs it before startLocating
        // first applies clientOption.
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //是否优先返回GPS定位结果
        option.setGpsFirst(false);
        //设置网络请求超时时间，单位毫秒
        option.setHttpTimeOut(30 * 1000);
        //设置定位间隔,单位毫秒
        option.setInterval(2000);
        //设置是否返回地址信息
        option.setNeedAddress(true);
        //设置是否是单次定位
        option.setOnceLocation(true);
        // The protocol call that follows is static, so it sets HTTP for the whole client class,
        // not only this option.
        option.setOnceLocationLatest(false);
        //设置定位协议为HTTP
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //设置是否使用传感器
        option.setSensorEnable(false);
        return option;
    }

    /**
     * 初始化时从缓存中取出上一次定位的结果，并赋值给StatisticContext.commonParams对象。
     */
    public final void restoreLastLocation() {
        String locationCache = JalvirexPrefs.getString(StatisticAgent.app, "lastLocationResult");

        // With no saved string, commonParams is left as it is.
        if (TextUtils.isEmpty(locationCache)) {
            Logger.debug("LocationHelper，缓存中没有定位信息。");
            return;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(locationCache);

            // optString turns missing keys into empty strings, which overwrite existing values; a
            // number saved by writeLocationCache comes back as text, for example 39.9 becomes
            // "39.9".
            StatisticContext.commonParams.put("country", jsonObject.optString("country"));
            StatisticContext.commonParams.put("province", jsonObject.optString("province"));
            StatisticContext.commonParams.put("city", jsonObject.optString("city"));
            StatisticContext.commonParams.put("street", jsonObject.optString("street"));
            StatisticContext.commonParams.put("lat", String.valueOf(jsonObject.optString("lat")));
            // The saved "lon" key is mapped back to the in-memory "lng" key.
            StatisticContext.commonParams.put("lng", String.valueOf(jsonObject.optString("lon")));
            // Only the log depends on this; an empty object still writes six empty strings.
            if (jsonObject.length() > 0) {
                Logger.format("LocationHelper，从缓存中取出的定位信息有： country = %s province = %s city = %s street = %s",
                        jsonObject.optString("country"), jsonObject.optString("province"), jsonObject.optString("city"), jsonObject.optString("street"));
            }
        } catch (JSONException e) {
            // Parsing fails before any put, so malformed JSON leaves commonParams unchanged.
            Logger.error("LocationHelper，从缓存中获取定位信息时，解析Json失败！");
            e.printStackTrace();
        }
    }
}
