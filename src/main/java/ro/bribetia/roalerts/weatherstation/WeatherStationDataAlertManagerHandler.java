/*
 * Keeps stored weather-station alerts in step with the remote API and tracks which station is
 * nearest the device. A single-station refresh reloads the last nearest station. It then uses the
 * device location, or the first saved additional location, to pick the closest station by
 * distance, store its id, and fetch its data on a background thread, reporting through
 * OnRefreshCallback. A bulk refresh fetches all stations in one call and matches them to local
 * rows by uniqueName. Both paths are throttled by LocalStore timestamps compared by clock hour,
 * and a timestamp advances only when fetched data is from the current hour.
 */
package ro.bribetia.roalerts.weatherstation;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.AwsApiRoAlertsClient;
import ro.bribetia.roalerts.CompositeAlertsManager;
import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.LocalStore;
import ro.bribetia.roalerts.core.AlertManagerHandler;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.spatial.Coordinate;
import ro.bribetia.roalerts.spatial.SimpleLocationManager;
import ro.bribetia.roalerts.ui.AlertListFilter;
import ro.bribetia.roalerts.ui.BooleanFilterState;
import ro.bribetia.roalerts.weather.WeatherPreferences;
import ro.bribetia.roalerts.weatherstation.awsapi.AwsApiWeatherStationDataAlert;
import ro.bribetia.roalerts.weatherstation.awsapi.AwsApiWeatherStationDataAlertModelMapper;
import ro.bribetia.roalerts.weatherstation.model.WeatherStationDataAlert;

public class WeatherStationDataAlertManagerHandler extends AlertManagerHandler<WeatherStationDataAlert> {

    private static final String TAG = "StationAlertMgrHandler";

    /**
     * Package-private; WeatherStationDataAlertManagerFactory, in the same package, creates it.
     */
    WeatherStationDataAlertManagerHandler(CompositeAlertsManager compositeAlertsManager) {
        super(compositeAlertsManager);
    }

    @Override
    protected Class getAlertClass() {
        return WeatherStationDataAlert.class;
    }

    /**
     * Uses getServerId as the station name for the remote lookup, so the stored id must match the
     * API's station name. Returns whether the local row was changed. Exceptions thrown by the API
     * client are not caught here and reach the caller.
     */
    @Override
    public boolean loadRemoteAndStore(WeatherStationDataAlert dataAlert) {
        Log.i(TAG, "loadRemoteAndStore WeatherStationDataAlert name=" + dataAlert.getServerId() + " localId=" + dataAlert.getLocalId());
        ApiClientFactory factory = createApiClientFactory();
        AwsApiRoAlertsClient client = factory.build(AwsApiRoAlertsClient.class);

        String stationName = dataAlert.getServerId();
        AwsApiWeatherStationDataAlert apiWeatherStationDataAlert = client.weatherStationDataAlertsNameGet(stationName);
        Log.i(TAG, apiWeatherStationDataAlert.toString());

        return updateLocalStationFromRemote(dataAlert, apiWeatherStationDataAlert);
    }

    /**
     * Overwrites the local alert only when the remote pubDate differs from the stored one. An
     * empty or equal remote pubDate leaves the row untouched and returns false. The stored pubDate
     * must be non-null, and the remote string is parsed as ISO 8601 by Joda's DateTime.parse.
     */
    private boolean updateLocalStationFromRemote(WeatherStationDataAlert dataAlert, AwsApiWeatherStationDataAlert apiWeatherStationDataAlert) {
        boolean updated;
        String awsPubDateStr = apiWeatherStationDataAlert.getPubDate();
        if (!awsPubDateStr.isEmpty()) {
            DateTime awsPubDate = DateTime.parse(awsPubDateStr);
            // Compares instants rather than DateTime equality, so the same moment written in
            // different zones counts as unchanged, e.g. 10:00Z and 12:00+02:00.
            if (dataAlert.getPubDate().getMillis() != awsPubDate.getMillis()) {
                AwsApiWeatherStationDataAlertModelMapper.map(getCompositeAlertsManager().getContext(), apiWeatherStationDataAlert, dataAlert);
                // After mapping, the flags are reset so a refreshed station shows as loaded,
                // already viewed, not archived and not to be notified, stamped with the device's
                // receive time.
                dataAlert.setLoaded(true);
                dataAlert.setViewed(true);
                dataAlert.setArchived(false);
                dataAlert.setNotify(false);
                dataAlert.setDeviceReceivedDateTime(DateTime.now());
                // Persists the mapped fields and flags; without this the update would stay only in
                // the in-memory object.
                this.getAlertDao().update(dataAlert);
                updated = true;
            } else {
                Log.i(TAG, "updateLocalStationFromRemote aws pubDate is same as old");
                updated = false;
            }
        } else {
            Log.i(TAG, "updateLocalStationFromRemote aws pubDate is empty");
            updated = false;
        }
        return updated;
    }

