package ro.bribetia.roalerts.weatherstation.viewmodel;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.viewmodel.AlertNotification;
import ro.bribetia.roalerts.weatherstation.model.WeatherStationDataAlert;

public class WeatherStationDataAlertNotification extends AlertNotification<WeatherStationDataAlert> {

    public WeatherStationDataAlertNotification(Context context, WeatherStationDataAlert source) {
        super(context, source);

        // This uses the same format string as the list title, with events behind ", " only when
        // present.
        setContentText(String.format(context.getString(R.string.weather_station_data_alert_info),
                TextUtils.formatNumberValueWithMaxOneFractional(source.getTemperature()), source.getNebulosity(),
                TextUtils.isNullOrEmpty(source.getEvents()) ? "" : ", " + source.getEvents()));

        setSubText(String.format(context.getString(R.string.weather_station_data_alert_station_name), source.getDisplayName()));

        // The color is fixed and neutral at level 0 for every reading, unlike the
        // temperature-based color in the detail view.
        setColor(ContextCompat.getColor(context, R.color.colorNeutral));
        setColorLevel(0);
    }
}
