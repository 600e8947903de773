/*
 * Adds travel data to the base notification: capitalized events as content, the country as
 * subtext, and the level's color; the color level is the level enum's ordinal, so reordering the
 * enum constants changes it.
 */
package ro.bribetia.roalerts.travel.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.viewmodel.AlertNotification;
import ro.bribetia.roalerts.travel.model.TravelAlert;

public class TravelAlertNotification extends AlertNotification<TravelAlert>
{
    public TravelAlertNotification(Context context, TravelAlert alert)
    {
        super(context, alert);

        setContentText(TextUtils.capitalizeFirstCharacter(alert.getEvents()));
        setSubText(alert.getCountry());
        setColor(alert.getLevel().getColor(context));
        setColorLevel(alert.getLevel().ordinal());
    }
}
