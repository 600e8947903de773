/*
 * Enumerates the kinds of place a Place row can have and maps each to a localized display name
 * through a string resource.
 */
package ro.bribetia.roalerts.core.model;

import android.content.Context;

import ro.bribetia.roalerts.R;

public enum PlaceType {
    Zone(),
    County(),
    Locality(),
    HistoricalRegion(),
    Landform(),
    None(),
    ;

    /**
     * Gets the display name of the Place Type in the app's current culture
     */
    public String getName(Context context) {
        // Picks the resource id first and then makes a single getString call; None and any value
        // without its own case use the none string.
        int resourceId;
        switch (this) {
            case Zone:
                resourceId = R.string.place_type_zone;
                break;
            case County:
                resourceId = R.string.place_type_county;
                break;
            case Locality:
                resourceId = R.string.place_type_locality;
                break;
            case HistoricalRegion:
                resourceId = R.string.place_type_historical_region;
                break;
            case Landform:
                resourceId = R.string.place_type_landform;
                break;
            case None:
            default:
                resourceId = R.string.place_type_none;
                break;
        }

        return context.getString(resourceId);
    }
}
