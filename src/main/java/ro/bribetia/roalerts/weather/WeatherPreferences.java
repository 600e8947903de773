/*
 * Reads, and in one case writes, the weather settings in the app's default shared preferences,
 * using keys and defaults taken from string resources. Each method reads the current value on
 * every call, so nothing is cached between calls.
 */
package ro.bribetia.roalerts.weather;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.spatial.Coordinate;
import ro.bribetia.roalerts.weather.model.WeatherAlertLevel;

public class WeatherPreferences {

    private static final String TAG = "WeatherPreferences";

    public static boolean isSubscriptionEnabled(Context context) {
        // When the user has never set this preference, weather subscription counts as enabled.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.settings_weather_subscribe_key), true);
    }

    public static WeatherAlertLevel getMinimumWeatherAlertLevel(Context context) {
        int intValue = PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.settings_weather_minimum_level_key), WeatherAlertLevel.toProgressLevel(WeatherAlertLevel.Green));
        // The stored integer is treated as an offset added to Green's progress level, so a stored
        // 0 gives Green's progress level.
        return WeatherAlertLevel.fromProgressLevel(WeatherAlertLevel.toProgressLevel(WeatherAlertLevel.Green) + intValue);
    }

    public static boolean isFilterByCurrentLocationEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.settings_weather_location_based_key), true);
    }

    public static void setFilterByCurrentLocationEnabled(Context context, boolean value) {
        // `apply` updates the in-memory preferences at once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.settings_weather_location_based_key), value).apply();
    }

    public static int getLocationDistance(Context context) {
        // The distance is stored as a string and parsed here. A non-numeric value throws
        // `NumberFormatException`.
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.settings_weather_location_distance_key), context.getString(R.string.settings_weather_location_distance_default)));
    }

    public static List<Coordinate> getAdditionalLocations(Context context) {
        Set<String> locationsStringSet = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(context.getString(R.string.settings_weather_location_map_key), new HashSet<String>());
        ArrayList<Coordinate> coordinates = new ArrayList<>();

        for (String s : locationsStringSet) {
            // Each entry has the form "latitude;longitude". An entry without ";" throws
            // `ArrayIndexOutOfBoundsException`, and a non-number throws `NumberFormatException`.
            // Because the entries come from a set, the order of the returned coordinates is not
            // fixed.
            String[] valLatLng = s.split(";");
            coordinates.add(new Coordinate(Double.valueOf(valLatLng[0]), Double.valueOf(valLatLng[1])));
        }

        return coordinates;
    }

    public static String asDebugString(Context context) {

        StringBuilder additionalLocs = new StringBuilder();
        for (Coordinate coord : getAdditionalLocations(context)) {
            // Every coordinate is followed by ", ", including the last one.
            additionalLocs.append(coord).append(", ");
        }

        return "isSubscriptionEnabled=" + isSubscriptionEnabled(context) +
                "\ngetMinimumWeatherAlertLevel=" + getMinimumWeatherAlertLevel(context) +
                "\nisFilterByCurrentLocationEnabled=" + isFilterByCurrentLocationEnabled(context) +
                "\ngetLocationDistance=" + getLocationDistance(context) +
                "\ngetAdditionalLocations=" + additionalLocs;
    }
}
