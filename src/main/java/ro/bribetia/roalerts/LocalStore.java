/*
 * Provides static get and set pairs over one private SharedPreferences file. Each value is stored
 * under the name() of a LocalStoreKeys constant. Writes use apply, which writes asynchronously,
 * except setLastNearestWeatherStationLocalIdWithCommit, which commits before returning. Getters
 * supply defaults when nothing is stored: 0 for timestamps and counters, true for flags, and -1
 * for ids.
 */
package ro.bribetia.roalerts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import org.joda.time.DateTime;

public class LocalStore {
    /**
     * Names the preferences file; changing it makes every stored value unreachable.
     */
    private final static String LOCAL_STORE_SHARED_PREFERENES_KEY = "ro.example.avertizariromania.LOCAL_STORE";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(LOCAL_STORE_SHARED_PREFERENES_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Keys are stored by constant name, so reordering constants is harmless but renaming one
     * orphans its stored value.
     */
    private enum LocalStoreKeys {
        InstalledOn,
        AppOpenCountFromNotification,
        AlertDetailsOpenCount,
        LastAppOpenForIsNewDateTime,
        FirstTimeLaunch,
        ShowAds,
        ShownSpecialManufacturerPermissions,
        LastNearestWeatherStation,
        PreviousWeatherStationRefreshDateTime,
        PreviousWeatherStationAllRefreshDateTime,
        WarnReceiverLocationNotAvailableLocalId
    }

    public static void setInstalledOnDateTime(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        long value = DateTime.now().getMillis();
        // Stored as epoch milliseconds, the form the matching getter turns back into a DateTime.
        sharedPreferences.edit().putLong(LocalStoreKeys.InstalledOn.name(), value).apply();
    }

    public static DateTime getInstalledOnDateTime(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        // When unset, 0 yields the epoch instant, so callers see a time far in the past rather
        // than null.
        return new DateTime(sharedPreferences.getLong(LocalStoreKeys.InstalledOn.name(), 0));
    }

    public static int incrementAppOpenCountFromNotification(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        // An unset count reads as 0, so the first call stores and returns 1.
        int newValue = sharedPreferences.getInt(LocalStoreKeys.AppOpenCountFromNotification.name(), 0) + 1;
        sharedPreferences.edit().putInt(LocalStoreKeys.AppOpenCountFromNotification.name(), newValue).apply();

        return newValue;
    }

    public static int getAppOpenCountFromNotification(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        return sharedPreferences.getInt(LocalStoreKeys.AppOpenCountFromNotification.name(), 0);
    }

    public static int incrementAlertDetailsOpenCount(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        int newValue = sharedPreferences.getInt(LocalStoreKeys.AlertDetailsOpenCount.name(), 0) + 1;
        sharedPreferences.edit().putInt(LocalStoreKeys.AlertDetailsOpenCount.name(), newValue).apply();

        return newValue;
    }

    public static int getAlertDetailsOpenCount(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        return sharedPreferences.getInt(LocalStoreKeys.AlertDetailsOpenCount.name(), 0);
    }

    public static void updateLastAppOpenForIsNewDateTime(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        long value = DateTime.now().getMillis();
        sharedPreferences.edit().putLong(LocalStoreKeys.LastAppOpenForIsNewDateTime.name(), value).apply();
    }

    public static DateTime getLastAppOpenForIsNewDateTime(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        return new DateTime(sharedPreferences.getLong(LocalStoreKeys.LastAppOpenForIsNewDateTime.name(), 0));
    }

    public static boolean isFirstTimeLaunch(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        // Reads true until setFirstTimeLaunch stores false.
        return sharedPreferences.getBoolean(LocalStoreKeys.FirstTimeLaunch.name(), true);
    }

    public static void setFirstTimeLaunch(Context context, boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        sharedPreferences.edit().putBoolean(LocalStoreKeys.FirstTimeLaunch.name(), value).apply();
    }

    public static boolean isShowAds(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        return sharedPreferences.getBoolean(LocalStoreKeys.ShowAds.name(), true);
    }

    public static void setShowAds(Context context, boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        sharedPreferences.edit().putBoolean(LocalStoreKeys.ShowAds.name(), value).apply();
    }

    public static boolean isShownSpecialManufacturerPermissions(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        // Defaults to true, so this returns true before any value has been set.
        return sharedPreferences.getBoolean(LocalStoreKeys.ShownSpecialManufacturerPermissions.name(), true);
    }

    public static void setShownSpecialManufacturerPermissions(Context context, boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        sharedPreferences.edit().putBoolean(LocalStoreKeys.ShownSpecialManufacturerPermissions.name(), value).apply();
    }

    public static int getLastNearestWeatherStationLocalId(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        // Returns -1 when no station id has been stored.
        return sharedPreferences.getInt(LocalStoreKeys.LastNearestWeatherStation.name(), -1);
    }

    /**
     * SuppressLint silences the lint warning about commit; commit writes on the calling thread
     * before returning, and its boolean result is not used here.
     */
    @SuppressLint("ApplySharedPref")
    public static void setLastNearestWeatherStationLocalIdWithCommit(Context context, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        sharedPreferences.edit().putInt(LocalStoreKeys.LastNearestWeatherStation.name(), value).commit();
    }

    public static void updatePreviousWeatherStationRefreshDateTime(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        long value = DateTime.now().getMillis();
        sharedPreferences.edit().putLong(LocalStoreKeys.PreviousWeatherStationRefreshDateTime.name(), value).apply();
    }

    public static DateTime getPreviousWeatherStationRefreshDateTime(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        // Returns the epoch instant when no refresh has been recorded, so a "time since last
        // refresh" check treats it as very old.
        return new DateTime(sharedPreferences.getLong(LocalStoreKeys.PreviousWeatherStationRefreshDateTime.name(), 0));
    }

    public static void updatePreviousWeatherStationAllRefreshDateTime(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        long value = DateTime.now().getMillis();
        sharedPreferences.edit().putLong(LocalStoreKeys.PreviousWeatherStationAllRefreshDateTime.name(), value).apply();
    }

    public static DateTime getPreviousWeatherStationAllRefreshDateTime(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        return new DateTime(sharedPreferences.getLong(LocalStoreKeys.PreviousWeatherStationAllRefreshDateTime.name(), 0));
    }

    /**
     * CompositeAlertsManager stores -1 here at the start of each remote load.
     */
    public static void setWarnReceiverLocationNotAvailableLocalId(Context context, int localId) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        sharedPreferences.edit().putInt(LocalStoreKeys.WarnReceiverLocationNotAvailableLocalId.name(), localId).apply();
    }

    public static int getWarnReceiverLocationNotAvailableLocalId(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        // The -1 default matches the reset value, so "never set" and "reset" read the same.
        return sharedPreferences.getInt(LocalStoreKeys.WarnReceiverLocationNotAvailableLocalId.name(), -1);
    }
}
