/*
 * Gates travel notifications on a single preference: while the travel subscription is disabled, no
 * alert passes this filter, whatever its content.
 */
package ro.bribetia.roalerts.travel.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.core.viewmodel.NotificationFilter;
import ro.bribetia.roalerts.travel.TravelPreferences;
import ro.bribetia.roalerts.travel.model.TravelAlert;

public class TravelSubscriptionEnabledNotificationFilter extends NotificationFilter<TravelAlert>
{
    public TravelSubscriptionEnabledNotificationFilter(Context context)
    {
        super(context);
    }

    @Override
    public boolean shouldNotify(TravelAlert alert)
    {
        return TravelPreferences.isSubscriptionEnabled(getContext());
    }
}
