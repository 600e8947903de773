/*
 * Turns a WeatherStationDataAlert into ready-to-show values for the detail screen, all computed
 * once in the constructor and then only read through getters. Missing numbers and nebulosity
 * become "-", and missing events, wind info and snow info become empty text. A missing pressure
 * trend becomes Unknown. The snow depth and the wind direction stay null when absent. The
 * temperature also picks the screen color through TemperatureColor.
 */
package ro.bribetia.roalerts.weatherstation.viewmodel;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.viewmodel.AlertDetail;
import ro.bribetia.roalerts.weatherstation.model.PressureTrend;
import ro.bribetia.roalerts.weatherstation.model.WeatherEventIcon;
import ro.bribetia.roalerts.weatherstation.model.WeatherStationDataAlert;
import ro.bribetia.roalerts.weatherstation.model.WindDirection;

public class WeatherStationDataAlertDetail extends AlertDetail<WeatherStationDataAlert> {
    private final String title;
    private final String stationName;
    private final WeatherEventIcon icon;
    private final String temperature;
    private final String windSpeed;
    private final WindDirection windDirection;
    private final String windDirectionText;
    private final String windInfo;
    private final String nebulosity;
    private final String events;
    private final String humidity;
    private final String pressure;
    private final PressureTrend pressureTrend;
    private final String pubDate;
    private final String serverReceivedDate;
    private final String deviceReceivedDate;
    private final String snowDepth;
    private final String snowInfo;

    /**
     * This is a resolved color int, not a resource id, and it is the only field not declared
     * final.
     */
    private int color;

    /**
     * The source must be non-null, because isArchived is called on it before anything else. The
     * context must be able to resolve the strings and colors used below.
     */
    public WeatherStationDataAlertDetail(Context context, WeatherStationDataAlert source) {
        setSource(source);
        setArchived(source.isArchived());

        // The title wraps the display name in a format string, while stationName keeps the raw
        // name.
        title = String.format(context.getString(R.string.weather_station_data_alert_station_name), source.getDisplayName());
        stationName = source.getDisplayName();

        // Null, empty or an unknown icon name falls back to None.
        this.icon = WeatherEventIcon.fromName(source.getIcon());

        if (source.getTemperature() != null) {
            this.temperature = TextUtils.formatNumberValueWithMaxOneFractional(source.getTemperature());
        }
        else {
            this.temperature = "-";
        }

        // The color follows the TemperatureColor band. For example, 31.2 is below 35 but not below
        // 27, so it gives Hot and its color resource. With no temperature, the Normal band's color
        // is used.
        if (source.getTemperature() != null) {
            TemperatureColor colorScheme = TemperatureColor.fromTemperature(source.getTemperature());
            color = ContextCompat.getColor(context, colorScheme.getColorResId());
        }
        else {
            color = ContextCompat.getColor(context, R.color.colorTemperatureNormal);
        }

        // Both null and empty nebulosity get the "-" placeholder.
        if (!TextUtils.isNullOrEmpty(source.getNebulosity())) {
            this.nebulosity = source.getNebulosity();
        }
        else {
            this.nebulosity = "-";
        }

        if (!TextUtils.isNullOrEmpty(source.getEvents())) {
            this.events = source.getEvents();
        }
        else {
            this.events = "";
        }

        if (source.getWindSpeed() != null) {
            this.windSpeed = TextUtils.formatNumberValueWithMaxOneFractional(source.getWindSpeed());
        }
        else {
            this.windSpeed = "-";
        }

        // The enum is kept as null when absent, so getWindDirection callers must handle null. The
        // text form is the constant's name, or empty.
        if (source.getWindDirection() != null) {
            windDirection = source.getWindDirection();
            this.windDirectionText = source.getWindDirection().name();
        }
        else {
            windDirection = null;
            this.windDirectionText = "";
        }

        if (!TextUtils.isNullOrEmpty(source.getWindInfo())) {
            this.windInfo = source.getWindInfo();
        }
        else {
            this.windInfo = "";
        }

        if (source.getHumidity() != null) {
            this.humidity = TextUtils.formatNumberValueWithMaxOneFractional(source.getHumidity());
        }
        else {
            this.humidity = "-";
        }

        if (source.getPressure() != null) {
            this.pressure = TextUtils.formatNumberValueWithMaxOneFractional(source.getPressure());
        }
        else {
            this.pressure = "-";
        }

        // Unknown replaces null, so getPressureTrend never returns null.
        if (source.getPressureTrend() != null) {
            this.pressureTrend = source.getPressureTrend();
        }
        else {
            this.pressureTrend = PressureTrend.Unknown;
        }

        // The publication date is formatted as a time plus a relative date, with no null fallback.
        // The two received dates below do have one.
        pubDate = String.format(context.getString(R.string.weather_station_time_info),
                TextUtils.formatTime(context, source.getPubDate()),
                TextUtils.formatDateInfoRelative(context, source.getPubDate()));

        // A missing received date shows the shared not-available string instead of a formatted
        // date.
        if (source.getServerReceivedDate() != null) {
            this.serverReceivedDate = TextUtils.formatDateAndTime(context, source.getServerReceivedDate());
        }
        else {
            this.serverReceivedDate = context.getString(R.string.generic_date_not_available_dash);
        }

        if (source.getDeviceReceivedDateTime() != null) {
            this.deviceReceivedDate = TextUtils.formatDateAndTime(context, source.getDeviceReceivedDateTime());
        }
        else {
            this.deviceReceivedDate = context.getString(R.string.generic_date_not_available_dash);
        }

        // Unlike the other numbers, an absent snow depth stays null rather than "-", so
        // getSnowDepth returns null when there is no depth.
        if (source.getSnowDepth() != null) {
            this.snowDepth = TextUtils.formatNumberValueWithMaxOneFractional(source.getSnowDepth());
        }
        else {
            this.snowDepth = null;
        }

        if (!TextUtils.isNullOrEmpty(source.getSnowInfo())) {
            this.snowInfo = source.getSnowInfo();
        }
        else {
            this.snowInfo = "";
        }
    }

    public String getTitle() {
        return title;
    }

    public String getStationName() {
        return stationName;
    }

    public WeatherEventIcon getIcon() {
        return icon;
    }

    public String getTemperature() {
        return temperature;
    }

    public int getColor() {
        return color;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public WindDirection getWindDirection() {
        return windDirection;
    }

    public String getWindDirectionText() {
        return windDirectionText;
    }

    public String getWindInfo() {
        return windInfo;
    }

    public String getNebulosity() {
        return nebulosity;
    }

    public String getEvents() {
        return events;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getPressure() {
        return pressure;
    }

    public PressureTrend getPressureTrend() {
        return pressureTrend;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getSnowInfo() {
        return snowInfo;
    }

    public String getSnowDepth() {
        return snowDepth;
    }

    /**
     * Returns the same fixed page address for every reading, whatever the source.
     */
    public String getLink() {
        return "http://www.meteoromania.ro/anm2/vremea/starea-vremii-romania/";
    }
}
