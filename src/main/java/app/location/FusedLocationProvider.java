/*
 * Reports a location to the base provider's listener. doStart sends the newest last known fix
 * among the enabled providers if there is one. Otherwise it asks the fused provider, or the
 * network and GPS providers, for updates that locationListener forwards through notifyLocation,
 * and it reports an error when none of them can be asked. doStop removes those updates.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Location from every provider the system has: the freshest last known fix, else the first fix
 * of the fused provider (or the network and GPS providers where there is none).
 */
public class FusedLocationProvider extends LocationProvider {

    public LocationManager locationManager;

    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            notifyLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public FusedLocationProvider(Context context) {
        super(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        setLocationType(1);
    }

    @Override
    @SuppressWarnings({"all"})
    public void doStart() {
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            // Keeps the fix with the latest time: a network fix at time 1000 and a GPS fix at 2000
            // yield the GPS fix.
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best != null) {
            notifyLocation(best);
            return;
        }
        boolean requested = false;
        for (String provider : new String[]{"fused", LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider)) {
                // Asks for updates at least 1000 ms and 50 m apart, delivered on the main looper.
                locationManager.requestLocationUpdates(provider, 1000, 50, locationListener, Looper.getMainLooper());
                requested = true;
                // Fused is tried first, so when it exists and is enabled, neither network nor GPS
                // is asked. Without it, both may be asked, and every fix from either is reported.
                if ("fused".equals(provider)) break;
            }
        }
        // Reached when no provider in the list both exists and is enabled.
        if (!requested) {
            LocationInfo info = new LocationInfo();
            info.setErrorCode(-6001002);
            info.setErrorInfo("定位失败，请检查网络或GPS是否可用");
            notifyListener(info);
        }
    }

    @Override
    public void doStop() {
        locationManager.removeUpdates(locationListener);
    }

    public final void notifyLocation(Location location) {
        LocationInfo info = new LocationInfo();
        info.setCoordinates(new Coordinates(location.getLatitude(), location.getLongitude()));
        notifyListener(info);
    }
}