    @Override
    public List<WeatherStationDataAlert> queryAlertsByFilter(AlertListFilter filter) {
        List<WeatherStationDataAlert> alertList = new ArrayList<>();

        if (WeatherStationPreferences.isSubscriptionEnabled(this.getCompositeAlertsManager().getContext()) && filter.getArchived() != BooleanFilterState.Yes) {
            int closestStationId = LocalStore.getLastNearestWeatherStationLocalId(this.getCompositeAlertsManager().getContext());
            // -1 is the sentinel for no nearest station recorded yet.
            if (-1 != closestStationId) {
                WeatherStationDataAlert closestStation = this.load(closestStationId);
                if (closestStation.isLoaded()) {
                    alertList.add(closestStation);
                }
            }
        }
        return alertList;
    }

    /**
     * Returns loaded stations ordered newest pubDate first. On SQLException it reports silently
     * and returns null rather than an empty list, so callers must check for null.
     */
    public List<WeatherStationDataAlert> listAllLoaded() {
        List<WeatherStationDataAlert> loadedAlertList = null;
        try {
            QueryBuilder<WeatherStationDataAlert, Integer> queryBuilder = this.getAlertDao().queryBuilder();
            // false selects descending order.
            queryBuilder.orderBy("pubDate", false);

            Where<WeatherStationDataAlert, Integer> where = queryBuilder.where();
            where.eq("loaded", true);

            PreparedQuery<WeatherStationDataAlert> preparedQuery = queryBuilder.prepare();
            loadedAlertList = this.getAlertDao().query(preparedQuery);

        } catch (SQLException ex) {
            ErrorHelper.reportCrashSilent(TAG, ex);
        }

        return loadedAlertList;
    }

    /**
     * Receives the newly chosen closest station; refreshClosestStation calls it only when that
     * station differs from the stored nearest id.
     */
    public interface OnClosestStationRefreshCallback {
        void onClosestStationRefresh(WeatherStationDataAlert dataAlert);

    }

    /**
     * Throttles the single-station refresh with its own stored timestamp, separate from the
     * all-stations timestamp read by shouldTryUpdateAll.
     */
    public boolean shouldTryUpdateOne() {
        Context context = this.getCompositeAlertsManager().getContext();
        DateTime previousRefreshDateTime = LocalStore.getPreviousWeatherStationRefreshDateTime(context);
        return shouldTryUpdate(previousRefreshDateTime);
    }

    // An update is due once the previous refresh falls in an earlier clock hour than now
    private boolean shouldTryUpdate(DateTime refreshDateTime) {
        DateTime previousRefreshDateTimeFiltered = truncateToLastHour(refreshDateTime);

        DateTime now = DateTime.now();

        DateTime nowFiltered = truncateToLastHour(now);

        // Example: previous 09:59 and now 10:01 truncate to 09:00 and 10:00, so an update is due.
        // Previous 10:01 and now 10:59 both truncate to 10:00, so it is not.
        return previousRefreshDateTimeFiltered.isBefore(nowFiltered);
    }

