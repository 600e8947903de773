/*
 * Builds a list of place-with-distance rows, one for each alert-to-place link given, keeping the
 * input order.
 */
package ro.bribetia.roalerts.core.viewmodel;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ro.bribetia.roalerts.weather.model.WeatherAlertToPlace;
import ro.bribetia.roalerts.weather.viewmodel.PlaceWithDistance;

public class PlaceWithDistanceArrayList extends ArrayList<PlaceWithDistance> {
    public PlaceWithDistanceArrayList(Context context, List<WeatherAlertToPlace> weatherAlertsToPlace) {
        // A null input list leaves this list empty instead of throwing; null entries inside the
        // list are passed on to the row constructor as they are.
        if (weatherAlertsToPlace != null) {
            for (WeatherAlertToPlace wa : weatherAlertsToPlace) {
                this.add(new PlaceWithDistance(context, wa));
            }
        }
    }
}
