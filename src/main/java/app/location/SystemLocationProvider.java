/*
 * Reads the platform LocationManager, preferring the network provider and falling back to GPS. It
 * reports raw latitude and longitude, without the offset AmapLocationProvider applies. A cached
 * last-known fix is reported at once and no updates are requested; otherwise updates come through
 * locationListener until doStop removes it. With both providers off, it reports error -6001002.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

public class SystemLocationProvider extends LocationProvider {

    public LocationManager locationManager;

    /**
     * Null fixes are dropped; status and provider changes are only logged.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (null != location) {
                notifyLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.i("asos", "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i("asos", "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i("asos", "onProviderDisabled");
        }
    };

    public SystemLocationProvider(Context context) {
        super(context);

        initManager();

        // Type 0 marks the platform source.
        setLocationType(0);
    }

    @Override
    @SuppressWarnings({"all"})
    public void doStart() {

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (networkLocation != null) {
                notifyLocation(networkLocation);
            } else {
                // Updates come at most every 1000 ms and 50 m and are delivered on the main
                // looper, since doStart runs on a plain thread from startInBackground, which has
                // no looper of its own.
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        1000,
                        50,
                        locationListener, Looper.getMainLooper()
                );
            }

        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (gpsLocation != null) {
                notifyLocation(gpsLocation);
            } else {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        1000,
                        50,
                        locationListener, Looper.getMainLooper()
                );
            }

        } else {
            // Reached only when neither network nor GPS is enabled; no updates are requested.
            LocationInfo cellLocationInfo = new LocationInfo();
            cellLocationInfo.setErrorCode(-6001002);
            cellLocationInfo.setErrorInfo("定位失败，请检查网络或GPS是否可用");

            notifyListener(cellLocationInfo);
        }
    }

    @Override
    public void doStop() {
        locationManager.removeUpdates(locationListener);
    }

    @SuppressWarnings("all")
    public final void initManager() {
        // Called from the constructor, so locationManager is set before any doStart.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Builds a LocationInfo with coordinates only; city and province stay null and errorCode stays
     * 0.
     */
    public final void notifyLocation(Location location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();

        LocationInfo cellLocationInfo = new LocationInfo();

        Coordinates coordinates = new Coordinates(lat, lng);
        cellLocationInfo.setCoordinates(coordinates);

        notifyListener(cellLocationInfo);
    }
}
