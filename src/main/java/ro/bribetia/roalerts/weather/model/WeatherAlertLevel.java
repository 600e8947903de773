/*
 * Defines five alert severities ordered None, Green, Yellow, Orange, Red. Each level maps to a
 * localized name string and a color resource, and to and from an integer progress level from 0 to
 * 4. isHigherOrEqual compares levels through those integers. In each switch, a case that is not
 * matched logs an error and falls back to None's string, color or number instead of throwing.
 */
package ro.bribetia.roalerts.weather.model;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;

public enum WeatherAlertLevel {
    None,
    Green,
    Yellow,
    Orange,
    Red;

    private static final String TAG = "WeatherAlertLevel";

    public String getName(Context context,boolean capitalize) {
        return getName(context, this, capitalize);
    }

    public int getColor(Context context) {
        return getColor(context, this);
    }

    /**
     * Compares progress numbers, so Orange.isHigherOrEqual(Yellow) tests 3 >= 2 and is true, and
     * equal levels also return true. A null argument throws in the switch.
     */
    public boolean isHigherOrEqual(WeatherAlertLevel weatherAlertLevel) {
        return (WeatherAlertLevel.toProgressLevel(this) >= WeatherAlertLevel.toProgressLevel(weatherAlertLevel));
    }

    private static String getName(Context context, WeatherAlertLevel level, boolean capitalize) {
        String name;
        switch (level) {
            case None:
                name = context.getString(R.string.weather_alert_level_none);
                break;
            case Green:
                name = context.getString(R.string.weather_alert_level_green);
                break;
            case Yellow:
                name = context.getString(R.string.weather_alert_level_galben);
                break;
            case Orange:
                name = context.getString(R.string.weather_alert_level_orange);
                break;
            case Red:
                name = context.getString(R.string.weather_alert_level_red);
                break;
            // This branch is reached only if a constant is added without its own case here.
            default:
                Log.e(TAG, "No such level defined " + level);
                name = context.getString(R.string.weather_alert_level_none);
        }
        // Only the first character is changed; the rest of the localized text stays as it is.
        if (capitalize) {
            name = TextUtils.capitalizeFirstCharacter(name);
        }
        return name;
    }


    private static int getColor(Context context, WeatherAlertLevel level) {
        int color;
        switch (level) {
            case None:
                color = ContextCompat.getColor(context, R.color.colorLevelNone);
                break;
            case Green:
                color = ContextCompat.getColor(context, R.color.colorLevelGreen);
                break;
            case Yellow:
                color = ContextCompat.getColor(context, R.color.colorLevelYellow);
                break;
            case Orange:
                color = ContextCompat.getColor(context, R.color.colorLevelOrange);
                break;
            case Red:
                color = ContextCompat.getColor(context, R.color.colorLevelRed);
                break;
            default:
                Log.e(TAG, "No such level defined " + level);
                color = ContextCompat.getColor(context, R.color.colorLevelNone);
        }


        return color;
    }

    /**
     * The inverse of toProgressLevel: 0 gives None and 4 gives Red. A value outside 0 to 4, such
     * as 5 or -1, is logged and gives None.
     */
    public static WeatherAlertLevel fromProgressLevel(int progressLevel) {
        WeatherAlertLevel level;
        switch (progressLevel) {
            case 0:
                level = WeatherAlertLevel.None;
                break;
            case 1:
                level = WeatherAlertLevel.Green;
                break;
            case 2:
                level = WeatherAlertLevel.Yellow;
                break;
            case 3:
                level = WeatherAlertLevel.Orange;
                break;
            case 4:
                level = WeatherAlertLevel.Red;
                break;
            default:
                Log.e(TAG, "No such level defined for progress " + progressLevel);
                level = WeatherAlertLevel.None;
        }
        return level;
    }

    /**
     * The numbers follow declaration order, so they currently equal ordinal(), but they are
     * written out explicitly and must stay in step with fromProgressLevel.
     */
    public static int toProgressLevel(WeatherAlertLevel weatherAlertLevel) {
        int progressLevel;
        switch (weatherAlertLevel) {
            case None:
                progressLevel = 0;
                break;
            case Green:
                progressLevel = 1;
                break;
            case Yellow:
                progressLevel = 2;
                break;
            case Orange:
                progressLevel = 3;
                break;
            case Red:
                progressLevel = 4;
                break;
            default:
                Log.e(TAG, "No such level defined " + weatherAlertLevel);
                progressLevel = 0;
        }
        return progressLevel;
    }
}