    /**
     * Zeroes minutes, seconds and milliseconds in the value's own zone, keeping the hour.
     */
    private DateTime truncateToLastHour(DateTime refreshDateTime) {
        return refreshDateTime.withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);
    }

    @Override
    public boolean refreshVirtualFromRemoteIfOld(final OnRefreshCallback onRefreshCallback) {
        boolean refreshStarted;
        if (shouldTryUpdateOne()) {
            Context context = this.getCompositeAlertsManager().getContext();

            int previousStationId = LocalStore.getLastNearestWeatherStationLocalId(context);
            if (-1 != previousStationId) {
                // Runs on the caller's thread; exceptions from this remote call are not caught
                // here and reach the caller.
                WeatherStationDataAlert previousStation = this.loadFromRemoteAndStoreOneByLocalId(previousStationId);
                Log.i(TAG, "Refreshed data on station " + previousStation.getDisplayName());
                // Reported even when the remote data was unchanged, because the stored row is
                // returned either way.
                onRefreshCallback.onRefresh(null, previousStation);
            }
            Log.i(TAG, "Refreshing station");
            refreshClosestStation(new OnClosestStationRefreshCallback() {
                @Override
                public void onClosestStationRefresh(final WeatherStationDataAlert closestStation) {
                    // Fetches on a new thread so the location callback does not wait on the
                    // network call.
                    Thread loadFromRemoteThread = new Thread() {
                        public void run() {
                            try {
                                WeatherStationDataAlert newStation = loadFromRemoteAndStoreOneByLocalId(closestStation.getLocalId());
                                // isLoaded tells whether the station has ever been loaded, not
                                // whether this fetch changed it; a never-loaded station is only
                                // logged.
                                if (newStation.isLoaded()) {
                                    Log.d(TAG, "Refreshed data on station " + newStation.getDisplayName());
                                    onRefreshCallback.onRefresh(null, newStation);
                                } else {
                                    Log.d(TAG, "Refreshed data on station " + newStation.getDisplayName() + " not returned new data");
                                }
                            } catch (AmazonClientException ex) {
                                Log.e(TAG, "Load station data network problem", ex);
                                onRefreshCallback.onRefresh(ex, null);
                            } catch (Exception ex) {
                                Log.e(TAG, "Load station data problem", ex);
                                onRefreshCallback.onRefresh(ex, null);
                            }
                        }
                    };
                    loadFromRemoteThread.start();
                }
            });
            // Set before the asynchronous fetch finishes, so it means only that a refresh was
            // started.
            refreshStarted = true;
        } else {
            Log.i(TAG, "Last refresh not old enough");
            refreshStarted = false;
        }
        return refreshStarted;
    }

    /**
     * Reads the row by local id, refreshes it from the API, and returns the same instance whether
     * or not it changed. The single-station timestamp advances only when the new pubDate falls in
     * the current clock hour, so lagging data keeps the refresh due on the next call. A successful
     * update also confirms the subscription to the weather-station topic.
     */
    public WeatherStationDataAlert loadFromRemoteAndStoreOneByLocalId(int stationLocalId) {
        WeatherStationDataAlert dataAlert = this.getAlertDao().queryForId(stationLocalId);
        if (loadRemoteAndStore(dataAlert)) {

            if (isDateTimeWithLastHour(dataAlert.getPubDate())) {
                LocalStore.updatePreviousWeatherStationRefreshDateTime(this.getCompositeAlertsManager().getContext());
            }
            this.getCompositeAlertsManager().getAlertSubscriptionManager().confirmSubscriptionToAlertTopic(AlertType.WeatherStation);
        }
        return dataAlert;
    }

    /**
     * True when both times truncate to the same hour. For example, now 10:40 and pubDate 10:05
     * match, while pubDate 09:55 does not; a pubDate in a later hour is also false.
     */
    private boolean isDateTimeWithLastHour(DateTime dateTime) {
        DateTime currentDateTime = truncateToLastHour(DateTime.now());
        DateTime alertDateTime = truncateToLastHour(dateTime);

        return currentDateTime.isEqual(alertDateTime);
    }

    public boolean shouldTryUpdateAll() {
        Context context = this.getCompositeAlertsManager().getContext();
        DateTime previousRefreshDateTime = LocalStore.getPreviousWeatherStationAllRefreshDateTime(context);
        return shouldTryUpdate(previousRefreshDateTime);
    }

    @Override
    public boolean loadVirtualRemoteAndStoreAll() {
        boolean refreshStarted;
        if (shouldTryUpdateAll()) {
            try {
                ApiClientFactory factory = createApiClientFactory();
                AwsApiRoAlertsClient client = factory.build(AwsApiRoAlertsClient.class);

                AwsApiWeatherStationDataAlert[] apiWeatherStationList = client.weatherStationDataAlertsAllGet();

                QueryBuilder<WeatherStationDataAlert, Integer> queryBuilder = this.getAlertDao().queryBuilder();

                // One SelectArg bound into a single prepared query is rebound per station, so the
                // query is built once rather than in every loop pass.
                SelectArg nameSelectArg = new SelectArg();
                queryBuilder.where().eq("uniqueName", nameSelectArg);

                PreparedQuery<WeatherStationDataAlert> preparedQuery = queryBuilder.prepare();

                boolean loadedNew = false;
                for (AwsApiWeatherStationDataAlert apiWeatherStation : apiWeatherStationList) {
                    String stationName = apiWeatherStation.getName();
                    nameSelectArg.setValue(stationName);
                    WeatherStationDataAlert alert = this.getAlertDao().queryForFirst(preparedQuery);
                    // Stations returned by the API but absent from the local table are reported
                    // silently and skipped; nothing is inserted.
                    if (alert != null) {
                        if (updateLocalStationFromRemote(alert, apiWeatherStation)) {
                            // Once one updated station has a current-hour pubDate, loadedNew stays
                            // true and later stations are not checked for it.
                            if (!loadedNew) {
                                loadedNew = isDateTimeWithLastHour(alert.getPubDate());
                            }
                        }
                    } else {
                        Exception ex = new Exception("Weather station " + stationName + " not found locally");
                        ErrorHelper.reportCrashSilent(TAG, ex);
                    }
                }
                // The all-stations timestamp moves only when some updated station has a
                // current-hour pubDate, so stale server data leaves the bulk refresh due on the
                // next call.
                if (loadedNew) {
                    LocalStore.updatePreviousWeatherStationAllRefreshDateTime(this.getCompositeAlertsManager().getContext());
                    this.getCompositeAlertsManager().getAlertSubscriptionManager().confirmSubscriptionToAlertTopic(AlertType.WeatherStation);
                }
            } catch (SQLException ex) {
                ErrorHelper.reportCrashSilent(TAG, ex);
            }

            refreshStarted = true;
        } else {
            refreshStarted = false;
        }
        return refreshStarted;
    }

    /**
     * Asks SimpleLocationManager for the last known location and handles the answer in a callback.
     * Without a device location it falls back to the first saved additional location, and with
     * neither it does nothing. The new closest id is committed to LocalStore before the callback
     * runs.
     */
    public void refreshClosestStation(final OnClosestStationRefreshCallback onClosestStationRefreshCallback) {
        final Context context = this.getCompositeAlertsManager().getContext();
        // Read before the location request, so the comparison uses the id stored when this method
        // was called.
        final int previousStationId = LocalStore.getLastNearestWeatherStationLocalId(context);
        SimpleLocationManager locationManager = new SimpleLocationManager(context);

        locationManager.setOnRetrieveLocationCallback(new SimpleLocationManager.OnRetrieveLocationCallback() {
            @Override
            public void onLocationRetrieved(Location location) {
                Coordinate coordinate = null;

                if (location == null) {
                    List<Coordinate> additionalLocations = WeatherPreferences.getAdditionalLocations(context);
                    if (additionalLocations.size() > 0) {
                        coordinate = additionalLocations.get(0);
                    }
                } else {
                    coordinate = new Coordinate(location.getLatitude(), location.getLongitude());
                }

                if (coordinate != null) {
                    WeatherStationDataAlert closestStation = determineClosestStationToPosition(coordinate);

                    // With a null callback the new station is neither stored nor reported, and
                    // only the "unchanged" message is logged.
                    if ((null != onClosestStationRefreshCallback) && (previousStationId != closestStation.getLocalId())) {
                        Log.d(TAG, "Closest station refreshed from new location " + closestStation.getDisplayName());
                        LocalStore.setLastNearestWeatherStationLocalIdWithCommit(context, closestStation.getLocalId());
                        onClosestStationRefreshCallback.onClosestStationRefresh(closestStation);
                    } else {
                        Log.d(TAG, "Closest station unchanged even if location changed");
                    }
                }
            }
        });

        // Starts the lookup; the listener is registered above so it is in place before any result
        // arrives.
        locationManager.refreshLastKnownLocation();
    }

    /**
     * Linear scan over all stored stations, keeping the first with the smallest distance, so ties
     * keep the earlier row. Starting from Float.MAX_VALUE widened to double, any smaller distance
     * replaces it. Returns null when the table is empty.
     */
    public WeatherStationDataAlert determineClosestStationToPosition(Coordinate position) {
        double nearestStationDistance = Float.MAX_VALUE;
        WeatherStationDataAlert nearestStation = null;

        Iterator<WeatherStationDataAlert> iterator = this.getAlertDao().iterator();
        while (iterator.hasNext()) {
            WeatherStationDataAlert station = iterator.next();
            Coordinate stationPosition = station.getPosition();
            double distanceToStation = stationPosition.distanceTo(position);
            if (distanceToStation < nearestStationDistance) {
                nearestStationDistance = distanceToStation;
                nearestStation = station;
            }
        }
        return nearestStation;
    }

}
