/*
 * Keeps a local ORMLite table of one alert subtype A in step with the server. createNewAlert
 * inserts a placeholder row for a server id not yet seen, with loaded set to false.
 * loadImmediateFromRemoteAndStoreAllNotLoaded later passes each such row to the subclass's
 * loadRemoteAndStore to fill it in. The other methods mark, delete and query rows through a DAO
 * fetched from the shared manager's database helper on every call. SQLExceptions from the query
 * and update builders are reported through ErrorHelper and swallowed, so list queries return null
 * instead of throwing.
 */
package ro.bribetia.roalerts.core;

import android.util.Log;

import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.CompositeAlertsManager;
import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.core.model.Alert;
import ro.bribetia.roalerts.preferences.Preferences;
import ro.bribetia.roalerts.ui.AlertListFilter;
import ro.bribetia.roalerts.ui.BooleanFilterState;
import ro.bribetia.roalerts.weatherstation.model.WeatherStationDataAlert;

public abstract class AlertManagerHandler<A extends Alert> {

    private static final String TAG = "AlertManagerHandler";

    private final CompositeAlertsManager compositeAlertsManager;

    public AlertManagerHandler(CompositeAlertsManager compositeAlertsManager) {
        this.compositeAlertsManager = compositeAlertsManager;
    }

    /**
     * If the helper throws IllegalStateException, it is cleaned through the manager and the DAO is
     * requested once more; a second failure propagates. Synchronized on this handler, so only one
     * thread at a time runs this reset-and-retry path.
     */
    protected synchronized RuntimeExceptionDao<A, Integer> getAlertDao() {
        RuntimeExceptionDao<A, Integer> alertDao;
        try {
            alertDao = getCompositeAlertsManager().getLocalDatabaseHelper().getRuntimeExceptionDao(getAlertClass());
        } catch (IllegalStateException e) {
            compositeAlertsManager.cleanLocalDatabaseHelper();
            alertDao = getCompositeAlertsManager().getLocalDatabaseHelper().getRuntimeExceptionDao(getAlertClass());
        }
        return alertDao;
    }

    // region Access
    public CompositeAlertsManager getCompositeAlertsManager() {
        return compositeAlertsManager;
    }

    /**
     * A factory for the alerts API client, pointed at the endpoint setting when one is set.
     */
    protected ApiClientFactory createApiClientFactory() {
        // The endpoint is read from preferences on every call, so a changed setting applies to the
        // next factory built.
        return new ApiClientFactory().endpoint(Preferences.getApiEndpoint(getCompositeAlertsManager().getContext()));
    }
    // endregion

    // region Alert creation
    public A createNewAlert(String serverId) {
        // Returns null both when a row for this server id already exists and when A cannot be
        // instantiated, so a non-null result always means a new row was inserted.
        A alert = null;
        try {
            // Server ids are matched against the hash column; a null result from a failed query
            // counts as no match, so a new row is inserted.
            List<A> alerts = queryWithServerId(serverId);
            if (alerts == null || alerts.size() == 0) {
                // Needs A to have an accessible no-argument constructor; otherwise the exception
                // is reported and null is returned.
                alert = getAlertClass().newInstance();
                alert.setServerId(serverId);
                alert.setLoaded(false);
                alert.setDeviceReceivedDateTime(DateTime.now());
                // The log line below reads localId after create has stored the row.
                getAlertDao().create(alert);
                Log.d(TAG, "Created new alert not loaded for serverId=" + serverId + " with localId=" + alert.getLocalId());
            } else {
                Log.d(TAG, "Alert with serverId=" + serverId + " already exists");
            }
        } catch (InstantiationException e) {
            ErrorHelper.reportCrashSilent(TAG, e);
        } catch (IllegalAccessException e) {
            ErrorHelper.reportCrashSilent(TAG, e);
        }
        return alert;
    }
    // endregion

    // region Load
    private void loadRemoteAndStore(List<A> alerts) {
        // The boolean from each call is not checked, so the loop goes on whether or not a single
        // alert loaded.
        for (A alert : alerts) {
            loadRemoteAndStore(alert);
        }
    }

