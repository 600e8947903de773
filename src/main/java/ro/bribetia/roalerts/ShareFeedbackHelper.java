/*
 * Opens choosers for feedback email and plain-text sharing. The feedback overloads all end in
 * startEmailActivity. When a real mail handler resolves and write permission is granted, that
 * method writes a diagnostics report and a logcat dump into the cache folder. It exposes them
 * through the FileProvider authority made of the package name plus ".provider" and attaches their
 * URIs. writeDebugTempFile gathers device data, permission and provider status, stored counters
 * and each preference group's debug string into one report. When no usable handler resolves, both
 * share methods show a toast instead of a chooser.
 */
package ro.bribetia.roalerts;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.core.NetworkUtils;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.earthquake.EarthquakePreferences;
import ro.bribetia.roalerts.preferences.Preferences;
import ro.bribetia.roalerts.travel.TravelPreferences;
import ro.bribetia.roalerts.weather.WeatherPreferences;
import ro.bribetia.roalerts.weatherstation.WeatherStationPreferences;

public class ShareFeedbackHelper {

    private static final String DEBUG_APP_INFO_FILE_NAME = "ro_alerts_info.txt";
    private static final String DEBUG_LOGCAT_FILE_NAME = "ro_alerts_logcat.txt";
    private static final String TAG = "ShareFeedbackHelper";

    /**
     * The email goes to a single recipient. alertDebugInfo may be null and is used only inside the
     * diagnostics file, never in the body. Resolving the intent against installed apps tells
     * whether anything can take it. A result equal to the platform fallback component counts the
     * same as no result.
     */
    @SuppressWarnings("JavaDoc")
    public static void startEmailActivity(Activity activity, int sendThrouthTextResourceId, String sendToEmail,
                                          String subject, String bodyText, String alertDebugInfo) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("plain/text");

        ComponentName supportedActivityName = emailIntent.resolveActivity(activity.getPackageManager());
        ComponentName unsupportedActivityName = ComponentName.unflattenFromString("com.android.fallback/.Fallback");

        boolean hasMail = supportedActivityName != null && !supportedActivityName.equals(unsupportedActivityName);
        if (hasMail) {
            final String[] sendToEmailArray = {sendToEmail};
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, sendToEmailArray);

            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

            // Stays equal to bodyText unless at least one attachment is added below.
            String effectiveBodyText = bodyText;

            // Without this permission no files are attempted and the body stays unchanged. Both
            // attachments go to the app's own cache folder, readable only through the URI grant.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                // The alert info file is tried before the logcat dump, so when both succeed it is
                // the first attachment. Each helper catches its own failures, so the list ends
                // with zero, one or two URIs.
                ArrayList<Uri> fileUris = new ArrayList<>();
                tryAttachAlertInfoAsTextFile(activity, alertDebugInfo, fileUris);
                tryAttachLogcatFile(activity, fileUris);

