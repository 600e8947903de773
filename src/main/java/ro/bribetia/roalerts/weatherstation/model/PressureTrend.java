/*
 * Classifies a station's pressure trend from free text and gives each trend an icon and a
 * localized label. The mapper calls parse only on non-empty source text and uses Unknown when
 * there is none.
 */
package ro.bribetia.roalerts.weatherstation.model;

import android.content.Context;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;

public enum PressureTrend {
    Increasing(R.drawable.ic_trending_up_black_24dp),
    Decreasing(R.drawable.ic_trending_down_black_24dp),
    Variable(R.drawable.ic_trending_flat_black_24dp),
    Unknown(R.drawable.ic_trending_flat_black_24dp),
    ;

    final int drawableResourceId;

    PressureTrend(int drawableResourceId) {
        this.drawableResourceId = drawableResourceId;
    }

    public int getDrawableResourceId() {
        return drawableResourceId;
    }

    /**
     * Searches the text for substrings, checking the decrease word first, so text containing both
     * words gives Decreasing and text containing neither gives Variable, never Unknown. Null input
     * throws, so callers must check first.
     */
    public static PressureTrend parse (String pressureTrendInfo) {
        PressureTrend pressureTrend = PressureTrend.Variable;
        if (pressureTrendInfo.contains("scădere")) {
            pressureTrend = PressureTrend.Decreasing;
        } else if (pressureTrendInfo.contains("creștere")) {
            pressureTrend = PressureTrend.Increasing;
        }

        return pressureTrend;
    }

    public String getDisplayName(Context context, boolean capitalizeFirstChar) {
        String displayName;
        switch (this) {
            case Increasing:
                displayName = context.getString(R.string.weather_station_pressure_trend_increasing);
                break;

            case Decreasing:
                displayName = context.getString(R.string.weather_station_pressure_trend_decreasing);
                break;

            // Unknown shares Variable's label as well as its icon, so the two look the same to the
            // user.
            case Unknown:
            case Variable:
            default:
                displayName = context.getString(R.string.weather_station_pressure_trend_variable);
                break;
        }

        // Capitalization is applied to the localized string after it has been looked up.
        if (capitalizeFirstChar) {
            displayName = TextUtils.capitalizeFirstCharacter(displayName);
        }

        return displayName;
    }
}
