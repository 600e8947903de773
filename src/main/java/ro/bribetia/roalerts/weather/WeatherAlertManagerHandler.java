/*
 * Loads a weather alert's details from the remote API into an existing local alert, then links the
 * alert to places. It resolves the API's places against locally stored places, orders them by
 * distance from the device's last known location, and builds a short text naming the nearest ones.
 * A chain of filters decides whether to notify, and the alert row is updated before one
 * alert-to-place row is created per place. The delete overrides remove the matching alert-to-place
 * rows first and then let the base class delete the alerts themselves.
 */
package ro.bribetia.roalerts.weather;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.google.firebase.crash.FirebaseCrash;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.AwsApiRoAlertsClient;
import ro.bribetia.roalerts.CompositeAlertsManager;
import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.core.AlertManagerHandler;
import ro.bribetia.roalerts.core.model.Place;
import ro.bribetia.roalerts.core.viewmodel.NotificationFilterArrayList;
import ro.bribetia.roalerts.core.viewmodel.NotificationsGloballyEnabledFilter;
import ro.bribetia.roalerts.spatial.Coordinate;
import ro.bribetia.roalerts.spatial.SimpleLocationManager;
import ro.bribetia.roalerts.weather.awsapi.AwsApiWeatherAlert;
import ro.bribetia.roalerts.weather.awsapi.AwsApiWeatherAlertModelMapper;
import ro.bribetia.roalerts.weather.model.WeatherAlert;
import ro.bribetia.roalerts.weather.model.WeatherAlertToPlace;
import ro.bribetia.roalerts.weather.viewmodel.WeatherLevelNotificationFilter;
import ro.bribetia.roalerts.weather.viewmodel.WeatherLocationNotificationFilter;
import ro.bribetia.roalerts.weather.viewmodel.WeatherSubscriptionEnabledNotificationFilter;

public class WeatherAlertManagerHandler extends AlertManagerHandler<WeatherAlert> {

    /**
     * This is the number of place names put into the nearest-places text; if the alert has more
     * places, the text ends with ", ...".
     */
    private static final int NUMBER_OF_PLACES_IN_NEAREST_TEXT = 5;

    private static final String TAG = "WeatherAlertMgrHandler";

    WeatherAlertManagerHandler(CompositeAlertsManager compositeAlertsManager) {
        super(compositeAlertsManager);
    }

    @Override
    protected Class<WeatherAlert> getAlertClass() {
        return WeatherAlert.class;
    }

    /**
     * Fetched from the composite manager's database helper on every call; the runtime-exception
     * DAO rethrows SQL errors as unchecked exceptions instead of `SQLException`.
     */
    private RuntimeExceptionDao<WeatherAlertToPlace, Integer> getWeatherAlertToPlaceDao() {
        return getCompositeAlertsManager().getLocalDatabaseHelper().getRuntimeExceptionDao(WeatherAlertToPlace.class);
    }

    /**
     * @return null on error, empty list if no places
     */
    public List<WeatherAlertToPlace> queryWeatherAlertPlaces(WeatherAlert weatherAlert) {

        List<WeatherAlertToPlace> weatherAlertToPlaces;

        try {
            QueryBuilder<WeatherAlertToPlace, Integer> queryBuilder = getWeatherAlertToPlaceDao().queryBuilder();
            // ORMLite compares a foreign column with the id of the object passed, so this selects
            // the link rows that belong to this alert.
            queryBuilder.where().eq("weatherAlertLocalId", weatherAlert);
            weatherAlertToPlaces = queryBuilder.query();

            for (WeatherAlertToPlace weatherAlertToPlace : weatherAlertToPlaces) {
                // Points each returned row at the caller's alert instance, so callers get that
                // object back instead of a separately loaded one.
                weatherAlertToPlace.setWeatherAlert(weatherAlert);
            }
        } catch (SQLException ex) {
            ErrorHelper.reportCrashSilent(TAG, ex);
            // Returning null rather than an empty list lets callers tell a query failure apart
            // from an alert that has no places.
            weatherAlertToPlaces = null;
        }

        return weatherAlertToPlaces;
    }

