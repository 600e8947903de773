/*
 * Routes alert operations to one handler per AlertType. Each handler is built on first use through
 * AlertManagerMaker and cached in a map, so one manager instance keeps a single handler per type.
 * Bulk operations (archive, mark viewed, delete, remote load) loop over
 * AlertType.AllRemoteNonAggregate and forward to each handler. Queries merge the per-type results
 * into one list. The database helper, the handler map and the places handler are shared state,
 * reached through synchronized accessors. runMaintenanceTasks runs cleanup at most once per six
 * hours, deleting old alerts before archiving older ones.
 */
package ro.bribetia.roalerts;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.core.AlertManagerHandler;
import ro.bribetia.roalerts.core.PlacesManagerHandler;
import ro.bribetia.roalerts.core.model.Alert;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.preferences.Preferences;
import ro.bribetia.roalerts.storage.LocalDatabaseHelper;
import ro.bribetia.roalerts.ui.AlertListFilter;

public class CompositeAlertsManager {
    private static final String TAG = "CompositeAlertsManager";

    private final Context context;

    private final AlertSubscriptionManager alertSubscriptionManager;

    /**
     * Not final because getLocalDatabaseHelper and cleanLocalDatabaseHelper replace it with a
     * helper from OpenHelperManager.
     */
    private LocalDatabaseHelper localDatabaseHelper;

    /**
     * Lazily filled cache keyed by alert type; read and written only inside the synchronized
     * getManagerHandler.
     */
    private HashMap<AlertType, AlertManagerHandler> alertManagerHandlers;

    /**
     * Stays null until the first getPlacesManagerHandler call creates it with this manager.
     */
    private PlacesManagerHandler placesManagerHandler;

    public CompositeAlertsManager(Context context, LocalDatabaseHelper localDatabaseHelper) {
        this.context = context;
        this.localDatabaseHelper = localDatabaseHelper;

        this.alertManagerHandlers = new HashMap<>();

        this.alertSubscriptionManager = new AlertSubscriptionManager(context);
    }

    public Context getContext() {
        return context;
    }

    public AlertSubscriptionManager getAlertSubscriptionManager() {
        return alertSubscriptionManager;
    }

    /**
     * Returns the held helper, but swaps in a fresh one from OpenHelperManager when the held one
     * reports it is closed. Callers should fetch it through this method each time rather than keep
     * a reference, because the held helper may be replaced. Synchronization stops two threads from
     * both replacing it.
     */
    public synchronized LocalDatabaseHelper getLocalDatabaseHelper() {
        if (!localDatabaseHelper.isOpen()) {
            localDatabaseHelper = OpenHelperManager.getHelper(getContext(), LocalDatabaseHelper.class);
        }

        return localDatabaseHelper;
    }

    /**
     * Replaces the helper unconditionally, without checking whether the current one is still open.
     */
    public synchronized void cleanLocalDatabaseHelper() {
        localDatabaseHelper = OpenHelperManager.getHelper(getContext(), LocalDatabaseHelper.class);
    }

    /**
     * The first call for a type builds its handler, passing this manager in, and stores it. Later
     * calls return the cached instance. Synchronization keeps two concurrent first calls from
     * creating two handlers for one type.
     */
    public synchronized AlertManagerHandler getManagerHandler(AlertType alertType) {
        if (!alertManagerHandlers.containsKey(alertType)) {
            AlertManagerHandler handler = AlertManagerMaker.createAlertManagerHandler(alertType, this);
            alertManagerHandlers.put(alertType, handler);
        }

        return alertManagerHandlers.get(alertType);
    }

    public synchronized PlacesManagerHandler getPlacesManagerHandler() {
        if (placesManagerHandler == null) {
            placesManagerHandler = new PlacesManagerHandler(this);
        }
        return placesManagerHandler;
    }

    /**
     * Dispatches by the alert's own type, so a handler is created for that type if none exists
     * yet.
     */
    public void markAsArchived(Alert alert) {
        AlertManagerHandler handler = getManagerHandler(alert.getType());
        handler.markAsArchived(alert);
    }

    public void markAllAsArchived() {
        for (AlertType alertType : AlertType.AllRemoteNonAggregate) {
            AlertManagerHandler handler = getManagerHandler(alertType);
            handler.markAllAsArchived();
        }
    }

    public void markAllAsViewed() {
        for (AlertType alertType : AlertType.AllRemoteNonAggregate) {
            AlertManagerHandler handler = getManagerHandler(alertType);
            handler.markAllAsViewed();
        }
    }

