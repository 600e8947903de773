package ro.bribetia.roalerts.spatial;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import ro.bribetia.roalerts.GPSUtils;

/**
 * Hands out the device's last known location, without waiting for a new fix.
 */
public class SimpleLocationManager {

    private static final String TAG = "SimpleLocationManager";

    private final Context context;

    private OnRetrieveLocationCallback onRetrieveLocationCallback;

    public SimpleLocationManager(Context context) {
        this.context = context;
    }

    public void setOnRetrieveLocationCallback(OnRetrieveLocationCallback onRetrieveLocationCallback) {
        this.onRetrieveLocationCallback = onRetrieveLocationCallback;
    }

    /**
     * Calls back on the calling thread, with null when no location is known or allowed. Without a
     * callback set, nothing is called.
     */
    public void refreshLastKnownLocation() {
        Location location = getLastKnownLocation(context);
        Log.d(TAG, "refreshLastKnownLocation location=" + location);
        if (onRetrieveLocationCallback != null) {
            onRetrieveLocationCallback.onLocationRetrieved(location);
        }
    }

    /**
     * The newest last known fix of the enabled providers; null without fine or coarse location
     * permission, or when no provider has a fix.
     */
    public static Location getLastKnownLocation(Context context) {
        if (!GPSUtils.hasAnyPermission(context)) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location lastKnownLocation = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnownLocation == null || location.getTime() > lastKnownLocation.getTime())) {
                lastKnownLocation = location;
            }
        }
        return lastKnownLocation;
    }

    public interface OnRetrieveLocationCallback {
        void onLocationRetrieved(Location location);
    }
}
