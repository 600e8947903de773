/*
 * Prepares the strings the alert detail view shows for one WeatherAlert. They are computed eagerly
 * in the constructor from localized resources and TextUtils helpers, so most getters only return
 * stored values. The alert is kept as the source so getLink can read its type later.
 * getFormattedTitle is static and package-visible so WeatherAlertListItem builds list titles with
 * the same rules.
 */
package ro.bribetia.roalerts.weather.viewmodel;

import android.content.Context;

import java.util.ArrayList;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.viewmodel.AlertDetail;
import ro.bribetia.roalerts.core.viewmodel.PlaceWithDistanceArrayList;
import ro.bribetia.roalerts.weather.model.WeatherAlert;
import ro.bribetia.roalerts.weather.model.WeatherAlertLevel;
import ro.bribetia.roalerts.weather.model.WeatherAlertType;

public class WeatherAlertDetail extends AlertDetail<WeatherAlert> {
    private String title, levelText, type, date, interval, events, summaryEvents, nearestPlacesText, originalDescription, serverReceivedDate, deviceReceivedDate, dateDetails;
    private int color;
    private ArrayList<PlaceWithDistance> places;

    public WeatherAlertDetail(Context context, WeatherAlert alert, PlaceWithDistanceArrayList places) {
        setSource(alert);
        setArchived(alert.isArchived());
        this.title = getFormattedTitle(context, alert);
        this.color = alert.getLevel().getColor(context);
        this.levelText = alert.getLevel().getName(context, true);
        this.type = alert.getWeatherAlertType().getName(context);
        this.events = TextUtils.capitalizeFirstCharacter(alert.getEvents());
        // toDashIfEmpty runs before toProperCase, so an empty summary is replaced by the dash text
        // first and only then cased.
        this.summaryEvents = TextUtils.toProperCase(TextUtils.toDashIfEmpty(context, alert.getSummaryEvents()));
        this.interval = TextUtils.capitalizeFirstCharacter(alert.getInterval());

        this.date = TextUtils.formatDateAndTime(context, alert.getPubDate());

        // Either received date may be missing. In that case the not-available dash text is stored
        // instead of passing null to formatDateAndTime.
        if (alert.getServerReceivedDate() != null) {
            this.serverReceivedDate = TextUtils.formatDateAndTime(context, alert.getServerReceivedDate());
        } else {
            this.serverReceivedDate = context.getString(R.string.generic_date_not_available_dash);
        }
        if (alert.getDeviceReceivedDateTime() != null) {
            this.deviceReceivedDate = TextUtils.formatDateAndTime(context, alert.getDeviceReceivedDateTime());
        } else {
            this.deviceReceivedDate = context.getString(R.string.generic_date_not_available_dash);
        }

        // Must run after date, serverReceivedDate and deviceReceivedDate are set, since it reads
        // them through their getters. The format receives them in that order.
        this.dateDetails = String.format(context.getString(R.string.weather_date_details_text_format),
                getDate(), getServerReceivedDate(), getDeviceReceivedDate());

        this.nearestPlacesText = alert.getNearestPlacesText();
        this.originalDescription = alert.getDescription();
        // The places list is kept by reference, not copied.
        this.places = places;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }

    public String getLevelText() {
        return levelText;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getServerReceivedDate() {
        return serverReceivedDate;
    }

    public String getDeviceReceivedDate() {
        return deviceReceivedDate;
    }

    public String getDateDetails() {
        return dateDetails;
    }

    public String getInterval() {
        return interval;
    }

    public String getEvents() {
        return events;
    }

    public String getSummaryEvents() {
        return summaryEvents;
    }

    public String getNearestPlacesText() {
        return nearestPlacesText;
    }

    public ArrayList<PlaceWithDistance> getPlaces() {
        return places;
    }

    public String getOriginalDescription() {
        return originalDescription;
    }

    /**
     * Chooses by weather alert type: MeteoAlert alerts get the first address, and every other type
     * gets the second.
     */
    public String getLink() {
        return (getSource().getWeatherAlertType() == WeatherAlertType.MeteoAlert) ?
                "http://www.meteoromania.ro/anm2/avertizari/" : "http://www.meteoromania.ro/anm2/avertizari-nowcasting/";
    }

    /**
     * Four cases. With a level other than None, the level name is joined with the summary events
     * through weather_alert_title, or stands alone if the summary is null, empty or none. With
     * level None, the summary goes through the shorter no-code format. Failing that, the
     * description with its first letter capitalized becomes the title.
     */
    static String getFormattedTitle(Context context, WeatherAlert alert) {
        String title;
        if (alert.getLevel() != WeatherAlertLevel.None) {
            String levelText = alert.getLevel().getName(context, true);
            if (!TextUtils.isNullOrEmptyOrNone(alert.getSummaryEvents())) {
                title = String.format(context.getString(R.string.weather_alert_title), levelText, alert.getSummaryEvents());
            } else {
                title = levelText;
            }
        } else {
            // level not available, show other info
            if (!TextUtils.isNullOrEmptyOrNone(alert.getSummaryEvents())) {
                title = String.format(
                        context.getString(R.string.weather_notification_shorter_text_no_code), alert.getSummaryEvents());
            } else {
                title = TextUtils.capitalizeFirstCharacter(alert.getDescription());
            }
        }
        return title;
    }
}
