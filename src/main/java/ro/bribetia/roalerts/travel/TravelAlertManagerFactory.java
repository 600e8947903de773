/*
 * Wires travel alerts into the shared alert framework by handing it the travel-specific pieces it
 * needs. The framework gets the alert type, the handler that loads remote data, and builders for
 * list rows, notifications, share text and problem reports. It also gets the details screen to
 * open. Each builder method just constructs a new travel object from the context and alert it
 * receives, so this class keeps no state of its own.
 */
package ro.bribetia.roalerts.travel;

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
import ro.bribetia.roalerts.travel.model.TravelAlert;
import ro.bribetia.roalerts.travel.ui.TravelAlertDetailsActivity;
import ro.bribetia.roalerts.travel.viewmodel.TravelAlertListItem;
import ro.bribetia.roalerts.travel.viewmodel.TravelAlertNotification;
import ro.bribetia.roalerts.travel.viewmodel.TravelAlertReportProblemInfo;
import ro.bribetia.roalerts.travel.viewmodel.TravelAlertShareInfo;

/**
 * Its type parameter ties every builder below to TravelAlert, so the framework can only pass
 * travel alerts to these methods.
 */
public class TravelAlertManagerFactory extends AlertManagerFactory<TravelAlert> {

    @Override
    public AlertType getAlertType() {
        return AlertType.Travel;
    }

    @Override
    public AlertManagerHandler createAlertManagerHandler(CompositeAlertsManager parent) {
        return new TravelAlertManagerHandler(parent);
    }

    @Override
    public AlertListItem createAlertListItem(Context context, TravelAlert alert, DateTime lastAppOpenDate) {
        return new TravelAlertListItem(context, alert, lastAppOpenDate);
    }

    @Override
    public AlertReportProblemInfo createAlertReportProblemInfo(Context context, TravelAlert alert) {
        return new TravelAlertReportProblemInfo(context, alert);
    }

    @Override
    public AlertShareInfo createAlertShareInfo(Context context, TravelAlert alert) {
        return new TravelAlertShareInfo(context, alert);
    }

    @Override
    public AlertNotification createAlertNotification(Context context, TravelAlert alert) {
        return new TravelAlertNotification(context, alert);
    }

    @Override
    public Class<? extends AlertDetailsActivity> getActivityDetailsClass() {
        return TravelAlertDetailsActivity.class;
    }
}
