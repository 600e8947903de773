package ro.bribetia.roalerts.weatherstation.viewmodel;

import android.content.Context;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.viewmodel.AlertListItem;
import ro.bribetia.roalerts.weatherstation.model.WeatherEventIcon;
import ro.bribetia.roalerts.weatherstation.model.WeatherStationDataAlert;

/**
 * A list row for a weather station alert. Title, station and time text are built once in the
 * constructor.
 */
public class WeatherStationDataAlertListItem extends AlertListItem<WeatherStationDataAlert> {
    private String title;
    private int icon;
    private String station;
    private String timeInfo;


    public WeatherStationDataAlertListItem(Context context, WeatherStationDataAlert source, DateTime lastAppOpenForIsNewDateTime) {
        setSource(source);
        setLocalId(source.getLocalId());

        setTitle(formatInfo(context, source));

        setStation(String.format(context.getString(R.string.weather_station_data_alert_station_name), source.getDisplayName()));

        String time = TextUtils.formatTime(context, source.getPubDate());
        String dateInfo = TextUtils.formatDateInfoRelative(context, source.getPubDate());
        setTimeInfo(TextUtils.packTimeAndDateInfoRelative(context, time, dateInfo, false));

        // The row stores the drawable resource id, not the enum. A missing name, or one that is
        // not an exact WeatherEventIcon constant, gets None's drawable.
        setIcon(WeatherEventIcon.fromName(source.getIcon()).getDrawableResourceId());
    }

    /**
     * The reading as the list title, the notification text and the share subject show it. Events
     * get a ", " prefix only when present, so a missing value leaves no trailing comma. The
     * temperature is passed as is, with no null fallback.
     */
    public static String formatInfo(Context context, WeatherStationDataAlert source) {
        return String.format(context.getString(R.string.weather_station_data_alert_info),
                TextUtils.formatNumberValueWithMaxOneFractional(source.getTemperature()),
                source.getNebulosity(),
                TextUtils.isNullOrEmpty(source.getEvents()) ? "" : ", " + source.getEvents());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    /**
     * Every item of this class reports view type 1.
     */
    @Override
    public int getItemViewType() {
        return 1;
    }


    public String getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }
}
