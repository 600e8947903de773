/*
 * Lets an earthquake notification through only when its magnitude class is at or above the minimum
 * level set in preferences, reading that preference on every call.
 */
package ro.bribetia.roalerts.earthquake.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.core.viewmodel.NotificationFilter;
import ro.bribetia.roalerts.earthquake.EarthquakePreferences;
import ro.bribetia.roalerts.earthquake.model.EarthquakeAlert;
import ro.bribetia.roalerts.earthquake.model.EarthquakeMagnitude;

public class EarthquakeMagnitudeNotificationFilter extends NotificationFilter<EarthquakeAlert> {

    public EarthquakeMagnitudeNotificationFilter(Context context) {
        super(context);
    }

    public boolean shouldNotify(EarthquakeAlert earthquakeAlert) {
        // The numeric magnitude is first mapped to its class, and only then compared with the
        // stored minimum class.
        boolean levelIsHigherOrEqualThanPreference =
                EarthquakeMagnitude.valueOf(earthquakeAlert.getMagnitude()).isHigherOrEqual(
                        EarthquakePreferences.getMinimumMagnitudeLevel(getContext()));
        return levelIsHigherOrEqualThanPreference;
    }
}
