/*
 * Reads the weather station subscription switch from the app's default shared preferences,
 * treating a missing value as enabled, and formats it for debug output.
 */
package ro.bribetia.roalerts.weatherstation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ro.bribetia.roalerts.R;

public class WeatherStationPreferences {
    private static final String TAG = "WeatherStationPreferenc";

    /**
     * Defaults to true, so the subscription counts as on until the user turns it off.
     */
    public static boolean isSubscriptionEnabled(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(context.getString(R.string.settings_weather_station_subscribe_key), true);
    }

    public static String asDebugString(Context context) {
        return "isSubscriptionEnabled=" + isSubscriptionEnabled(context);
    }
}
