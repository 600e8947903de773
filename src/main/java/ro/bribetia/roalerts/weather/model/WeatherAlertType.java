/*
 * Defines the two alert kinds, each with a localized display name. The mapper matches these
 * constant names exactly.
 */
package ro.bribetia.roalerts.weather.model;

import android.content.Context;
import android.util.Log;

import ro.bribetia.roalerts.R;

public enum WeatherAlertType {
    MeteoAlert,
    NowcastingAlert;

    private static final String TAG = "WeatherAlertType";

    public String getName(Context context) {
        return getName(context, this);
    }

    private static String getName(Context context, WeatherAlertType type) {
        String name;
        switch (type) {
            case MeteoAlert:
                name = context.getString(R.string.weather_alert_type_meteo);
                break;
            case NowcastingAlert:
                name = context.getString(R.string.weather_alert_type_nowcasting);
                break;
            // Reached only if a constant is added without a case here; it logs an error and
            // returns the nowcasting label.
            default:
                Log.e(TAG, "No such weather alert type defined " + type);
                name = context.getString(R.string.weather_alert_type_nowcasting);
        }


        return name;
    }
}
