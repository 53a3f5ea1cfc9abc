/*
 * Wraps the AMap location client as a LocationProvider. The constructor builds and configures the
 * client, and doStart registers the listener and starts continuous updates. Each callback becomes
 * a LocationInfo passed to notifyListener: successful fixes carry city, province and coordinates
 * run through Coordinates.bdEncrypt, and failed ones carry only the AMap error code and text.
 * doStop tears the client down and builds a fresh one.
 */
package app.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class AmapLocationProvider extends LocationProvider {

    /**
     * Reassigned by each doStop, so any reference taken before a stop points at a destroyed
     * client.
     */
    public AMapLocationClient client;

    public AmapLocationProvider(Context context) {
        super(context);

        this.initClient();

        setLocationType(2);
    }

    /**
     * Builds the client on the application context and applies createClientOption; any Throwable,
     * checked or not, is rethrown as is with no throws clause.
     */
    public final void initClient() {
        try {
            // 初始化client
            client = new AMapLocationClient(context.getApplicationContext());
            // 设置定位参数
            client.setLocationOption(createClientOption());
        } catch (Throwable t) {
            // 原样抛出异常，无需声明受检异常
            throw sneakyThrow(t);
        }
    }

    /**
     * Erasure makes the cast to T a no-op, so the original throwable escapes unchanged; the
     * RuntimeException return type only lets callers write throw sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Runs on the thread made by startInBackground; the listener is set before startLocation so
     * the first fix has a receiver.
     */
    @Override
    public void doStart() {
        client.setLocationListener(locationListener);
        client.startLocation();
    }

    public AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        @SuppressWarnings("all")
        public void onLocationChanged(AMapLocation aMapLocation) {
            LocationInfo cellLocationInfo = null;

            // A null result skips both branches and reaches notifyListener as null.
            if (aMapLocation != null && aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                cellLocationInfo = new LocationInfo();
                cellLocationInfo.setErrorCode(aMapLocation.getErrorCode());
                cellLocationInfo.setErrorInfo(aMapLocation.getErrorInfo());
            } else if (aMapLocation != null) {
                cellLocationInfo = new LocationInfo();
                cellLocationInfo.setCity(aMapLocation.getCity());
                cellLocationInfo.setProvince(aMapLocation.getProvince());
                // The fix is not passed on raw: bdEncrypt subtracts the wgsToGcj offset before the
                // listener sees it.
                Coordinates coordinates = Coordinates.bdEncrypt(
                        aMapLocation.getLatitude(),
                        aMapLocation.getLongitude()
                );
                cellLocationInfo.setCoordinates(coordinates);
            }

            notifyListener(cellLocationInfo);
        }
    };

    /**
     * 获取高德定位参数
     * @return AMapLocationClientOption
     */
    public final AMapLocationClientOption createClientOption() {

        // Continuous mode with a fix every 2000 ms, address data and a 30000 ms HTTP timeout; the
        // protocol setter is static, so it applies at class level, not just to this option object.
        AMapLocationClientOption option = new AMapLocationClientOption();

        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置是否优先返回GPS定位结果
        option.setGpsFirst(false);

        //设置网络请求超时时间
        option.setHttpTimeOut(30000);

        //设置定位间隔
        option.setInterval(2000);

        //需要返回地址信息
        option.setNeedAddress(true);

        //持续定位
        option.setOnceLocation(false);

        //不获取最近3s内精度最高的一次定位结果
        option.setOnceLocationLatest(false);

        //设置定位协议为HTTP
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);

        //设置是否使用传感器
        option.setSensorEnable(false);

        //设置是否开启wifi扫描
        option.setWifiActiveScan(true);

        // 启用缓存定位信息
        option.setLocationCacheEnable(true);

        return option;
    }

    /**
     * A destroyed client cannot be restarted, so initClient builds a new one at once to keep
     * doStart usable after a stop.
     */
    @Override
    public void doStop() {
        client.stopLocation();

        client.onDestroy();

        initClient();
    }
}
