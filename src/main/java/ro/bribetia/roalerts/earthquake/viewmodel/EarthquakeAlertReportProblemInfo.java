/*
 * Supplies the debug text attached to a problem report about an earthquake alert, writing one
 * Name=value line per field of the alert that the base class holds.
 */
package ro.bribetia.roalerts.earthquake.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.core.viewmodel.AlertReportProblemInfo;
import ro.bribetia.roalerts.earthquake.model.EarthquakeAlert;

public class EarthquakeAlertReportProblemInfo extends AlertReportProblemInfo<EarthquakeAlert> {

  public EarthquakeAlertReportProblemInfo(Context context, EarthquakeAlert earthquakeAlert) {
    super(context, earthquakeAlert);
  }

  @Override
  public String getDetailedDebugText() {
    // The two received dates may be null and are then written as the word null. PubDate and
    // Coordinate are dereferenced directly, so this method expects them to be present. The server
    // id appears under the label Hash.
    return "Hash=" + getAlert().getServerId() +
      "\nType=" + getAlert().getType().toString() +
      "\nEarthquakeType=" + getAlert().getEarthquakeType() +
      "\nPubDate=" + getAlert().getPubDate().toString() +
      "\nServerReceivedDate=" + (getAlert().getServerReceivedDate() == null ? "null" : getAlert().getServerReceivedDate().toString()) +
      "\nDeviceReceivedDateTime=" + (getAlert().getDeviceReceivedDateTime() == null ? "null" : getAlert().getDeviceReceivedDateTime().toString()) +
      "\nEvents=" + getAlert().getEvents() +
      "\nRegion=" + getAlert().getRegion() +
      "\nCoordinate=" + getAlert().getCoordinate().toString() +
      "\nNearby=" + getAlert().getNearby() +
      "\nMagnitude=" + getAlert().getMagnitude() +
      "\nDepth=" + getAlert().getDepth() +
      "\nViewed=" + getAlert().isViewed() +
      "\nNotify=" + getAlert().isNotify() +
      "\nArchived=" + getAlert().isArchived() +
      "\nLoaded=" + getAlert().isLoaded();
  }
}