    public abstract boolean loadRemoteAndStore(A alert);

    public interface OnRefreshCallback {
        public void onRefresh(Exception e, WeatherStationDataAlert weatherStationDataAlert);
    }

    /**
     * The base version does nothing and reports false; types that refresh virtual alerts override
     * it.
     */
    public boolean refreshVirtualFromRemoteIfOld(OnRefreshCallback callback) {
        return false;
    }

    public boolean loadVirtualRemoteAndStoreAll() {
        return false;
    }

    /**
     * Counts rows attempted, not rows that loaded: with 3 unloaded rows where one load fails, this
     * still returns 3. A failed query gives null and a count of 0.
     */
    public int loadImmediateFromRemoteAndStoreAllNotLoaded() {
        List<A> alertList = queryAllNotLoaded();
        int count = 0;
        if (alertList != null) {
            Log.d(TAG, "loadImmediateFromRemoteAndStoreAllNotLoaded [" + getAlertClass().getName() + "] alert list size=" + alertList.size());
            loadRemoteAndStore(alertList);
            count = alertList.size();
        } else {
            Log.d(TAG, "loadImmediateFromRemoteAndStoreAllNotLoaded [" + getAlertClass().getName() + "] alert list size=0");
        }
        return count;
    }
    // endregion

    // region Query
    private List<A> queryAllNotLoaded() {
        // Returns null on a query error, which the caller treats like an empty table.
        List<A> result = null;
        try {
            QueryBuilder<A, Integer> queryBuilder = getAlertDao().queryBuilder();
            queryBuilder.where().eq("loaded", false);
            PreparedQuery<A> p = queryBuilder.prepare();
            result = getAlertDao().query(p);
        } catch (SQLException e) {
            ErrorHelper.reportCrashSilent(TAG, e);
        }
        return result;
    }

    private List<A> queryWithServerId(String serverId) {
        List<A> result = null;
        try {
            QueryBuilder<A, Integer> queryBuilder = getAlertDao().queryBuilder();
            queryBuilder.where().eq("hash", serverId);
            PreparedQuery<A> p = queryBuilder.prepare();
            result = getAlertDao().query(p);
        } catch (SQLException e) {
            ErrorHelper.reportCrashSilent(TAG, e);
        }
        return result;
    }

    /**
     * Only rows not yet archived are touched, so rows already archived are not rewritten.
     */
    public void markAllAsArchived() {
        try {
            UpdateBuilder<A, Integer> updateBuilder = getAlertDao().updateBuilder();
            updateBuilder.updateColumnValue("archived", true);
            updateBuilder.where().eq("archived", false);
            updateBuilder.update();
        } catch (SQLException e) {
            ErrorHelper.reportCrashSilent(TAG, e);
        }
    }

    public void markAllAsViewed() {
        try {
            UpdateBuilder<A, Integer> updateBuilder = getAlertDao().updateBuilder();
            updateBuilder.updateColumnValue("viewed", true);
            updateBuilder.where().eq("viewed", false);
            updateBuilder.update();
        } catch (SQLException e) {
            ErrorHelper.reportCrashSilent(TAG, e);
        }
    }

    public void markAsViewed(A alert) {
        alert.setViewed(true);
        getAlertDao().update(alert);
    }

    public void markAsArchived(A alert) {
        alert.setArchived(true);
        getAlertDao().update(alert);
    }

    /**
     * pubDate is compared as epoch milliseconds and the bound is inclusive: an unarchived alert
     * published exactly at dateTime is archived as well.
     */
    public void markAllOlderAsArchived(DateTime dateTime) {
        try {
            UpdateBuilder<A, Integer> updateBuilder = getAlertDao().updateBuilder();
            updateBuilder.updateColumnValue("archived", true);
            updateBuilder.where().eq("archived", false).and().le("pubDate", dateTime.getMillis());
            updateBuilder.update();
        } catch (SQLException e) {
            ErrorHelper.reportCrashSilent(TAG, e);
        }
    }

