/*
 * Reads the earthquake settings from the default shared preferences each time a method is called,
 * with nothing cached, so changes take effect on the next call. Keys come from string resources.
 */
package ro.bribetia.roalerts.earthquake;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.earthquake.model.EarthquakeMagnitude;

public class EarthquakePreferences {
    /**
     * Defaults to true when the setting was never saved.
     */
    public static boolean isSubscriptionEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.settings_earthquake_subscribe_key), true);
    }

    /**
     * The stored value is an offset that is added to Micro's progress level; when nothing is
     * stored, Minor's progress level is used as the offset. For example, a stored 2 gives
     * fromProgressLevel(Micro's level + 2).
     */
    public static EarthquakeMagnitude getMinimumMagnitudeLevel(Context c) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        int progressLevelMinorShift = EarthquakeMagnitude.toProgressLevel(EarthquakeMagnitude.Minor);
        int progressLevel = sp.getInt(c.getString(R.string.settings_earthquake_minimum_level_key), progressLevelMinorShift);
        int progressLevelAbsolute = progressLevel + EarthquakeMagnitude.toProgressLevel(EarthquakeMagnitude.Micro);
        return EarthquakeMagnitude.fromProgressLevel(progressLevelAbsolute);
    }

    public static boolean isIgnoreSimilarEnabled(Context c) {
        // Defaults to true when the setting was never saved.
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getBoolean(c.getString(R.string.settings_earthquake_ignore_similar_key), true);
    }

    /**
     * Three name=value lines joined with newlines and no trailing newline; each value is read
     * fresh from preferences.
     */
    public static String asDebugString(Context c) {
        return
                "isSubscriptionEnabled=" + isSubscriptionEnabled(c) + "\n" +
                "getMinimumMagnitudeLevel=" + getMinimumMagnitudeLevel(c) + "\n" +
                "isIgnoreSimilarEnabled=" + isIgnoreSimilarEnabled(c);
    }
}
