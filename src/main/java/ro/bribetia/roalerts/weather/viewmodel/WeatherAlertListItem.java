/*
 * Fills a regular list row for one WeatherAlert. It uses the title from the shared detail-title
 * rules, the level color, the relative publication date, the capitalized interval and events, and
 * the nearest places text, each with its icon.
 */
package ro.bribetia.roalerts.weather.viewmodel;

import android.content.Context;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.viewmodel.RegularAlertListItem;
import ro.bribetia.roalerts.weather.model.WeatherAlert;

public class WeatherAlertListItem extends RegularAlertListItem<WeatherAlert> {
    public WeatherAlertListItem(Context context, WeatherAlert alert, DateTime lastAppOpenForIsNewDateTime) {
        setSource(alert);
        setLocalId(alert.getLocalId());
        setTitle(WeatherAlertDetail.getFormattedTitle(context, alert));
        // An alert counts as new only when its device receive time is after the given last-open
        // time. Without a receive time it is not marked new.
        if (alert.getDeviceReceivedDateTime() != null) {
            setNew(alert.getDeviceReceivedDateTime().isAfter(lastAppOpenForIsNewDateTime));
        } else {
            setNew(false);
        }
        setTitleIcon(R.drawable.ic_cloud_black_48dp);
        setColor(alert.getLevel().getColor(context));
        setDateInfo(TextUtils.formatDateInfoRelative(context, alert.getPubDate()));
        setTimeInfo(TextUtils.capitalizeFirstCharacter(alert.getInterval()));
        setTimeInfoIcon(R.drawable.ic_date_interval_black_24dp);
        setEvents(TextUtils.capitalizeFirstCharacter(alert.getEvents()));
        String placesText = alert.getNearestPlacesText();
        // An empty places text is replaced by the alert_item_places_empty_text resource so the row
        // is not left blank.
        boolean hasPlacesText = !placesText.isEmpty();
        if (hasPlacesText) {
            setPlacesText(placesText);
        } else {
            setPlacesText(context.getString(R.string.alert_item_places_empty_text));
        }
        setPlacesIcon(R.drawable.ic_place_black_24dp);
    }
}
