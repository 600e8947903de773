/*
 * Decides whether a weather alert should notify, based on the user's location and on extra
 * locations saved in preferences. The WeatherPlacesByLocation processor and the receiver
 * coordinate are fixed at construction. shouldNotify tests the receiver location against the
 * processor's places when filtering by current location, and falls back to the additional
 * locations when that test fails or the location is unknown. Preferred distances are in kilometres
 * and are converted to metres before comparing.
 */
package ro.bribetia.roalerts.weather.viewmodel;

import android.content.Context;

import java.util.List;

import ro.bribetia.roalerts.LocalStore;
import ro.bribetia.roalerts.core.model.Place;
import ro.bribetia.roalerts.core.viewmodel.NotificationFilter;
import ro.bribetia.roalerts.spatial.Coordinate;
import ro.bribetia.roalerts.spatial.Polygon;
import ro.bribetia.roalerts.weather.WeatherPlacesByLocation;
import ro.bribetia.roalerts.weather.WeatherPreferences;
import ro.bribetia.roalerts.weather.model.WeatherAlert;

public class WeatherLocationNotificationFilter extends NotificationFilter<WeatherAlert> {
    private final WeatherPlacesByLocation byLocationProcessor;
    private final Coordinate receiverLocation;

    public WeatherLocationNotificationFilter(
            Context context,
            WeatherPlacesByLocation byLocationProcessor,
            Coordinate receiverLocation) {
        super(context);
        this.byLocationProcessor = byLocationProcessor;
        this.receiverLocation = receiverLocation;
    }

    @Override
    public boolean shouldNotify(WeatherAlert alert) {
        boolean shouldNotify;
        // The preference is read on every call, so toggling it takes effect without rebuilding the
        // filter.
        boolean filterByCurrentLocationEnabled = WeatherPreferences.isFilterByCurrentLocationEnabled(getContext());
        if (filterByCurrentLocationEnabled) {
            // An unknown location is detected by equality with Coordinate.NOT_AVAILABLE, so
            // receiverLocation itself must be non-null.
            boolean receiverLocationNotAvailable = receiverLocation.equals(Coordinate.NOT_AVAILABLE);
            if (receiverLocationNotAvailable) {
                shouldNotify = isWithinDistanceOfAdditionalLocations(false);
                // save the local id so that a later notification
                // can warn the user the location is not available
                LocalStore.setWarnReceiverLocationNotAvailableLocalId(getContext(), alert.getLocalId());
            } else {
                boolean noAffectedPlacesAndDistanceOfZero = byLocationProcessor.getPlaces().size() == 0;
                if (noAffectedPlacesAndDistanceOfZero) {
                    // no affected places known, notify anyway
                    shouldNotify = true;
                } else {
                    shouldNotify = isLocationInsideOrWithinDistance();
                }
            }

            if (!shouldNotify) {
                // give it a chance to be validated based on the additional locations
                shouldNotify = isWithinDistanceOfAdditionalLocations(false);
            }
        } else {
            // filter by additional places only
            shouldNotify = isWithinDistanceOfAdditionalLocations(true);
        }
        return shouldNotify;
    }

    /**
     * A receiver inside any affected place notifies at once. Otherwise it must be within the
     * preferred distance; a setting of 10, for example, passes 10000 metres to
     * withinDistanceOfReceiverLocation.
     */
    private boolean isLocationInsideOrWithinDistance() {
        boolean shouldNotify;
        boolean locationIsInAffectedPlaces = byLocationProcessor.placesContainReceiverLocation();
        if (locationIsInAffectedPlaces) {
            shouldNotify = true;
        } else {
            // the user location is not inside a place, check whether it is
            // within the preferred distance (in km) of a place
            double distanceToNotify = 1000.0 * WeatherPreferences.getLocationDistance(getContext());
            shouldNotify = byLocationProcessor.withinDistanceOfReceiverLocation(distanceToNotify);
        }
        return shouldNotify;
    }

    /**
     * The argument is the result when no additional locations are saved. It is true when filtering
     * only by extra places, so an empty list lets the alert through, and false in the fallback.
     * With saved locations, the first location within the distance of any place polygon returns
     * true. Places without a polygon are skipped, and no match yields false.
     */
    private boolean isWithinDistanceOfAdditionalLocations(boolean emptyListResult) {
        boolean shouldNotify = emptyListResult;
        double notificationDistance = 1000.0 * WeatherPreferences.getLocationDistance(getContext());
        List<Coordinate> additionalLocations = WeatherPreferences.getAdditionalLocations(getContext());
        if (additionalLocations.size() > 0) {
            for (Coordinate location : additionalLocations) {
                for (Place p : byLocationProcessor.getPlaces()) {
                    Polygon polygon = p.getPolygon();
                    if (polygon != null) {
                        double polyDistance = location.distanceTo(polygon);
                        if (polyDistance <= notificationDistance) {
                            return true;
                        }
                    }
                }
            }
            shouldNotify = false;
        }
        return shouldNotify;
    }
}
