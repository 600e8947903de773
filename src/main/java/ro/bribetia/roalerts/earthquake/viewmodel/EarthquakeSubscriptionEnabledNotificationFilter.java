/*
 * Gates every earthquake notification on the user's subscription switch. The preference is read
 * each time shouldNotify runs, so a change applies to the next alert.
 */
package ro.bribetia.roalerts.earthquake.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.core.viewmodel.NotificationFilter;
import ro.bribetia.roalerts.earthquake.EarthquakePreferences;
import ro.bribetia.roalerts.earthquake.model.EarthquakeAlert;

public class EarthquakeSubscriptionEnabledNotificationFilter extends NotificationFilter<EarthquakeAlert> {

  public EarthquakeSubscriptionEnabledNotificationFilter(Context context) {
    super(context);
  }

  public boolean shouldNotify(EarthquakeAlert alert) {
    return EarthquakePreferences.isSubscriptionEnabled(getContext());
  }
}
