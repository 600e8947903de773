package ro.bribetia.roalerts.weatherstation.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.viewmodel.AlertShareInfo;
import ro.bribetia.roalerts.weatherstation.model.WeatherStationDataAlert;

public class WeatherStationDataAlertShareInfo extends AlertShareInfo<WeatherStationDataAlert> {
    public WeatherStationDataAlertShareInfo(final Context context, final WeatherStationDataAlert source) {

        // The subject reuses the list-title format, with events behind ", " only when present.
        this.setSubject(String.format(context.getString(R.string.weather_station_data_alert_info),
                TextUtils.formatNumberValueWithMaxOneFractional(source.getTemperature()), source.getNebulosity(),
                TextUtils.isNullOrEmpty(source.getEvents()) ? "" : ", " + source.getEvents()));


        // Arguments must stay in the order of the share_text placeholders. nullToEmpty keeps
        // "null" out of shared text. The pressure trend name is looked up only when a trend
        // exists.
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
