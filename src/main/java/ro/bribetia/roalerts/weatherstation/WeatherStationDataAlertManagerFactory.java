/*
 * Supplies the weather-station pieces that the generic alert framework asks for through
 * AlertManagerFactory. These are the alert type tag, a handler bound to the shared
 * CompositeAlertsManager, and list, share, problem-report and notification view models built from
 * a Context and a WeatherStationDataAlert. Each method only constructs or returns its
 * weather-station counterpart, so the factory holds no state and its methods can be called in any
 * order.
 */
package ro.bribetia.roalerts.weatherstation;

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
import ro.bribetia.roalerts.weatherstation.model.WeatherStationDataAlert;
import ro.bribetia.roalerts.weatherstation.ui.WeatherStationDataAlertDetailsActivity;
import ro.bribetia.roalerts.weatherstation.viewmodel.WeatherStationDataAlertListItem;
import ro.bribetia.roalerts.weatherstation.viewmodel.WeatherStationDataAlertNotification;
import ro.bribetia.roalerts.weatherstation.viewmodel.WeatherStationDataAlertReportProblemInfo;
import ro.bribetia.roalerts.weatherstation.viewmodel.WeatherStationDataAlertShareInfo;

/**
 * Typed on WeatherStationDataAlert so every create method receives the station alert directly,
 * without casting from a general alert type.
 */
public class WeatherStationDataAlertManagerFactory extends AlertManagerFactory<WeatherStationDataAlert> {

    @Override
    public AlertType getAlertType() {
        return AlertType.WeatherStation;
    }

    @Override
    public AlertManagerHandler createAlertManagerHandler(CompositeAlertsManager compositeAlertsManager) {
        // Builds a fresh handler on each call, so nothing is cached between calls.
        return new WeatherStationDataAlertManagerHandler(compositeAlertsManager);
    }

    @Override
    public AlertListItem createAlertListItem(Context context, WeatherStationDataAlert alert, DateTime lastAppOpenForIsNewDateTime) {
        // lastAppOpenForIsNewDateTime is passed through unchanged to the list item.
        return new WeatherStationDataAlertListItem(context, alert, lastAppOpenForIsNewDateTime);
    }

    @Override
    public AlertReportProblemInfo createAlertReportProblemInfo(Context context, WeatherStationDataAlert alert) {
        return new WeatherStationDataAlertReportProblemInfo(context, alert);
    }

    @Override
    public AlertShareInfo createAlertShareInfo(Context context, WeatherStationDataAlert alert) {
        return new WeatherStationDataAlertShareInfo(context, alert);
    }

    @Override
    public AlertNotification createAlertNotification(Context context, WeatherStationDataAlert alert) {
        return new WeatherStationDataAlertNotification(context, alert);
    }

    @Override
    public Class<? extends AlertDetailsActivity> getActivityDetailsClass() {
        // Returns a class, not an instance; the details activity is created elsewhere from it.
        return WeatherStationDataAlertDetailsActivity.class;
    }
}
