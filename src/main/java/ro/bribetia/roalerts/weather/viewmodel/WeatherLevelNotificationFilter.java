/*
 * Lets a weather alert through to notification when its level is at or above the user's minimum
 * level preference, with one extra rule for alerts whose level is None.
 */
package ro.bribetia.roalerts.weather.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.core.viewmodel.NotificationFilter;
import ro.bribetia.roalerts.weather.WeatherPreferences;
import ro.bribetia.roalerts.weather.model.WeatherAlert;
import ro.bribetia.roalerts.weather.model.WeatherAlertLevel;

public class WeatherLevelNotificationFilter extends NotificationFilter<WeatherAlert> {
    public WeatherLevelNotificationFilter(Context context) {
        super(context);
    }

    @Override
    public boolean shouldNotify(WeatherAlert alert) {
        boolean levelIsHigherOrEqualThanPreference = alert.getLevel().isHigherOrEqual(
                WeatherPreferences.getMinimumWeatherAlertLevel(getContext()));

        // alerts without a recognized level ("None") pass only when the user accepts the lowest level (Green)
        boolean levelNoneAndMinimumGreenPreset =
                alert.getLevel() == WeatherAlertLevel.None && WeatherPreferences.getMinimumWeatherAlertLevel(getContext()) == WeatherAlertLevel.Green;

        // Either condition is enough on its own. The preference is read afresh on each call, so a
        // changed minimum applies at once.
        return levelIsHigherOrEqualThanPreference || levelNoneAndMinimumGreenPreset;
    }
}
