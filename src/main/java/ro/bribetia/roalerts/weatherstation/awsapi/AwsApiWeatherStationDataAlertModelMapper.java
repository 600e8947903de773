/*
 * Copies one raw Gson record into the persisted WeatherStationDataAlert, parsing its text into
 * dates, floats and enums field by field. Each optional field is first checked with
 * TextUtils.isNullOrEmptyOrNone. Depending on the field, a missing value becomes null, an empty
 * string or a fallback constant. Every field except snow info is overwritten on each call.
 */
package ro.bribetia.roalerts.weatherstation.awsapi;

import android.content.Context;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.weatherstation.model.PressureTrend;
import ro.bribetia.roalerts.weatherstation.model.WeatherEventIcon;
import ro.bribetia.roalerts.weatherstation.model.WeatherStationDataAlert;
import ro.bribetia.roalerts.weatherstation.model.WindDirection;

public class AwsApiWeatherStationDataAlertModelMapper {

    public static void map(Context context, AwsApiWeatherStationDataAlert source, WeatherStationDataAlert target) {
        target.setServerId(source.getName());
        // No emptiness check here: pubDate must be present and ISO 8601, or DateTime.parse throws
        // after the server id has already been written to the target.
        target.setPubDate(DateTime.parse(source.getPubDate()));

        final String serverReceivedDate = source.getServerReceivedDate();
        if (!TextUtils.isNullOrEmpty(serverReceivedDate)) {
            target.setServerReceivedDate(DateTime.parse(source.getServerReceivedDate()));
        } else {
            // Null makes the target store 0, which its getter turns back into null.
            target.setServerReceivedDate(null);
        }

        if (!TextUtils.isNullOrEmptyOrNone(source.getEvents())) {
            target.setEvents(source.getEvents());
        } else {
            target.setEvents(null);
        }

        if (!TextUtils.isNullOrEmptyOrNone(source.getIcon())) {
            target.setIcon(source.getIcon());
        } else {
            // A missing icon falls back to the SunAndClouds name, which WeatherEventIcon.fromName
            // resolves back to that constant.
            target.setIcon(WeatherEventIcon.SunAndClouds.name());
        }

        if (!TextUtils.isNullOrEmptyOrNone(source.getTemperature())) {
            // Throws NumberFormatException for non-numeric text; wind speed, pressure, humidity
            // and snow depth behave the same way.
            target.setTemperature(Float.parseFloat(source.getTemperature()));
        } else {
            target.setTemperature(null);
        }

        if (!TextUtils.isNullOrEmptyOrNone(source.getWindSpeed())) {
            target.setWindSpeed(Float.parseFloat(source.getWindSpeed()));
        } else {
            target.setWindSpeed(null);
        }

        if (!TextUtils.isNullOrEmptyOrNone(source.getWindDirection())) {
            // WindDirection.parse returns null for unrecognised text, so an unknown direction ends
            // up stored the same as a missing one.
            target.setWindDirection(WindDirection.parse(source.getWindDirection()));
        } else {
            target.setWindDirection(null);
        }

        if (!TextUtils.isNullOrEmptyOrNone(source.getWindInfo())) {
            target.setWindInfo(source.getWindInfo());
        } else {
            // Text fields are set to an empty string rather than null when missing, unlike the
            // numeric fields.
            target.setWindInfo("");
        }

        if (!TextUtils.isNullOrEmptyOrNone(source.getNebulosity())) {
            target.setNebulosity(TextUtils.cleanNone(source.getNebulosity()));
        } else {
            target.setNebulosity("");
        }

        if (!TextUtils.isNullOrEmptyOrNone(source.getPressure())) {
            target.setPressure(Float.parseFloat(source.getPressure()));
        } else {
            target.setPressure(null);
        }

        if (!TextUtils.isNullOrEmptyOrNone(source.getPressureTrend())) {
            target.setPressureTrend(PressureTrend.parse(source.getPressureTrend()));
        } else {
            // A missing trend is marked Unknown, not Variable, although both show the same icon
            // and label.
            target.setPressureTrend(PressureTrend.Unknown);
        }

        if (!TextUtils.isNullOrEmptyOrNone(source.getHumidity())) {
            target.setHumidity(Float.parseFloat(source.getHumidity()));
        } else {
            target.setHumidity(null);
        }

        if (!TextUtils.isNullOrEmptyOrNone(source.getSnowDepth())) {
            target.setSnowDepth(Float.parseFloat(source.getSnowDepth()));
        } else {
            target.setSnowDepth(null);
        }

        // No else branch: when snow info is missing, the target keeps whatever snow info it
        // already held.
        if (!TextUtils.isNullOrEmptyOrNone(source.getSnowInfo())) {
            target.setSnowInfo(source.getSnowInfo());
        }
    }
}
