/*
 * Static accessors over the app's default SharedPreferences, each reading one value by its
 * resource-string key. When reading or parsing throws, a getter reports the exception silently and
 * returns a hard-coded fallback, so callers get a usable value instead of an exception. The day
 * counts are stored as strings and parsed to int here. checkPreferencesAndDisplayAlert checks the
 * weather location settings and warns the user with a dialog when none is configured.
 */
package ro.bribetia.roalerts.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.weather.WeatherPreferences;

public class Preferences {
    private static final String TAG = "Preferences";

    /**
     * A fixed debug flag; while it is null, isDebugEnabled reports false.
     */
    private static Boolean debugEnabledFixed = null;

    // are notifications enabled
    public static boolean notificationsAreEnabled(Context context)
    {
        // Starts at true so notifications stay on if the lookup throws.
        boolean result = true;
        try{
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            result =
                    sharedPref.getBoolean(
                            context.getString(R.string.settings_advanced_enable_notifications_key),
                            true);
        }
        catch (Exception ex)
        {
            ErrorHelper.reportCrashSilent(TAG, ex);
        }
        return result;
    }

    public static int getMaximumDaysToKeepAlerts(Context context) {
        // Fallback of 60 days, returned when the stored string cannot be read or parsed: a stored
        // "abc" makes Integer.valueOf throw, the exception is reported, and 60 comes back.
        int maximum = 60;
        try{
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            String maximumDaysToKeepAlertsString =
                    sharedPref.getString(
                            context.getString(
                                    R.string.settings_advanced_maximum_days_to_keep_alerts_key),
                            context.getString(
                                    R.string.settings_advanced_maximum_days_to_keep_alerts_default));
            maximum = Integer.valueOf(maximumDaysToKeepAlertsString);
        }
        catch (Exception ex)
        {
            ErrorHelper.reportCrashSilent(TAG, ex);
        }
        return maximum;
    }

    public static int getMaximumDaysUntilArchiveAlerts(Context context) {

        // Fallback of 7 days, used the same way as the keep-alerts fallback when reading or
        // parsing fails.
        int maximum = 7;
        try{
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            String maximumDaysUntilArchiveAlertsString =
                    sharedPref.getString(
                            context.getString(
                                    R.string.settings_advanced_maximum_days_until_archive_alerts_key),
                            context.getString(
                                    R.string.settings_advanced_maximum_days_until_archive_alerts_default));
            maximum = Integer.valueOf(maximumDaysUntilArchiveAlertsString);
        }
        catch (Exception ex)
        {
            ErrorHelper.reportCrashSilent(TAG, ex);
        }

        return maximum;
    }

    // is notification sound enabled
    public static boolean isNotificationSoundEnabled(Context context)
    {
        // Sound stays enabled by default and whenever the lookup throws.
        boolean result = true;
        try{
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        result =
                sharedPref.getBoolean(
                        context.getString(R.string.settings_advanced_notification_sound_key),
                                true);
        }
        catch (Exception ex)
        {
            ErrorHelper.reportCrashSilent(TAG, ex);
        }
        return result;
    }

    /**
     * The alerts API address, e.g. "http://127.0.0.1:8080/release". Null while unset (or if
     * reading fails), and the client then uses the endpoint of AwsApiRoAlertsClient's @Service.
     */
    public static String getApiEndpoint(Context context)
    {
        String endpoint = null;
        try{
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            endpoint =
                    sharedPref.getString(
                            context.getString(R.string.settings_advanced_api_endpoint_key),
                            null);
        }
        catch (Exception ex)
        {
            ErrorHelper.reportCrashSilent(TAG, ex);
        }
        return endpoint;
    }

    // is debug logging enabled
    public static boolean isDebugEnabled(Context context)
    {
        // The context is not consulted; the result comes only from debugEnabledFixed.
        boolean result  = false;
        if (debugEnabledFixed != null) {
            result = debugEnabledFixed;
        }
        return result;
    }

    public static String asDebugString(Context context)
    {
        // Lists four settings, one per line, as name=value pairs. Each value is read through the
        // getters above, so a failed read shows its fallback.
        String result = "";
        result += "notificationsAreEnabled=" +
                notificationsAreEnabled(context);
        result += "\nMaximumDaysToKeepAlerts=" +
                getMaximumDaysToKeepAlerts(context);
        result += "\nisNotificationSoundEnabled=" +
                isNotificationSoundEnabled(context);
        result += "\nisDebugEnabled=" + isDebugEnabled(context);
        return result;
    }

    public static boolean checkPreferencesAndDisplayAlert(Context context,
                                                          final DialogInterface.OnClickListener onAlertDialogOkClickListener) {
        // The configuration counts as set when filtering by current location is on or at least one
        // additional location is stored.
        boolean isConfigurationSet =
                WeatherPreferences.isFilterByCurrentLocationEnabled(context) ||
                        WeatherPreferences.getAdditionalLocations(context).size() > 0;

        if (!isConfigurationSet) {
            // show() returns at once, so the caller gets the boolean before the user answers. The
            // dialog cannot be cancelled, which leaves OK as the only way to close it.
            new AlertDialog.Builder(context)
                    .setMessage(
                            R.string.check_weather_loation_current_map_message)
                    .setCancelable(false)
                    .setPositiveButton(
                            R.string.button_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The caller's listener is optional; with null, OK just
                                    // dismisses the dialog.
                                    if (onAlertDialogOkClickListener != null)
                                    {
                                        onAlertDialogOkClickListener.onClick(dialog,which);
                                    }
                                }
                            }).show();
        }
        return isConfigurationSet;
    }
}
