/*
 * Earthquake entry of the alert factory scheme: it ties the Earthquake alert type to the
 * earthquake-specific handler, list row, report text, share text, notification and details screen.
 * Each method only creates the matching earthquake object and passes its arguments through
 * unchanged, so callers working with the generic base types get earthquake behaviour without
 * knowing these classes.
 */
package ro.bribetia.roalerts.earthquake;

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
import ro.bribetia.roalerts.earthquake.model.EarthquakeAlert;
import ro.bribetia.roalerts.earthquake.ui.EarthquakeAlertDetailsActivity;
import ro.bribetia.roalerts.earthquake.viewmodel.EarthquakeAlertListItem;
import ro.bribetia.roalerts.earthquake.viewmodel.EarthquakeAlertNotification;
import ro.bribetia.roalerts.earthquake.viewmodel.EarthquakeAlertReportProblemInfo;
import ro.bribetia.roalerts.earthquake.viewmodel.EarthquakeAlertShareInfo;

public class EarthquakeAlertManagerFactory extends AlertManagerFactory<EarthquakeAlert> {
    @Override
    public AlertType getAlertType() {
        // The type this factory serves; callers can use it to pick this factory for earthquake
        // alerts.
        return AlertType.Earthquake;
    }

    @Override
    public AlertManagerHandler createAlertManagerHandler(CompositeAlertsManager managersCollection) {
        // The handler gets the shared composite manager, which it later uses for the context and
        // for the similar-alert check.
        return new EarthquakeAlertManagerHandler(managersCollection);
    }

    /**
     * The last app-open time is handed on unchanged; the row uses it when it is built, so a row
     * made before the next app open keeps the value it was given.
     */
    @Override public AlertListItem createAlertListItem(Context c, EarthquakeAlert a, DateTime lastAppOpenForIsNewDateTime) {
        return new EarthquakeAlertListItem(c, a, lastAppOpenForIsNewDateTime);
    }

    @Override
    public AlertReportProblemInfo createAlertReportProblemInfo(Context c, EarthquakeAlert a) {
        return new EarthquakeAlertReportProblemInfo(c, a);
    }

    @Override
    public AlertShareInfo createAlertShareInfo(Context c, EarthquakeAlert a) {
        return new EarthquakeAlertShareInfo(c, a);
    }

    @Override
    public AlertNotification createAlertNotification(Context c, EarthquakeAlert a) {
        return new EarthquakeAlertNotification(c, a);
    }

    @Override
    public Class<? extends AlertDetailsActivity> getActivityDetailsClass() {
        return EarthquakeAlertDetailsActivity.class;
    }

}
