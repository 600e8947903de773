/*
 * Static helpers that check whether location providers are switched on and whether location
 * permission is granted. The "any" variants return true when either of the pair does.
 */
package ro.bribetia.roalerts;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

public class GPSUtils {
    /**
     * Fixed coordinate (latitude 45.99, longitude 24.78) exposed to callers; this class does not
     * use it.
     */
    public static final LatLng CENTER_OF_ROMANIA = new LatLng(45.99, 24.78);

    public static boolean isAnyAvailable(Context context) {
        return isGPSAvailable(context) || isNetworkAvailable(context);
    }

    /**
     * isProviderEnabled reports whether the provider is switched on; it says nothing about
     * permission or about whether a fix is available.
     */
    public static boolean isGPSAvailable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return isGPSOn;
    }

    public static boolean isNetworkAvailable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isNetworkOn = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return isNetworkOn;
    }

    /**
     * If fine permission is granted, short-circuiting skips the coarse check.
     */
    public static boolean hasAnyPermission(Context context) {
        return hasFinePermission(context) || hasCoarsePermission(context);
    }

    public static boolean hasFinePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCoarsePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
