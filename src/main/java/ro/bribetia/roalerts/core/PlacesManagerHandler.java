/*
 * Maps the places named in an alert onto rows of the local Place table. Each name and county is
 * normalized with PlaceUtils.simpleName and then matched against the stored nameSimple and
 * countySimple columns, along with the place type. This lets differences in case, hyphens, dots
 * and diacritics still match. findLocalPlaces gathers every match across the alert's places and
 * logs each place that found none.
 */
package ro.bribetia.roalerts.core;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ro.bribetia.roalerts.CompositeAlertsManager;
import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.core.model.Place;
import ro.bribetia.roalerts.core.model.PlaceType;

public class PlacesManagerHandler {

    private static final String TAG = "PlacesManagerHandler";

    private final CompositeAlertsManager compositeAlertsManager;

    public PlacesManagerHandler(CompositeAlertsManager compositeAlertsManager) {
        this.compositeAlertsManager = compositeAlertsManager;
    }

    public CompositeAlertsManager getCompositeAlertsManager() {
        return compositeAlertsManager;
    }

    /**
     * Fetched on every call without the reset-and-retry used by AlertManagerHandler, so an
     * IllegalStateException from the helper propagates.
     */
    private RuntimeExceptionDao<Place, Integer> getPlaceDao() {
        return getCompositeAlertsManager().getLocalDatabaseHelper().getRuntimeExceptionDao(Place.class);
    }

    /**
     * A place matching several rows adds all of them, and duplicates across places are kept. The
     * result is never null; it is empty when nothing matched.
     */
    public List<Place> findLocalPlaces(String alertHash, List<Place> places) {
        ArrayList<Place> mappedPlaces = new ArrayList<>();
        for (Place place : places) {
            List<Place> localPlacesFound = findLocalPlaces(place);
            // Null covers both no matching row and a query error, since findPlacesByName leaves
            // results null in both cases.
            if (localPlacesFound != null) {
                mappedPlaces.addAll(localPlacesFound);
            } else {
                Log.e(TAG, "No local places found for alert hash=" + alertHash + " place name=" + place.getName() + " in county=" + place.getCounty());
            }
        }
        return mappedPlaces;
    }

    private List<Place> findLocalPlaces(Place place) {
        String name = place.getName();
        PlaceType placeType = place.getType();
        String county = place.getCounty();
        List<Place> localPlaces = findPlacesByName(name, placeType, county);
        if (localPlaces != null) {
            StringBuilder placesSB = new StringBuilder();
            placesSB.append("Found ").append(localPlaces.size()).append(" place(s) for ").append(name).append(" [ ");
            for (Place localPlace : localPlaces) {
                placesSB.append(localPlace.toString()).append(", ");
            }
            placesSB.append(" ]");
            Log.d(TAG, placesSB.toString());
        }
        return localPlaces;
    }

    /**
     * county must be non-null, because isEmpty is called on it. Returns null, not an empty list,
     * when nothing matches or the query fails.
     */
    public List<Place> findPlacesByName(String name, PlaceType placeType, String county) {
        String nameSimple = PlaceUtils.simpleName(name);
        List<Place> results = null;
        try {
            // An empty county drops the county condition, so a name and type shared by places in
            // several counties returns every one of them.
            if (!county.isEmpty()) {
                String countySimple = PlaceUtils.simpleName(county);
                QueryBuilder<Place, Integer> builder = getPlaceDao().queryBuilder();
                Where<Place, Integer> where = builder.where().eq("nameSimple", nameSimple).and().eq("type", placeType).and().eq("countySimple", countySimple);
                where.prepare();
                // Counting first means an absent place yields null, which findLocalPlaces logs as
                // not found.
                if (where.countOf() >= 1) {
                    results = where.query();
                }
            } else {
                QueryBuilder<Place, Integer> builder = getPlaceDao().queryBuilder();
                Where<Place, Integer> where = builder.where().eq("nameSimple", nameSimple).and().eq("type", placeType);
                where.prepare();
                if (where.countOf() >= 1) {
                    results = where.query();
                }
            }
        } catch (SQLException e) {
            ErrorHelper.reportCrashSilent(TAG, e);
        }
        return results;
    }

}
