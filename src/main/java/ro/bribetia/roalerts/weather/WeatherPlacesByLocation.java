/*
 * Ranks a weather alert's places by distance from the receiver location and answers location
 * questions about them. Each place is wrapped in a `WeatherAlertToPlace` carrying its distance,
 * and the sorted list is built on first use and then cached. That cached list supports the
 * nearest-names text, the distance threshold check and persistence of the links.
 */
package ro.bribetia.roalerts.weather;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ro.bribetia.roalerts.core.model.Place;
import ro.bribetia.roalerts.spatial.Coordinate;
import ro.bribetia.roalerts.spatial.Polygon;
import ro.bribetia.roalerts.weather.model.WeatherAlert;
import ro.bribetia.roalerts.weather.model.WeatherAlertToPlace;

public class WeatherPlacesByLocation {

    /**
     * Sorts in ascending order of distance, so negative distances for places that contain the
     * receiver come first.
     */
    private static final Comparator<WeatherAlertToPlace> PLACE_BY_DISTANCE_COMPARATOR =
            new Comparator<WeatherAlertToPlace>() {
                @Override
                public int compare(WeatherAlertToPlace object1, WeatherAlertToPlace object2) {
                    return ((Double) object1.getDistance()).compareTo(object2.getDistance());
                }
            };
    private final WeatherAlert weatherAlert;
    private final Coordinate receiverLocation;
    private final List<Place> places;

    /**
     * Stays null until the first call to `getPlacesSortedByDistance`, which fills it once; later
     * calls return the same list.
     */
    private List<WeatherAlertToPlace> placesSortedByDistance;

    public WeatherPlacesByLocation(WeatherAlert weatherAlert, List<Place> places) {
        this.weatherAlert = weatherAlert;
        // The receiver location is read once here, so it must be set on the alert before this
        // object is created.
        this.receiverLocation = weatherAlert.getReceiverLocation();
        this.places = places;
    }

    /**
     * Returns true as soon as a place has no polygon or has a polygon that contains the receiver.
     * An empty place list returns false.
     */
    public boolean placesContainReceiverLocation() {
        for (Place place : places) {
            Polygon placePolygon = place.getPolygon();
            if (placePolygon == null) {
                // assume that alert from places without polygon covers the receiver location
                return true;
            }

            if (receiverLocation.within(placePolygon)) {
                return true;
            }
        }

        return false;
    }

    /**
     * For example, with a count of 5 and 7 places the result is "A, B, C, D, E, ..."; with 3
     * places it is "A, B, C".
     */
    public String makeNearestPlacesText(int countPlaces) {
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i != countPlaces; ++i) {
            List<WeatherAlertToPlace> placesSortedByDistance = getPlacesSortedByDistance();
            if (i < placesSortedByDistance.size()) {
                WeatherAlertToPlace weatherAlertToPlace = placesSortedByDistance.get(i);
                if (i > 0) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(weatherAlertToPlace.getPlace().getName());
            }
        }

        // This reads the cached field, which the `getPlacesSortedByDistance` call inside the loop
        // has filled.
        if (placesSortedByDistance.size() > countPlaces) {
            // append three dots to signal that there are more places
            stringBuilder.append(", ...");
        }

        return stringBuilder.toString();
    }

    public List<Place> getPlaces() {
        return places;
    }

    public List<WeatherAlertToPlace> getPlacesSortedByDistance() {
        if (placesSortedByDistance == null) {
            placesSortedByDistance = sortByDistance();
        }

        return placesSortedByDistance;
    }

    private List<WeatherAlertToPlace> sortByDistance() {
        ArrayList<WeatherAlertToPlace> weatherAlertToPlaces = new ArrayList<>();

        for (Place place : places) {
            WeatherAlertToPlace weatherAlertToPlace = new WeatherAlertToPlace(weatherAlert, place);

            // Without a location every distance is 0, and `Collections.sort` is stable, so the
            // places keep their input order.
            if (receiverLocation.equals(Coordinate.NOT_AVAILABLE)) {
                weatherAlertToPlace.setDistance(0);
            } else {
                Polygon placePolygon = place.getPolygon();
                if (placePolygon != null) {
                    double distance = receiverLocation.distanceTo(placePolygon);
                    // if receiver is inside polygon its clearly 0 meters distance from this place (we want only 0 meters distance if not alternatives)
                    if (receiverLocation.within(placePolygon)) {
                        // For example, a receiver inside a polygon at distance 0 gets -6,000,000.
                        // It therefore sorts before places without a polygon (0) and before
                        // outside places such as one at 1,200.
                        distance += -6e6; // always smaller than 0
                    }
                    weatherAlertToPlace.setDistance(distance);
                } else {
                    // if no polygon is present then assume that the place appears in all locations
                    weatherAlertToPlace.setDistance(0);
                }
            }

            weatherAlertToPlaces.add(weatherAlertToPlace);
        }

        Collections.sort(weatherAlertToPlaces, PLACE_BY_DISTANCE_COMPARATOR);

        return weatherAlertToPlaces;
    }

    public boolean withinDistanceOfReceiverLocation(double distance) {

        for (WeatherAlertToPlace weatherAlertToPlace : getPlacesSortedByDistance()) {
            // The threshold is inclusive. Without a location every distance is 0, so any threshold
            // of 0 or more passes when at least one place exists; an empty list returns false.
            if (weatherAlertToPlace.getDistance() <= distance) {
                return true;
            }
        }
        return false;
    }
}
