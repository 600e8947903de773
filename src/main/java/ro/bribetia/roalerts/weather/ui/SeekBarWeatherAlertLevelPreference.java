/*
 * Configures a seek-bar level preference for weather alerts: the bar spans the progress values
 * from the Green level to the Red level and starts at Green. Each bar position is turned back into
 * a WeatherAlertLevel, which picks both the label text and the color shown for it.
 */
package ro.bribetia.roalerts.weather.ui;

import android.content.Context;
import android.util.AttributeSet;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.core.ui.SeekBarLevelPreference;
import ro.bribetia.roalerts.weather.model.WeatherAlertLevel;

public class SeekBarWeatherAlertLevelPreference extends SeekBarLevelPreference {

    public SeekBarWeatherAlertLevelPreference(Context context) {
        this(context, null);
    }

    public SeekBarWeatherAlertLevelPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Minimum and default are both the Green value, so a new preference sits at the low end of the
     * bar.
     */
    protected int getMinLevel() {
        return WeatherAlertLevel.toProgressLevel(WeatherAlertLevel.Green);
    }

    @Override
    protected int getMaxLevel() {
        return WeatherAlertLevel.toProgressLevel(WeatherAlertLevel.Red);
    }

    @Override
    protected int getDefaultLevel() {
        return WeatherAlertLevel.toProgressLevel(WeatherAlertLevel.Green);
    }

    @Override
    protected String getLevelTextInfo(int level) {
        // Each end of the range gets its own fixed string. Any level between them is named through
        // getName and inserted into the formatted level resource.
        String levelTextInfo;
        WeatherAlertLevel weatherAlertLevel = WeatherAlertLevel.fromProgressLevel(level);
        if (weatherAlertLevel == WeatherAlertLevel.Green) {
            levelTextInfo = getContext().getString(R.string.settings_weather_minim_level_min_text);
        } else if (weatherAlertLevel == WeatherAlertLevel.Red) {
            levelTextInfo = getContext().getString(R.string.settings_weather_minim_level_max_text);
        } else {
            String otherLevelText = weatherAlertLevel.getName(getContext(), true);
            levelTextInfo = String.format(getContext().getString(R.string.settings_weather_minim_level_text), otherLevelText);
        }
        return levelTextInfo;
    }

    @Override
    protected int getLevelColor(int level) {
        // The color goes through the same progress-to-level mapping as the label, so the text and
        // color always describe one level.
        WeatherAlertLevel weatherAlertLevel = WeatherAlertLevel.fromProgressLevel(level);
        return weatherAlertLevel.getColor(getContext());
    }
}
