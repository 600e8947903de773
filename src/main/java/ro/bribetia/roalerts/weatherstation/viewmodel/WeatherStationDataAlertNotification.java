/*
 * Builds the system notification for a weather station reading. The content text is the list-title
 * summary, the subtext names the station, and the color is a fixed neutral resource at level 0.
 */
package ro.bribetia.roalerts.weatherstation.viewmodel;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.core.viewmodel.AlertNotification;
import ro.bribetia.roalerts.weatherstation.model.WeatherStationDataAlert;

public class WeatherStationDataAlertNotification extends AlertNotification<WeatherStationDataAlert> {

    public WeatherStationDataAlertNotification(Context context, WeatherStationDataAlert source) {
        super(context, source);

        // The same text as the list title.
        setContentText(WeatherStationDataAlertListItem.formatInfo(context, source));

        setSubText(String.format(context.getString(R.string.weather_station_data_alert_station_name), source.getDisplayName()));

        // The color does not follow TemperatureColor, unlike the detail screen.
        setColor(ContextCompat.getColor(context, R.color.colorNeutral));
        setColorLevel(0);
    }
}
