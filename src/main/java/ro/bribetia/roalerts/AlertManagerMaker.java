/*
 * Keeps one AlertManagerFactory per AlertType in a single lazily created shared instance and
 * exposes everything through static methods. Factories are registered at application startup, and
 * each lookup or create call finds the factory for the alert's type and delegates to it. The list
 * helpers run the single-alert creators over a whole list. A type with no registered factory makes
 * get return null, so the delegating methods then throw NullPointerException.
 */
package ro.bribetia.roalerts;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.core.AlertManagerFactory;
import ro.bribetia.roalerts.core.AlertManagerHandler;
import ro.bribetia.roalerts.core.model.Alert;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.core.ui.AlertDetailsActivity;
import ro.bribetia.roalerts.core.viewmodel.AlertListItem;
import ro.bribetia.roalerts.core.viewmodel.AlertNotification;
import ro.bribetia.roalerts.core.viewmodel.AlertReportProblemInfo;
import ro.bribetia.roalerts.core.viewmodel.AlertShareInfo;

public class AlertManagerMaker {

    /**
     * The only instance, created on first use inside getInstance under the class lock.
     */
    private static AlertManagerMaker alertManagerMaker;

    /**
     * Keyed by the type each factory reports about itself, so at most one factory exists per type.
     */
    final HashMap<AlertType, AlertManagerFactory> factoryMap = new HashMap<>();

    private AlertManagerMaker() {
    }

    public static void registerFactory(AlertManagerFactory alertManagerFactory) {
        getInstance().addFactoryOnMap(alertManagerFactory);
    }

    private void addFactoryOnMap(AlertManagerFactory alertManagerFactory) {
        // A second factory reporting the same type replaces the first one.
        factoryMap.put(alertManagerFactory.getAlertType(), alertManagerFactory);
    }

    private static AlertManagerMaker getInstance() {

        // The class lock makes two threads arriving together on first use create only one
        // instance.
        synchronized (AlertManagerMaker.class) {
            if (alertManagerMaker == null) {
                alertManagerMaker = new AlertManagerMaker();
            }
        }

        return alertManagerMaker;
    }

    public static AlertManagerFactory get(AlertType alertType) {
        return getInstance().getFor(alertType);
    }

    private AlertManagerFactory getFor(AlertType alertType) {
        // Returns null when no factory was registered for the type.
        return factoryMap.get(alertType);
    }

    public static Class<? extends AlertDetailsActivity> getActivityDetailsClass(AlertType alertType) {
        return AlertManagerMaker.get(alertType).getActivityDetailsClass();
    }

    public static AlertManagerHandler createAlertManagerHandler(AlertType alertType,
                                                                CompositeAlertsManager compositeAlertsManager) {
        return AlertManagerMaker.get(alertType).createAlertManagerHandler(compositeAlertsManager);
    }

    public static AlertListItem createAlertListItem(Context context, Alert alert, DateTime lastAppOpenForIsNewDateTime) {
        return AlertManagerMaker.get(alert.getType()).createAlertListItem(context, alert, lastAppOpenForIsNewDateTime);
    }

    public static AlertReportProblemInfo createAlertReportProblemInfo(Context context, Alert alert) {
        return AlertManagerMaker.get(alert.getType()).createAlertReportProblemInfo(context, alert);
    }

    public static AlertShareInfo createAlertShareInfo(Context context, Alert alert) {
        return AlertManagerMaker.get(alert.getType()).createAlertShareInfo(context, alert);
    }

    public static AlertNotification createAlertNotification(Context context, Alert alert) {
        return AlertManagerMaker.get(alert.getType()).createAlertNotification(context, alert);
    }

    /**
     * Builds one list item per alert in input order, passing the same lastAppOpenForIsNewDateTime
     * to each. An empty input list gives an empty result.
     */
    public static List<AlertListItem> createAlertListItemArrayList(Context context, List<Alert> alertArrayList, DateTime lastAppOpenForIsNewDateTime) {
        List<AlertListItem> alertListItems = new ArrayList<>();

        for (Alert alert : alertArrayList) {
            AlertListItem alertListItem = createAlertListItem(context, alert, lastAppOpenForIsNewDateTime);
            alertListItems.add(alertListItem);
        }

        return alertListItems;
    }

    /**
     * Builds one notification view model per alert in input order. An empty input gives an empty
     * list.
     */
    public static List<AlertNotification> createAlertNotificationArrayList(Context context, List<Alert> alertArrayList) {
        List<AlertNotification> alertNotificationArrayList = new ArrayList<>();

        for (Alert alert : alertArrayList) {
            AlertNotification alertNotification = createAlertNotification(context, alert);
            alertNotificationArrayList.add(alertNotification);
        }

        return alertNotificationArrayList;
    }
}
