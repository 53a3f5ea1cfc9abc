/*
 * Base type for location sources, which picks one of them as a process-wide singleton from the
 * FXC.NativeLocationType config value. Callers set a LocationCallback, then startInBackground runs
 * the subclass's doStart on a new thread. Subclasses report through notifyListener with a
 * LocationInfo, and stop calls doStop. Coordinates holds a latitude/longitude pair plus static
 * maths that offset a point using polynomial and sine terms. LocationInfo carries either an error
 * code and text or city, province and coordinates.
 */
package app.location;

import android.content.Context;

import com.android.thinkive.framework.config.ConfigManager;

public abstract class LocationProvider {

    public static LocationProvider instance;

    public Context context;
    public LocationCallback listener;

    public int locationType = 0; // 0：系统定位, 2：高德定位

    public abstract void doStart();
    public abstract void doStop();

    public LocationProvider(Context context) {
        this.context = context;
    }

    /**
     * The second null test inside the lock stops two threads that both saw null from each building
     * a provider. Config "2" gives AmapLocationProvider, "1" gives FusedLocationProvider, and
     * anything else, null included, gives SystemLocationProvider. Later calls return the first
     * instance and ignore their context.
     */
    public static LocationProvider getInstance(Context context) { //雙重檢驗
        if (instance == null) { //判斷是否已經存在實例
            synchronized (LocationProvider.class) { //同步塊
                if (instance == null) { //再判斷是否已經存在實例

                    String locationType = ConfigManager.getInstance().getItemConfigValue("FXC.NativeLocationType");

                    if ("2".equals(locationType)) {
                        instance = new AmapLocationProvider(context);
                    } else if ("1".equals(locationType)) {
                        instance = new FusedLocationProvider(context);
                    } else {
                        instance = new SystemLocationProvider(context);
                    }
                }
            }
        }
        return instance;
    }

    public final LocationProvider setListener(LocationCallback listener) {
        this.listener = listener;

        return this;
    }

    /**
     * Results arriving with no callback set are dropped silently.
     */
    public void notifyListener(LocationInfo locationInfo) {
        if (null != listener) {
            listener.onLocationResult(locationInfo);
        }
    }

    /**
     * A listener is required first because doStart may report straight away; each call starts
     * another thread and another doStart.
     */
    public final LocationProvider startInBackground() {

        if (listener == null) {
            throw new IllegalStateException("Please set LocationListener in first!");
        }

        Thread locationThread = new Thread() {

            @Override
            public void run() {
                doStart();
            }
        };

        locationThread.start();

        return this;
    }

    /**
     * Runs doStop on the calling thread, not on a background one.
     */
    public final void stop() {
        doStop();
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public interface LocationCallback {
        void onLocationResult(LocationInfo locationInfo);
    }

    public static class Coordinates {
        public static double PI = 3.14159265358979324;
        /**
         * Ellipsoid constants used by wgsToGcj to turn the transform outputs into degrees.
         */
        public static double SEMI_MAJOR_AXIS = 6378245.0;
        public static double ECCENTRICITY_SQ = 0.00669342162296594323;

        public Coordinates(double latitude, double longitude) {
            this.setLatitude(latitude);
            this.setLongitude(longitude);
        }

        public double latitude;
        public double longitude;

        /**
         * 按 wgsToGcj 的偏移量反向修正坐标
         * @param lat 纬度
         * @param lng 经度
         * @return 修正后的坐标
         */
        public static Coordinates bdEncrypt(double lat, double lng) {

            Coordinates gcj02 = wgsToGcj(lat, lng);

            // Each result is 2·input − shifted, so the input minus the offset wgsToGcj would add:
            // if wgsToGcj moves lng 120.0 to 120.005, bd_lon is 119.995. Points outside the box
            // come back unchanged.
            double bd_lon = lng + lng - gcj02.getLongitude();
            double bd_lat = lat + lat - gcj02.getLatitude();

            return new Coordinates(bd_lat, bd_lon);
        }

        /**
         * 将wgs84坐标系 转化为 GCJ02坐标系
         * @param lat 纬度
         * @param lng 经度
         * @return GCJ02坐标
         */
        public static Coordinates wgsToGcj(double lat, double lng) {

            // Points outside the isOutOfChina box are returned as given, with no offset.
            if (isOutOfChina(lat, lng)) {
                return new Coordinates(lat, lng);
            }

            double dLat = transformLatitude(lng - 105.0, lat - 35.0);
            double dLng = transformLongitude(lng - 105.0, lat - 35.0);
            double radLat = lat / 180.0 * PI;
            double magic = Math.sin(radLat);
            // magic becomes 1 − e²·sin²(lat). The next lines divide by the meridian radius
            // a(1−e²)/magic^1.5 and by the parallel radius a·cos(lat)/√magic, each times π/180,
            // which turns offsets measured from longitude 105 and latitude 35 into degrees.
            magic = 1 - ECCENTRICITY_SQ * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            dLat = (dLat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQ)) / (magic * sqrtMagic) * PI);
            dLng = (dLng * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * PI);

            return new Coordinates(lat + dLat, lng + dLng);

        }

