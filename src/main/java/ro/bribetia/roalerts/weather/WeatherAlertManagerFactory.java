/*
 * Supplies the weather-specific pieces that the generic alert framework needs for `WeatherAlert`:
 * its alert type, a handler that loads and stores weather alerts, view models for the list row,
 * the problem report, sharing and the notification, and the details screen class. Each factory
 * method only forwards its arguments to a weather-specific constructor and returns the new object,
 * so the class holds no state and caches nothing.
 */
package ro.bribetia.roalerts.weather;

import android.content.Context;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.CompositeAlertsManager;
import ro.bribetia.roalerts.core.AlertManagerFactory;
import ro.bribetia.roalerts.core.AlertManagerHandler;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.core.ui.AlertDetailsActivity;
import ro.bribetia.roalerts.core.viewmodel.AlertListItem;
import ro.bribetia.roalerts.core.viewmodel.AlertNotification;
import ro.bribetia.roalerts.core.viewmodel.AlertReportProblemInfo;
import ro.bribetia.roalerts.core.viewmodel.AlertShareInfo;
import ro.bribetia.roalerts.weather.model.WeatherAlert;
import ro.bribetia.roalerts.weather.ui.WeatherAlertDetailsActivity;
import ro.bribetia.roalerts.weather.viewmodel.WeatherAlertListItem;
import ro.bribetia.roalerts.weather.viewmodel.WeatherAlertNotification;
import ro.bribetia.roalerts.weather.viewmodel.WeatherAlertReportProblemInfo;
import ro.bribetia.roalerts.weather.viewmodel.WeatherAlertShareInfo;

public class WeatherAlertManagerFactory extends AlertManagerFactory<WeatherAlert> {

    @Override
    public AlertType getAlertType() {
        return AlertType.Weather;
    }

    @Override
    public AlertManagerHandler createAlertManagerHandler(CompositeAlertsManager compositeAlertsManager) {
        // The handler keeps the composite manager and later reaches the context, the local
        // database helper and the places handler through it.
        return new WeatherAlertManagerHandler(compositeAlertsManager);
    }

    @Override
    public AlertListItem createAlertListItem(Context context, WeatherAlert alert, DateTime lastAppOpenForIsNewDateTime) {
        // The last-app-open timestamp is passed through unchanged; the list item receives it
        // together with the alert.
        return new WeatherAlertListItem(context, alert, lastAppOpenForIsNewDateTime);
    }

    @Override
    public AlertReportProblemInfo createAlertReportProblemInfo(Context context, WeatherAlert alert) {
        return new WeatherAlertReportProblemInfo(context, alert);
    }

    @Override
    public AlertShareInfo createAlertShareInfo(Context context, WeatherAlert alert) {
        return new WeatherAlertShareInfo(context, alert);
    }

    @Override
    public AlertNotification createAlertNotification(Context context, WeatherAlert alert) {
        return new WeatherAlertNotification(context, alert);
    }

    @Override
    public Class<? extends AlertDetailsActivity> getActivityDetailsClass() {
        // Returns the activity class object rather than an instance, so creating the screen is
        // left to the caller.
        return WeatherAlertDetailsActivity.class;
    }
}
