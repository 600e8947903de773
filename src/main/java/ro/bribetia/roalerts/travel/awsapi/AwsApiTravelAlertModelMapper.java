/*
 * Copies a raw API travel alert onto the local TravelAlert model. Its dates are parsed into Joda
 * DateTimes, and the level string becomes a TravelAlertLevel. Localized text from the resources
 * fills an empty country or empty events field.
 */
package ro.bribetia.roalerts.travel.awsapi;

import android.content.Context;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.travel.model.TravelAlert;
import ro.bribetia.roalerts.travel.model.TravelAlertLevel;

public class AwsApiTravelAlertModelMapper {
    public static void map(Context context, AwsApiTravelAlert in, TravelAlert out) {
        try {
            // If the publication date can't be parsed, the current time is used instead, so
            // pubDate always gets a value.
            out.setPubDate(new DateTime(in.getPubDate()));
        } catch (IllegalArgumentException ex) {
            out.setPubDate(new DateTime());
        }
        String serverReceivedDate = in.getServerReceivedDate();
        if (!TextUtils.isNullOrEmpty(serverReceivedDate)) {
            // The received date is set only when present, so a blank value leaves the existing
            // field unchanged.
            out.setServerReceivedDate(DateTime.parse(in.getServerReceivedDate()));
        }
        // isNullOrEmptyOrNone also treats a "none" placeholder as empty, so such values get the
        // localized fallback text.
        if (TextUtils.isNullOrEmptyOrNone(in.getEvents())) {
            out.setEvents(context.getString(R.string.travel_alert_title_empty));
        } else {
            out.setEvents(in.getEvents());
        }
        if (TextUtils.isNullOrEmptyOrNone(in.getCountry())) {
            out.setCountry(context.getString(R.string.travel_alert_empty_country));
        } else {
            out.setCountry(in.getCountry());
        }
        out.setLink(in.getLink());
        if (!TextUtils.isNullOrEmpty(in.getLevel())) {
            // The level string must exactly match a TravelAlertLevel constant name, or valueOf
            // throws IllegalArgumentException. A missing or empty level defaults to Caution.
            out.setLevel(TravelAlertLevel.valueOf(in.getLevel()));
        } else {
            out.setLevel(TravelAlertLevel.Caution);
        }
    }
}