        /**
         * True when longitude is outside 72.004..137.8347 or latitude is outside 0.8293..55.8271;
         * for example, lat 60 is outside, so wgsToGcj returns the point unchanged.
         */
        public static boolean isOutOfChina(double lat, double lng) {
            return lng < 72.004 || lng > 137.8347
                    || lat < 0.8293 || lat > 55.8271;

        }

        /**
         * 计算偏差纬度
         * @param x: 经度偏移 (经度 - 105)
         * @param y: 纬度偏移 (纬度 - 35)
         * @return 纬度偏差
         */
        public static double transformLatitude(double x, double y) {

            // At the reference point x = 0, y = 0, every sine and the square root are zero, so the
            // result is −100.
            double result = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x
                    * y + 0.2 * Math.sqrt(Math.abs(x));
            result += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math
                    .sin(2.0 * x * PI)) * 2.0 / 3.0;
            result += (20.0 * Math.sin(y * PI) + 40.0 * Math
                    .sin(y / 3.0 * PI)) * 2.0 / 3.0;
            result += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math
                    .sin(y * PI / 30.0)) * 2.0 / 3.0;

            return result;
        }

        /**
         * 计算偏差经度
         * @param x: 经度偏移 (经度 - 105)
         * @param y: 纬度偏移 (纬度 - 35)
         * @return 经度偏差
         */
        public static double transformLongitude(double x, double y) {

            // At x = 0, y = 0 this gives 300, since every other term vanishes.
            double result = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x
                    * y + 0.1 * Math.sqrt(Math.abs(x));
            result += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math
                    .sin(2.0 * x * PI)) * 2.0 / 3.0;
            result += (20.0 * Math.sin(x * PI) + 40.0 * Math
                    .sin(x / 3.0 * PI)) * 2.0 / 3.0;
            result += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math
                    .sin(x / 30.0 * PI)) * 2.0 / 3.0;

            return result;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        @Override
        public String toString() {
            return this.latitude + "," + longitude;
        }
    }

    /**
     * Non-static inner class, so each instance is bound to a provider; subclasses create it with a
     * plain new LocationInfo() inside their own methods.
     */
    public class LocationInfo {
        /**
         * Left at 0 on successful results; failure paths set their own code.
         */
        public int errorCode = 0; // 错误码
        public String errorInfo = "";
        public String city; // 城市
        public String province; //省份

        public Coordinates coordinates;

        public String getCity() {
            return city;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public Coordinates getCoordinates() {
            return coordinates;
        }

        public String getErrorInfo() {
            return errorInfo;
        }

        public String getProvince() {
            return province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setCoordinates(Coordinates coordinates) {
            this.coordinates = coordinates;
        }

        public void setErrorInfo(String errorInfo) {
            this.errorInfo = errorInfo;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }
}