    /**
     * The cutoff is local midnight today minus intervalDays, so the hour of the call does not
     * matter. For example, with 7 on the 10th at any hour, the cutoff is 00:00 on the 3rd.
     */
    private void markAllOlderAsArchived(int intervalDays) {
        DateTime maxDateTime = DateTime.now().withTimeAtStartOfDay().minusDays(intervalDays);

        for (AlertType alertType : AlertType.AllRemoteNonAggregate) {
            AlertManagerHandler handler = getManagerHandler(alertType);
            handler.markAllOlderAsArchived(maxDateTime);
        }
    }

    /**
     * Computes the same midnight-based cutoff as markAllOlderAsArchived, then delegates to the
     * DateTime overload.
     */
    private void deleteAllOlderThan(int intervalDays) {
        DateTime maxDateTime = DateTime.now().withTimeAtStartOfDay().minusDays(intervalDays);

        deleteAllOlderThan(maxDateTime);
    }

    public void deleteAllOlderThan(DateTime maxDateTime) {
        for (AlertType alertType : AlertType.AllRemoteNonAggregate) {
            AlertManagerHandler handler = getManagerHandler(alertType);
            handler.deleteAllAlertsOlderThan(maxDateTime);
        }
    }

    public void deleteAllArchived() {
        for (AlertType alertType : AlertType.AllRemoteNonAggregate) {
            AlertManagerHandler handler = getManagerHandler(alertType);
            handler.deleteAllArchivedAlerts();
        }
    }

    public int loadImmediateFromRemoteAndStoreAllNotLoaded() {
        // Resets the stored warning id to -1, the same value the getter returns when nothing is
        // stored, before any handler loads.
        LocalStore.setWarnReceiverLocationNotAvailableLocalId(context, -1);

        int changedAlertsCount = 0;

        for (AlertType alertType : AlertType.AllRemoteNonAggregate) {
            AlertManagerHandler handler = getManagerHandler(alertType);

            // Adds each handler's count of changed alerts; the total covers every remote
            // non-aggregate type.
            changedAlertsCount += handler.loadImmediateFromRemoteAndStoreAllNotLoaded();
        }

        return changedAlertsCount;
    }

    /**
     * Iterates AllNonAggregate rather than the remote-only set used by the bulk operations.
     */
    public List<Alert> queryAlertsByFilter(AlertListFilter filter) {
        List<Alert> all = new ArrayList<>();

        for (AlertType alertType : AlertType.AllNonAggregate) {
            // A filter type of All lets every type through; any other value keeps only the
            // matching type's handler.
            if (filter.getAlertType() != AlertType.All && filter.getAlertType() != alertType) {
                continue;
            }

            AlertManagerHandler managerHandler = getManagerHandler(alertType);
            List<Alert> alertArrayList = managerHandler.queryAlertsByFilter(filter);

            all.addAll(alertArrayList);
        }

        // Sorting happens after merging, so the final order comes from the comparator rather than
        // from type iteration order.
        Collections.sort(all, Alert.COMPARATOR_BY_DEVICE_RECEIVED_DATETIME);

        return all;
    }

    public List<Alert> queryAlertsToNotify() {
        List<Alert> all = new ArrayList<>();

        // Collects NOT_VIEWED alerts of each notifying type; the list is left unsorted, in type
        // iteration order.
        for (AlertType alertType : AlertType.AllWithNotification) {
            AlertManagerHandler managerHandler = getManagerHandler(alertType);
            List<Alert> alertArrayList = managerHandler.queryAlertsByFilter(AlertListFilter.NOT_VIEWED);

            all.addAll(alertArrayList);
        }

        return all;
    }

    public void runMaintenanceTasks() {
        DateTime lastRunDateTime = MaintenanceTasksData.getMaintenanceTasksLastRunDateTime(getContext());

        // Runs only if the last run was more than six hours ago. For example, with a last run at
        // 08:00, a call at 13:59 skips and a call at 14:01 runs.
        if (lastRunDateTime.isBefore(DateTime.now().minusHours(6))) {
            Log.i(TAG, "Running maintenance tasks");

            // Deleting first means the archive pass does not touch alerts that are about to be
            // removed.
            deleteAllOlderThan(Preferences.getMaximumDaysToKeepAlerts(getContext()));

            markAllOlderAsArchived(Preferences.getMaximumDaysUntilArchiveAlerts(getContext()));

            // The timestamp is written only after both passes return, so if either pass throws,
            // the next call tries again.
            MaintenanceTasksData.updateMaintenanceTasksLastRunDateTimeToNow(getContext());
        }
    }
}