    /**
     * Deletes by date alone, whatever the viewed or archived state; the bound is inclusive, as in
     * markAllOlderAsArchived.
     */
    public void deleteAllAlertsOlderThan(DateTime dateTime) {
        try {
            DeleteBuilder<A, Integer> deleteBuilder = getAlertDao().deleteBuilder();
            deleteBuilder.where().le("pubDate", dateTime.getMillis());
            deleteBuilder.delete();
        } catch (SQLException e) {
            ErrorHelper.reportCrashSilent(TAG, e);
        }
    }

    public void deleteAllArchivedAlerts() {
        try {
            DeleteBuilder<A, Integer> deleteBuilder = getAlertDao().deleteBuilder();
            deleteBuilder.where().eq("archived", true);
            deleteBuilder.delete();
        } catch (SQLException e) {
            ErrorHelper.reportCrashSilent(TAG, e);
        }
    }


    /**
     * Each condition is added without a join, and where.and(whereCount) then combines the last
     * whereCount clauses into one AND. whereCount starts at 1 for loaded=true. Example: viewed No,
     * archived unset, text "ploaie", notify Yes gives four clauses and and(4); with no filter set
     * only one clause exists, so no and call is made.
     */
    private QueryBuilder<A, Integer> buildQueryAlertsByFilter(RuntimeExceptionDao<A, Integer> alertDao, AlertListFilter filter) throws SQLException {
        // false means descending, so the newest alerts come first.
        QueryBuilder<A, Integer> builder = alertDao.queryBuilder().orderBy("pubDate", false);
        Where<A, Integer> where = builder.where();
        where.eq("loaded", true);
        int whereCount = 1;
        // viewed
        if (filter.getViewed() == BooleanFilterState.Yes) {
            where.eq("viewed", true);
            whereCount++;
        } else if (filter.getViewed() == BooleanFilterState.No) {
            where.eq("viewed", false);
            whereCount++;
        }
        // archived
        if (filter.getArchived() == BooleanFilterState.Yes) {
            where.eq("archived", true);
            whereCount++;
        } else if (filter.getArchived() == BooleanFilterState.No) {
            where.eq("archived", false);
            whereCount++;
        }
        // text
        if (!filter.getText().isEmpty()) {
            where.like("events", new SelectArg("%" + filter.getText() + "%"));
            whereCount++;
        }
        // notify
        if (filter.getNotify() == BooleanFilterState.Yes) {
            where.eq("notify", true);
            whereCount++;
        } else if (filter.getNotify() == BooleanFilterState.No) {
            where.eq("notify", false);
            whereCount++;
        }
        if (whereCount > 1) {
            where.and(whereCount);
        }
        // At most 999 rows are returned: the newest ones, given the descending order.
        builder.limit(999L);
        return builder;
    }

    public List<A> queryAlertsByFilter(AlertListFilter filter) {
        List<A> result = null;
        RuntimeExceptionDao<A, Integer> alertDao = getAlertDao();
        try {
            QueryBuilder<A, Integer> builder = buildQueryAlertsByFilter(alertDao, filter);
            PreparedQuery<A> p = builder.prepare();
            result = alertDao.query(p);
        } catch (SQLException e) {
            ErrorHelper.reportCrashSilent(TAG, e);
        }
        return result;
    }

    /**
     * Query local storage.
     */
    public List<A> queryRecent(DateTime recent) {
        // Only loaded rows published strictly after recent are returned, in no set order; and(2)
        // joins the two clauses.
        List<A> result = null;
        RuntimeExceptionDao<A, Integer> alertDao = getAlertDao();
        try {
            QueryBuilder<A, Integer> builder = alertDao.queryBuilder();
            Where<A, Integer> where = builder.where();
            where.eq("loaded", true);
            where.gt("pubDate", recent.getMillis());
            where.and(2);
            PreparedQuery<A> p = builder.prepare();
            result = alertDao.query(p);
        } catch (SQLException e) {
            ErrorHelper.reportCrashSilent(TAG, e);
        }
        return result;
    }
    // endregion

    // region Get
    public A load(int localId) {
        // ORMLite returns null when no row has this id.
        return getAlertDao().queryForId(localId);
    }
    // endregion

    protected abstract Class<A> getAlertClass();
}
