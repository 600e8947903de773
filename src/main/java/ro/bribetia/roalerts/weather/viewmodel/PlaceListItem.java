/*
 * Turns one PlaceWithDistance into the two display strings of a list row, a name and an info line.
 * It also exposes them as a two-entry map keyed "name" and "info".
 */
package ro.bribetia.roalerts.weather.viewmodel;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.core.model.PlaceType;

public class PlaceListItem {
    private String name, info;

    public PlaceListItem(Context context, PlaceWithDistance place) {
        this.name = place.getName();

        // Localities are described by their county through the county_list_item format. Every
        // other type shows the localized name of its PlaceType.
        if (place.getType() == PlaceType.Locality) {
            this.info = String.format(context.getString(R.string.county_list_item), place.getCounty());
        } else {
            this.info = place.getType().getName(context);
        }

        // Distance is in metres and is divided by 1000 before formatting, so 2500 becomes 2.5 in
        // the distance_in_km text. A distance of zero or less adds no suffix.
        if (place.getDistance() > 0) {
            this.info += " (la " + String.format(context.getString(R.string.distance_in_km), place.getDistance() / 1000) + ")";
        }
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    /**
     * Builds a new map on each call, and callers reading it by key depend on these exact key
     * strings.
     */
    public Map<String, String> asDatum() {
        Map<String, String> datum = new HashMap<String, String>(2);
        datum.put("name", getName());
        datum.put("info", getInfo());
        return datum;
    }
}