                if (fileUris.size() > 0) {
                    emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
                    // The read grant lets the chosen mail app open the FileProvider content URIs;
                    // without it the receiving app could not read the attachments.
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The attachment note is prepended only when at least one file made it into
                    // the list, so the body never mentions attachments that are absent.
                    effectiveBodyText = activity.getString(R.string.feedback_message_attachement_note) + bodyText;
                }
            }

            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, effectiveBodyText);

            // The chooser title comes from the caller's string resource id, so each entry point
            // can word it differently.
            activity.startActivity(Intent.createChooser(emailIntent,
                    activity.getString(sendThrouthTextResourceId)));
        } else {
            Toast.makeText(activity, R.string.no_email_aplication_text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dumps the current logcat into a fixed file in the app's cache folder and adds its content
     * URI once the dump has ended. Any failure is reported and adds nothing to fileUris.
     */
    private static void tryAttachLogcatFile(Activity activity, ArrayList<Uri> fileUris) {
        try {
            File logcatFile = new File(activity.getCacheDir(),
                    DEBUG_LOGCAT_FILE_NAME);

            // waitFor blocks the calling thread until logcat exits. The exit code is never
            // checked, so a URI is added whenever exec and waitFor return without an exception.
            Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-f", logcatFile.getAbsolutePath()}).waitFor();

            // getUriForFile throws IllegalArgumentException when no configured provider path
            // covers the cache folder; the catch below turns that into a silent report and no
            // attachment.
            Uri logcatFileUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", logcatFile);
            fileUris.add(logcatFileUri);
        } catch (Exception ex) {
            ErrorHelper.reportCrashSilent(TAG, ex);
        }
    }

    /**
     * Writes the report to a fixed cache file and adds its URI only when writeDebugTempFile
     * returns true. Runtime exceptions that escape the writer, and FileProvider failures, are
     * reported here and add nothing.
     */
    private static void tryAttachAlertInfoAsTextFile(Activity activity, String debugInfo, ArrayList<Uri> fileUris) {
        try {
            File alertInfoFile = new File(activity.getCacheDir(),
                    DEBUG_APP_INFO_FILE_NAME);
            boolean written = writeDebugTempFile(alertInfoFile, activity, debugInfo);
            if (written) {
                Uri alertInfoFileUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", alertInfoFile);
                fileUris.add(alertInfoFileUri);
            }
        } catch (Exception ex) {
            ErrorHelper.reportCrashSilent(TAG, ex);
        }
    }

    /**
     * With no debug info, the report written later has no caller-supplied section.
     */
    @SuppressWarnings("JavaDoc")
    public static void startFeedbackEmailActivity(Activity activity, int sendThrouthTextResourceId, String alertSubject, String alertBody) {
        startFeedbackEmailActivity(activity, sendThrouthTextResourceId, alertSubject, alertBody, null);
    }

    /**
     * Fills in the recipient from the feedback_email string resource and passes everything else to
     * startEmailActivity unchanged.
     */
    @SuppressWarnings("JavaDoc")
    public static void startFeedbackEmailActivity(Activity activity, int sendThrouthTextResourceId, String alertSubject, String alertBody, String alertDebugInfo) {
        startEmailActivity(activity, sendThrouthTextResourceId, activity.getString(R.string.feedback_email), alertSubject, alertBody, alertDebugInfo);
    }

    /**
     * The report is built from "Key=value" lines, in sections separated by blank lines. It returns
     * false only on IOException; any other exception propagates to the caller's catch.
     */
    private static boolean writeDebugTempFile(File alertDebugInfoOutFile, Context context, String debugInfo) {
        boolean result = true;
        FileOutputStream fileStream;
        try {
            // The result of delete is ignored; FileOutputStream creates or truncates the file
            // either way.
            alertDebugInfoOutFile.delete();

            fileStream = new FileOutputStream(alertDebugInfoOutFile);

            // The writer uses the platform default charset. Closing it at the end also closes
            // fileStream and flushes the buffered text.
            final OutputStreamWriter file = new OutputStreamWriter(fileStream);

            file.write("DateTime=");
            file.write(DateTime.now().toString());
            file.write("\n");
            file.write("\n");

            // The caller-supplied section is written only when it is not null, so the feedback
            // path without debug info goes straight to PhoneInfo.
            if(debugInfo != null){
                file.write(debugInfo);
                file.write("\n");
                file.write("\n");
            }

            file.write("PhoneInfo:\n");
            file.write("Build.MANUFACTURER=");
            file.write(android.os.Build.MANUFACTURER);
            file.write("\n");

            file.write("Build.MODEL=");
            file.write(android.os.Build.MODEL);
            file.write("\n");

            file.write("BuildConfig.VERSION_NAME=");
            file.write("1.37");
            file.write("\n");

            file.write("BuildConfig.VERSION_CODE=");
            file.write(String.valueOf(137));
            file.write("\n");

            file.write("android.os.Build.VERSION.SDK_INT=");
            file.write(String.valueOf(Build.VERSION.SDK_INT));
            file.write("\n");

            file.write("DisplayLanguage=");
            file.write(Locale.getDefault().getDisplayLanguage());
            file.write("\n");
            file.write("\n");

            file.write("Status:\n");

            // Each check writes true or false for one permission, and neither value changes what
            // gets written after it.
            boolean isPermissionRequiredToFetchGoodLocationGiven =
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED;
            file.write("ACCESS_FINE_LOCATION has PERMISSION_GRANTED=" + isPermissionRequiredToFetchGoodLocationGiven);
            file.write("\n");

            boolean isPermissionRequiredToCallInternetServicesGiven =
                    ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET)
                            == PackageManager.PERMISSION_GRANTED;
            file.write("INTERNET has PERMISSION_GRANTED=" + isPermissionRequiredToCallInternetServicesGiven);
            file.write("\n");

            boolean isPermissionRequiredToCallNetworkSvcGiven =
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
                            == PackageManager.PERMISSION_GRANTED;
            file.write("ACCESS_NETWORK_STATE has PERMISSION_GRANTED=" + isPermissionRequiredToCallNetworkSvcGiven);
            file.write("\n");

            file.write("GPS_PROVIDER on=");

            // The GPS, network provider and Play Services probes each have their own try. On
            // failure, the value after "=" is left blank, but the newline and every later section
            // are still written.
            try {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean gpsOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                file.write(String.valueOf(gpsOn));
            } catch (Exception ex) {
                //ignored
            }
            file.write("\n");

            file.write("NETWORK_PROVIDER on=");

            try {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean networkOn = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                file.write(String.valueOf(networkOn));
            } catch (Exception ex) {
                //ignored
            }
            file.write("\n");

            file.write("isGooglePlayServicesAvailable=");

            try {
                int gcmCheckResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                boolean gcmAvailable = gcmCheckResult == ConnectionResult.SUCCESS;
                file.write(String.valueOf(gcmAvailable));
            } catch (Exception ex) {
                //ignored
            }
            file.write("\n");

            file.write("NetworkAvailable=");

            // From here on, the NetworkUtils and LocalStore reads have no try of their own. A
            // runtime exception from one of them stops the report and is not caught by the
            // IOException handler below.
            boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);
            file.write(String.valueOf(networkAvailable));
            file.write("\n");
            file.write("\n");

            file.write("Other Info/Status:\n");

            file.write("InstalledOn=");
            file.write(LocalStore.getInstalledOnDateTime(context).toString());
            file.write("\n");

            file.write("AppOpenCountFromNotification=");
            file.write(String.valueOf(LocalStore.getAppOpenCountFromNotification(context)));
            file.write("\n");

            file.write("AlertDetailsOpenCount=");
            file.write(String.valueOf(LocalStore.getAlertDetailsOpenCount(context)));
            file.write("\n");

            file.write("LastAppOpenForIsNewDateTime=");
            file.write(LocalStore.getLastAppOpenForIsNewDateTime(context).toString());

            file.write("\n");

            file.write("ShowAds=");
            file.write(String.valueOf(LocalStore.isShowAds(context)));
            file.write("\n");

            file.write("ShownSpecialManufacturerPermissions=");
            file.write(String.valueOf(LocalStore.isShownSpecialManufacturerPermissions(context)));
            file.write("\n");

            file.write("LastNearestWeatherStationLocalId=");
            file.write(String.valueOf(LocalStore.getLastNearestWeatherStationLocalId(context)));
            file.write("\n");

            file.write("PreviousWeatherStationRefreshDateTime=");
            file.write(LocalStore.getPreviousWeatherStationRefreshDateTime(context).toString());
            file.write("\n");

            file.write("PreviousWeatherStationAllRefreshDateTime=");
            file.write(LocalStore.getPreviousWeatherStationAllRefreshDateTime(context).toString());
            file.write("\n");

            file.write("WarnReceiverLocationNotAvailableLocalId=");
            file.write(String.valueOf(LocalStore.getWarnReceiverLocationNotAvailableLocalId(context)));
            file.write("\n");
            file.write("\n");

            file.write("WarnReceiverLocationNotAvailableLocalId=");
            file.write(String.valueOf(LocalStore.getWarnReceiverLocationNotAvailableLocalId(context)));
            file.write("\n");
            file.write("\n");

            file.write("MaintenanceTasksLastRunDateTime=");
            // The getter returns the epoch instant when the tasks never ran or were reset, so the
            // report shows a 1970 timestamp in those cases.
            file.write(MaintenanceTasksData.getMaintenanceTasksLastRunDateTime(context).toString());
            file.write("\n");
            file.write("\n");

            file.write("Preferences:\n");
            file.write(Preferences.asDebugString(context));
            file.write("\n");
            file.write("\n");

            file.write("WeatherPreferences:\n");
            file.write(WeatherPreferences.asDebugString(context));
            file.write("\n");
            file.write("\n");

            file.write("TravelPreferences:\n");
            file.write(TravelPreferences.asDebugString(context));
            file.write("\n");
            file.write("\n");

            file.write("EarthquakePreferences:\n");
            file.write(EarthquakePreferences.asDebugString(context));
            file.write("\n");
            file.write("\n");

            file.write("WeatherStationPreferences:\n");
            file.write(WeatherStationPreferences.asDebugString(context));
            file.write("\n");
            file.write("\n");

            // A fresh manager reports whether the subscription for each of the four alert types is
            // confirmed, in the order Weather, Travel, Earthquake, WeatherStation.
            AlertSubscriptionManager alertSubscriptionManager = new AlertSubscriptionManager(context);

            file.write("SubscriptionToAlertTopicConfirmed:\n");
            file.write("Weather=");
            file.write(String.valueOf(alertSubscriptionManager.isSubscriptionToAlertTopicConfirmed(AlertType.Weather)));
            file.write("\n");
            file.write("Travel=");
            file.write(String.valueOf(alertSubscriptionManager.isSubscriptionToAlertTopicConfirmed(AlertType.Travel)));
            file.write("\n");
            file.write("Earthquake=");
            file.write(String.valueOf(alertSubscriptionManager.isSubscriptionToAlertTopicConfirmed(AlertType.Earthquake)));
            file.write("\n");
            file.write("WeatherStation=");
            file.write(String.valueOf(alertSubscriptionManager.isSubscriptionToAlertTopicConfirmed(AlertType.WeatherStation)));
            file.write("\n");
            file.write("\n");

            // result stays true only if every write above and this close complete without an
            // IOException.
            file.close();
        } catch (IOException ex) {
            ErrorHelper.reportCrashSilent(TAG, ex);
            result = false;
        }

        return result;
    }

    /**
     * The standard problem-report entry: chooser title, subject and body all come from resources,
     * and only the debug info differs between callers.
     */
    public static void startFeedbackEmailActivity(Activity activity, String alertDebugInfo) {
        startFeedbackEmailActivity(activity, R.string.send_feedback_chooser_alert_text,
                activity.getString(R.string.problem_feedback_message_alert_subject),
                activity.getString(R.string.problem_feedback_message_alert_text),
                alertDebugInfo);
    }

    /**
     * Uses the same fallback check as startEmailActivity, but sends ACTION_SEND with no recipient
     * and no attachments, so no permission or file work is involved.
     */
    public static void startTextShareActivity(Context context, String subject, String textToSend) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");

        ComponentName supportedActivityName = emailIntent.resolveActivity(context.getPackageManager());
        ComponentName unsupportedActivityName = ComponentName.unflattenFromString("com.android.fallback/.Fallback");

        boolean hasMail = supportedActivityName != null && !supportedActivityName.equals(unsupportedActivityName);
        if (hasMail) {
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, textToSend);
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.share_using)));
        } else {
            Toast.makeText(context, R.string.no_share_aplication_text, Toast.LENGTH_LONG).show();
        }
    }
}
