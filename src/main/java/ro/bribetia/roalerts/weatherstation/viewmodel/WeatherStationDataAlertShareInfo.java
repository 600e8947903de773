/*
 * Builds the subject and body used when a weather station reading is shared. The subject reuses
 * the list-title summary. The body fills one format string with the reading's values in a fixed
 * order.
 */
package ro.bribetia.roalerts.weatherstation.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.viewmodel.AlertShareInfo;
import ro.bribetia.roalerts.weatherstation.model.WeatherStationDataAlert;

public class WeatherStationDataAlertShareInfo extends AlertShareInfo<WeatherStationDataAlert> {
    public WeatherStationDataAlertShareInfo(final Context context, final WeatherStationDataAlert source) {

        // The subject is the list title's text.
        this.setSubject(WeatherStationDataAlertListItem.formatInfo(context, source));


        // The argument order must match the placeholders of weather_station_data_alert_share_text.
        // Text fields pass through nullToEmpty. The pressure trend is turned into its display name
        // only when present. Events are passed without the ", " prefix that the subject adds.
        // Numeric values go to the number formatter as they are, even when null.
        this.setText(String.format(context.getString(R.string.weather_station_data_alert_share_text),
                TextUtils.formatNumberValueWithMaxOneFractional(source.getTemperature()),
                TextUtils.nullToEmpty(source.getNebulosity()),
                TextUtils.nullToEmpty(source.getEvents()),

                source.getDisplayName(),
                TextUtils.formatDateAndTime(context, source.getPubDate()),

                //wind speed
                TextUtils.formatNumberValueWithMaxOneFractional(source.getWindSpeed()),

                //wind info
                TextUtils.nullToEmpty(source.getWindDirection()),
                TextUtils.nullToEmpty(source.getWindInfo()),

                //pressure
                TextUtils.formatNumberValueWithMaxOneFractional(source.getPressure()),
                TextUtils.nullToEmpty(source.getPressureTrend() == null ? null
                        : source.getPressureTrend().getDisplayName(context, false)),

                //snow
                TextUtils.formatNumberValueWithMaxOneFractional(source.getSnowDepth()),
                TextUtils.nullToEmpty(source.getSnowInfo())

        ));
    }
}
