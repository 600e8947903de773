/*
 * Stores the last time the maintenance tasks ran, as epoch milliseconds under one key in the
 * default shared preferences. Both public setters write through setMaintenanceTasksTime, and the
 * getter reads the same key. When nothing was ever stored, the getter returns the epoch start, so
 * a reset value and a never-written value look the same.
 */
package ro.bribetia.roalerts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.joda.time.DateTime;

public class MaintenanceTasksData {

    /**
     * Resets the last run of the tasks to 0.
     */
    public static void resetMaintenanceTasksLastRunDateTime(Context context) {
        setMaintenanceTasksTime(context, 0);
    }

    /**
     * Sets the last run of the tasks to now.
     */
    public static void updateMaintenanceTasksLastRunDateTimeToNow(Context context) {
        setMaintenanceTasksTime(context, DateTime.now().getMillis());
    }

    public static DateTime getMaintenanceTasksLastRunDateTime(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        long datetimeMillis = sharedPref.getLong(context.getString(R.string.last_run_alerts_maintenance_tasks_key), 0);
        return new DateTime(datetimeMillis);
    }

    private static void setMaintenanceTasksTime(Context context, long datetimeMillis) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(context.getString(R.string.last_run_alerts_maintenance_tasks_key), datetimeMillis);
        // apply() writes to disk asynchronously, but the in-memory preferences change at once, so
        // a read right after this in the same process already sees the new value.
        editor.apply();
    }

}
