/*
 * Turns an earthquake alert into a row of the alert list by filling the base item's title, icons,
 * color, relative date, time, events and nearby-places text. The new flag compares the device
 * receive time with the last-app-open time passed in, so only alerts that arrived after that
 * moment are marked new.
 */
package ro.bribetia.roalerts.earthquake.viewmodel;

import android.content.Context;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.viewmodel.RegularAlertListItem;
import ro.bribetia.roalerts.earthquake.model.EarthquakeAlert;
import ro.bribetia.roalerts.earthquake.model.EarthquakeMagnitude;

public class EarthquakeAlertListItem extends RegularAlertListItem<EarthquakeAlert> {

    public EarthquakeAlertListItem(Context context, EarthquakeAlert source, DateTime lastAppOpenDateTimeForIsNew) {
        setSource(source);
        setLocalId(source.getLocalId());

        setTitle(String.format(
                context.getString(R.string.earthquake_magnitude_title),
                source.getMagnitude()));

        // Alerts without a device receive time are never new. For example, a receive time of 10:05
        // against a last open at 10:00 is new, while 09:55 or exactly 10:00 is not.
        if (source.getDeviceReceivedDateTime() != null) {
            setNew(source.getDeviceReceivedDateTime().isAfter(lastAppOpenDateTimeForIsNew));
        } else {
            setNew(false);
        }

        setTitleIcon(R.drawable.ic_earthquake_black_48dp);

        setColor(EarthquakeMagnitude.valueOf(source.getMagnitude()).getColor(context));

        setDateInfo(TextUtils.formatDateInfoRelative(context, source.getPubDate()));
        setTimeInfo(TextUtils.formatTime(context, source.getPubDate()));
        setTimeInfoIcon(R.drawable.ic_today_black_24dp);

        setEvents(source.getEvents());

        setPlacesText(source.getNearby());

        // This replaces the raw text set just above: an empty or none value gets the no-info
        // string, and any other value has the prefix cut out.
        if (TextUtils.isNullOrEmptyOrNone(source.getNearby())) {
            setPlacesText(context.getString(R.string.earthquake_no_nearby_info));
        } else {
            setPlacesText(cleanNearbyTextPrefix(context, source.getNearby()));
        }

        setPlacesIcon(R.drawable.ic_location_city_black_24dp);
    }

    /**
     * Removes every occurrence of the prefix string, not only a leading one, then trims the spaces
     * left behind.
     */
    private String cleanNearbyTextPrefix(Context context, String nearbytext) {
        return nearbytext.replace(
                context.getString(R.string.earthquake_nearby_text_prexi), "").trim();
    }
}
