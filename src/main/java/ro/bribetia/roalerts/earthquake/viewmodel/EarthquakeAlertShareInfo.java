/*
 * Prepares the subject and body used when sharing an earthquake alert. The subject reuses the
 * magnitude title, and the body fills the share format with the events, the formatted publish
 * time, the nearby text and both coordinates.
 */
package ro.bribetia.roalerts.earthquake.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.viewmodel.AlertShareInfo;
import ro.bribetia.roalerts.earthquake.model.EarthquakeAlert;

public class EarthquakeAlertShareInfo extends AlertShareInfo<EarthquakeAlert> {

  public EarthquakeAlertShareInfo(Context context, EarthquakeAlert earthquakeAlert) {
    super();

    setSubject(String.format(
        context.getString(R.string.earthquake_magnitude_title), earthquakeAlert.getMagnitude()));

    // The argument order must match the placeholders in the share format string.
    setText(String.format(
            context.getString(R.string.earthquake_alert_share_text),
            earthquakeAlert.getEvents(),
            TextUtils.formatDateAndTime(context, earthquakeAlert.getPubDate()),
            earthquakeAlert.getNearby(),
            earthquakeAlert.getCoordinate().getLatitude(),
            earthquakeAlert.getCoordinate().getLongitude()));
  }
}
