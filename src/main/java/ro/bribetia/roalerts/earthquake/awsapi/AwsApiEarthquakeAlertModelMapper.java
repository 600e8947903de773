/*
 * Copies a raw API alert into an existing EarthquakeAlert, parsing date strings with Joda's
 * DateTime.parse and numeric strings with Float and Double parsing. The target is passed in and
 * changed in place, so its id, hash and status flags are left untouched. A missing or malformed
 * pubDate, depth, latitude, longitude or magnitude makes its parse throw, which stops the mapping
 * partway with only the earlier fields set.
 */
package ro.bribetia.roalerts.earthquake.awsapi;

import android.content.Context;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.earthquake.model.EarthquakeAlert;
import ro.bribetia.roalerts.spatial.Coordinate;

public class AwsApiEarthquakeAlertModelMapper {
    public static void map(Context context, AwsApiEarthquakeAlert awsApiEarthquakeAlert, EarthquakeAlert earthquakeAlert) {
        earthquakeAlert.setPubDate(DateTime.parse(awsApiEarthquakeAlert.getPubDate()));

        String serverReceivedDate = awsApiEarthquakeAlert.getServerReceivedDate();
        // An absent server date is skipped, leaving the target's stored millis at 0.
        // EarthquakeAlert.getServerReceivedDate then reports null.
        if(!TextUtils.isNullOrEmpty(serverReceivedDate))
            earthquakeAlert.setServerReceivedDate(DateTime.parse(awsApiEarthquakeAlert.getServerReceivedDate()));

        // Events given as null, empty or the "none" marker are replaced by a localized placeholder
        // text from the string resources.
        if(TextUtils.isNullOrEmptyOrNone(awsApiEarthquakeAlert.getEvents()))
            earthquakeAlert.setEvents(context.getString(R.string.travel_alert_title_empty));
        else
            earthquakeAlert.setEvents(awsApiEarthquakeAlert.getEvents());

        earthquakeAlert.setDepth(Float.parseFloat(awsApiEarthquakeAlert.getDepth()));
        // Latitude comes first and longitude second in the Coordinate constructor.
        earthquakeAlert.setCoordinate(new Coordinate(Double.parseDouble(awsApiEarthquakeAlert.getLatitude()), Double.parseDouble(awsApiEarthquakeAlert.getLongitude())));
        earthquakeAlert.setMagnitude(Float.parseFloat(awsApiEarthquakeAlert.getMagnitude()));
        earthquakeAlert.setNearby(awsApiEarthquakeAlert.getNearby());
        earthquakeAlert.setRegion(awsApiEarthquakeAlert.getRegion());
        earthquakeAlert.setEarthquakeType(awsApiEarthquakeAlert.getEarthquakeType());
    }
}
