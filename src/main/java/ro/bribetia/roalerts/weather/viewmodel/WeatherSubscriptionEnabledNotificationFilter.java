/*
 * Passes or blocks every weather alert alike, based only on whether the weather subscription
 * preference is enabled; the alert itself is not inspected.
 */
package ro.bribetia.roalerts.weather.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.core.viewmodel.NotificationFilter;
import ro.bribetia.roalerts.weather.WeatherPreferences;
import ro.bribetia.roalerts.weather.model.WeatherAlert;

public class WeatherSubscriptionEnabledNotificationFilter extends NotificationFilter<WeatherAlert> {
    public WeatherSubscriptionEnabledNotificationFilter(Context context) {
        super(context);
    }

    @Override
    public boolean shouldNotify(WeatherAlert alert) {
        return WeatherPreferences.isSubscriptionEnabled(getContext());
    }
}
