/*
 * Suppresses a notification when the user has enabled ignoring similar alerts and a recent stored
 * earthquake is close in place and not much weaker. It gets the earthquake handler from the
 * composite manager and queries alerts starting two minutes before the new alert's publish time.
 * It then compares each result by distance and by magnitude difference. With the preference off,
 * it returns true.
 */
package ro.bribetia.roalerts.earthquake.viewmodel;

import android.content.Context;

import java.util.List;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.CompositeAlertsManager;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.core.viewmodel.NotificationFilter;
import ro.bribetia.roalerts.earthquake.EarthquakeAlertManagerHandler;
import ro.bribetia.roalerts.earthquake.EarthquakePreferences;
import ro.bribetia.roalerts.earthquake.model.EarthquakeAlert;

public class EarthquakeSimilarNotificationFilter extends NotificationFilter<EarthquakeAlert> {

  private static final String TAG = "EarthquakSimNotifFilter";

  /**
   * Distances are in the unit that Coordinate.distanceTo returns; the names treat 1000 as one
   * kilometre.
   */
  private static final double ONE_KM = 1000;
  private static final double THIRTY_KM = 30000;
  private static final double SAME_COORDINATE_TOLERANCE = THIRTY_KM;
  private static final double SAME_MAGNITUDE_TOLERANCE = 0.5;
  private static final int SAME_TIME_TOLERANCE_MINUTES = 2;

  private final CompositeAlertsManager compositeAlertsManager;

  public EarthquakeSimilarNotificationFilter(CompositeAlertsManager compositeAlertsManager, Context context) {
    super(context);
    this.compositeAlertsManager = compositeAlertsManager;
  }

  public boolean shouldNotify(EarthquakeAlert alert) {
    if (EarthquakePreferences.isIgnoreSimilarEnabled(getContext())) {

      // The cast requires the composite manager to hold an EarthquakeAlertManagerHandler under
      // AlertType.Earthquake.
      EarthquakeAlertManagerHandler earthquakeAlertManagerHandler = (EarthquakeAlertManagerHandler)compositeAlertsManager.getManagerHandler(AlertType.Earthquake);

      // For example, a publish time of 12:10 gives 12:08 as the start of the query.
      DateTime fromDateTime = new DateTime(alert.getPubDate()).minusMinutes(SAME_TIME_TOLERANCE_MINUTES);
      List<EarthquakeAlert> recentAlerts = earthquakeAlertManagerHandler.queryRecent(fromDateTime);

      for (EarthquakeAlert recentAlert : recentAlerts) {
        boolean coordinatesAreVeryClose = recentAlert.getCoordinate().distanceTo(alert.getCoordinate()) <=  SAME_COORDINATE_TOLERANCE;
        // Only one direction is tested. A new alert of 4.0 against a recent 3.6 gives 0.4 and
        // counts as close, and against a recent 5.0 it gives -1.0 and also counts. Against a
        // recent 3.4 it gives 0.6 and does not count.
        boolean magnitudesAreVeryClose = (alert.getMagnitude() - recentAlert.getMagnitude()) <= SAME_MAGNITUDE_TOLERANCE;

        // If recent alert with earthquake magnitude value that is equal or bigger for the same time and location was notified,
        // then skip this earthquake alert.
        if (coordinatesAreVeryClose && magnitudesAreVeryClose)
          return false;
      }
    }
    return true;
  }
}