    @Override
    public boolean loadRemoteAndStore(WeatherAlert weatherAlert) {
        Log.i(TAG, "loadRemoteAndStore hash=" + weatherAlert.getServerId() + " localId=" + weatherAlert.getLocalId());

        // create dynamic service client
        ApiClientFactory factory = createApiClientFactory();
        AwsApiRoAlertsClient client = factory.build(AwsApiRoAlertsClient.class);

        // This blocks until the response arrives; nothing here catches a failure, so any client
        // exception propagates to the caller and nothing is stored.
        AwsApiWeatherAlert awsApiWeatherAlert = client.weatherAlertsHashGet(weatherAlert.getServerId());

        Context context = getCompositeAlertsManager().getContext();

        // The mapper fills the existing alert object, so the `update` call further down writes to
        // that alert's row.
        AwsApiWeatherAlertModelMapper.map(context, awsApiWeatherAlert, weatherAlert);

        Location location = SimpleLocationManager.getLastKnownLocation(context);
        Coordinate receiverLocation;
        if (location != null) {
            receiverLocation = new Coordinate(location.getLatitude(), location.getLongitude());
        } else {
            // With no location fix, `WeatherPlacesByLocation` gives every place a distance of 0.
            receiverLocation = Coordinate.NOT_AVAILABLE;
        }
        weatherAlert.setReceiverLocation(receiverLocation);

        // Every reload marks the alert as loaded, unviewed and not archived, even if it was viewed
        // or archived before.
        weatherAlert.setLoaded(true);
        weatherAlert.setViewed(false);
        weatherAlert.setArchived(false);

        List<Place> places = AwsApiWeatherAlertModelMapper.transform(context, awsApiWeatherAlert.getPlaces());
        List<Place> localPlaces = getCompositeAlertsManager().getPlacesManagerHandler().findLocalPlaces(weatherAlert.getServerId(), places);

        // `findLocalPlaces` may return null; this is only logged and reported when the server
        // actually listed places. For example, an alert with 3 places and no local matches is
        // reported, while one with 0 places is not.
        if (localPlaces == null) {
            if (places.size() > 0) {
                Log.e(TAG, "For " + weatherAlert.getServerId() + " there are " + places.size() + " places but none found locally.");
                FirebaseCrash.report(new Exception("For " + weatherAlert.getServerId() + " there are " + places.size() + " places but none found locally."));
            }
        }

        // The same processor feeds both the nearest-places text and the location filter, so its
        // distance ordering is computed once and cached.
        WeatherPlacesByLocation byLocationProcessor = new WeatherPlacesByLocation(weatherAlert, localPlaces);
        String nearestPlacesText = byLocationProcessor.makeNearestPlacesText(NUMBER_OF_PLACES_IN_NEAREST_TEXT);
        weatherAlert.setNearestPlacesText(nearestPlacesText);

        NotificationFilterArrayList<WeatherAlert> notificationFilters = new NotificationFilterArrayList<>();
        notificationFilters.add(new NotificationsGloballyEnabledFilter(context));
        notificationFilters.add(new WeatherSubscriptionEnabledNotificationFilter(context));
        notificationFilters.add(new WeatherLevelNotificationFilter(context));
        notificationFilters.add(new WeatherLocationNotificationFilter(context, byLocationProcessor, weatherAlert.getReceiverLocation()));
        // The alert is marked for notification only if every filter returns true; for example, if
        // weather subscription is turned off, notify is false whatever the level or location.
        boolean notify = notificationFilters.shouldNotifyAllTrueFor(weatherAlert);
        weatherAlert.setNotify(notify);

        // save everything
        getAlertDao().update(weatherAlert);
        // Creates one link row per place in ascending distance order, together with the distance
        // computed for it.
        getWeatherAlertToPlaceDao().create(byLocationProcessor.getPlacesSortedByDistance());

        // Every path that reaches the end returns true; a failure only leaves through an
        // exception.
        return true;
    }

    @Override
    public void deleteAllAlertsOlderThan(DateTime maxDateTime) {
        try {
            // get all alerts which should be deleted to delete the entries from the WeatherAlertToPlace table
            List<WeatherAlert> alertsToDelete = getAlertDao().queryBuilder().where().le("pubDate", maxDateTime.getMillis()).query();

            // The link rows must be deleted while the alerts still exist, because this query finds
            // the links through the alerts.
            for (WeatherAlert weatherAlert : alertsToDelete) {
                DeleteBuilder<WeatherAlertToPlace, Integer> deleteBuilder = getWeatherAlertToPlaceDao().deleteBuilder();
                deleteBuilder.where().eq("weatherAlertLocalId", weatherAlert.getLocalId());
                deleteBuilder.delete();
            }
        } catch (SQLException ex) {
            // Even after a failure here, the base class still deletes the alerts.
            ErrorHelper.reportCrashSilent(TAG, ex);
        }

        super.deleteAllAlertsOlderThan(maxDateTime);
    }

    @Override
    public void deleteAllArchivedAlerts() {
        try {
            // get all alerts which should be deleted to delete the entries from the WeatherAlertToPlace table
            List<WeatherAlert> alertsToDelete = getAlertDao().queryBuilder().where().eq("archived", true).query();

            for (WeatherAlert weatherAlert : alertsToDelete) {
                DeleteBuilder<WeatherAlertToPlace, Integer> deleteBuilder = getWeatherAlertToPlaceDao().deleteBuilder();
                deleteBuilder.where().eq("weatherAlertLocalId", weatherAlert.getLocalId());
                deleteBuilder.delete();
            }
        } catch (SQLException ex) {
            ErrorHelper.reportCrashSilent(TAG, ex);
        }

        super.deleteAllArchivedAlerts();
    }
}
