/*
 * Defines one alert kind for the app by binding an Alert subtype A to its AlertType, its details
 * screen class and the view models built from an alert: list item, notification, share info and
 * report-problem info. It also builds the AlertManagerHandler that stores and loads alerts of that
 * type for a CompositeAlertsManager.
 */
package ro.bribetia.roalerts.core;

import android.content.Context;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.CompositeAlertsManager;
import ro.bribetia.roalerts.core.model.Alert;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.core.ui.AlertDetailsActivity;
import ro.bribetia.roalerts.core.viewmodel.AlertListItem;
import ro.bribetia.roalerts.core.viewmodel.AlertNotification;
import ro.bribetia.roalerts.core.viewmodel.AlertReportProblemInfo;
import ro.bribetia.roalerts.core.viewmodel.AlertShareInfo;

public abstract class AlertManagerFactory<A extends Alert> {

    private Class<?> activityDetailsClass;

    public abstract AlertType getAlertType();

    public abstract Class<? extends AlertDetailsActivity> getActivityDetailsClass();

    public abstract AlertListItem createAlertListItem(Context context, A alert, DateTime today);
    public abstract AlertNotification createAlertNotification(Context context, A alert);
    public abstract AlertShareInfo createAlertShareInfo(Context context, A alert);
    public abstract AlertReportProblemInfo createAlertReportProblemInfo(Context context, A alert);

    /**
     * Each call returns a handler tied to the given manager, which supplies the database helper
     * the handler gets its DAO from.
     */
    public abstract AlertManagerHandler createAlertManagerHandler(CompositeAlertsManager compositeAlertsManager);

}
