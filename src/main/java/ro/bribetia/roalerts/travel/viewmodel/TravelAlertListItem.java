/*
 * Maps a travel alert onto the shared list-row model, with travel icons, the level's color and a
 * relative publication date; the time slot is set to an empty string.
 */
package ro.bribetia.roalerts.travel.viewmodel;

import android.content.Context;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.viewmodel.RegularAlertListItem;
import ro.bribetia.roalerts.travel.model.TravelAlert;

public class TravelAlertListItem extends RegularAlertListItem<TravelAlert>
{
    public TravelAlertListItem(Context context, TravelAlert alert, DateTime lastAppOpenForIsNewDateTime)
    {
        setSource(alert);

        setLocalId(alert.getLocalId());
        setTitle(alert.getLevel().getNameWithCountry(context, alert));

        // A row counts as new only when the device receive time is strictly after the last app
        // open; an alert with no device receive time is never new. Example: received 10:05 with
        // last open 10:00 is new, received at 10:00 is not.
        if (alert.getDeviceReceivedDateTime() != null)
            setNew(alert.getDeviceReceivedDateTime().isAfter(lastAppOpenForIsNewDateTime));
        else
            setNew(false);

        setTitleIcon(R.drawable.ic_travel_case_black_48dp);
        setColor(alert.getLevel().getColor(context));
        setDateInfo(TextUtils.formatDateInfoRelative(context, alert.getPubDate()));
        setTimeInfo("");
        setTimeInfoIcon(R.drawable.ic_today_black_24dp);
        setEvents(TextUtils.capitalizeFirstCharacter(alert.getEvents()));
        setPlacesText(alert.getCountry());
        setPlacesIcon(R.drawable.ic_globe_black_24dp);
    }
}
