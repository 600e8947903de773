/*
 * Builds the system notification content for an earthquake alert on top of the shared notification
 * base: a short text with the magnitude, the region as subtext, and the color of the magnitude
 * class.
 */
package ro.bribetia.roalerts.earthquake.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.core.viewmodel.AlertNotification;
import ro.bribetia.roalerts.earthquake.model.EarthquakeAlert;
import ro.bribetia.roalerts.earthquake.model.EarthquakeMagnitude;

public class EarthquakeAlertNotification extends AlertNotification<EarthquakeAlert> {

    public EarthquakeAlertNotification(Context context, EarthquakeAlert source) {
        super(context, source);

        String eventsShorter = String.format(
            context.getString(R.string.earthquake_events_shorter_text), source.getMagnitude());

        setContentText(eventsShorter);
        setSubText(source.getRegion());
        setColor(EarthquakeMagnitude.valueOf(source.getMagnitude()).getColor(context));
        // The color level is the enum ordinal, so reordering the EarthquakeMagnitude constants
        // changes the level handed to the base class.
        setColorLevel(EarthquakeMagnitude.valueOf(source.getMagnitude()).ordinal());
    }
}
