/*
 * Receives push messages whose data carries an alert hash and an alert type name, checks them, and
 * creates a local alert through the handler for that type. After a location refresh, it loads all
 * not-yet-loaded alerts from remote on a background thread and broadcasts when any arrived. When
 * there is no network, or the load fails with a client or API error, it schedules a job to load
 * them later. The database helper and CompositeAlertsManager are created lazily, shared by all
 * messages this service instance handles, and dropped in onDestroy. Errors are reported silently
 * rather than thrown out of the callbacks.
 */
package ro.bribetia.roalerts;

import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import ro.bribetia.roalerts.core.AlertManagerHandler;
import ro.bribetia.roalerts.core.NetworkUtils;
import ro.bribetia.roalerts.core.model.Alert;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.networkjob.RemoteLoadAllNotLoadedOnNetworkAvailableJob;
import ro.bribetia.roalerts.preferences.Preferences;
import ro.bribetia.roalerts.spatial.SimpleLocationManager;
import ro.bribetia.roalerts.storage.LocalDatabaseHelper;

public class AlertMessageReceiverService extends FirebaseMessagingService {

    private static final String TAG = "AlertMsgReceiverServ";

    /**
     * Keys read from the message data map. The hash and type keys are required, and the test key
     * is optional.
     */
    private static final String HASH_DATA_KEY = "hash";
    private static final String TYPE_DATA_KEY = "type";
    private static final String TEST_DATA_KEY = "test";

    private LocalDatabaseHelper localDatabaseHelper = null;
    private CompositeAlertsManager compositeAlertsManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {

            super.onMessageReceived(remoteMessage);

            String hash = remoteMessage.getData().get(HASH_DATA_KEY);
            String type = remoteMessage.getData().get(TYPE_DATA_KEY);

            // A message missing either value, or carrying an empty one, is reported and dropped
            // without creating an alert.
            if (hash == null || hash.isEmpty() || type == null || type.isEmpty()) {
                ErrorHelper.reportCrashSilent(TAG, new Exception("Message received by AlertMessageReceiverService without hash or type " + getRemoteMessageDebugDetails(remoteMessage)));
                return;
            }

            boolean isTest = false;
            String test = remoteMessage.getData().get(TEST_DATA_KEY);
            // Any non-empty value marks a test message, whatever its content.
            if (test != null && !test.isEmpty()) {
                isTest = true;
            }

            Log.d(TAG, "onMessageReceived type=" + type + ", hash=" + hash + ", isTest=" + isTest + ", id=" + remoteMessage.getMessageId());

            // Equivalent to !isTest || debug enabled. Test messages are processed only when
            // debugging is turned on in preferences, and all other messages are always processed.
            if (!isTest || (isTest && Preferences.isDebugEnabled(this))) {
                // valueOf throws IllegalArgumentException for a name that is not an AlertType
                // constant. The outer catch reports it with the message details.
                AlertType alertType = AlertType.valueOf(type);
                handleMessageReceived(alertType, hash);
            }

        } catch (Exception ex) {
            Log.d(TAG, "Error receiving message or initializing local alert for " + getRemoteMessageDebugDetails(remoteMessage));
            ErrorHelper.reportCrashSilent(TAG, ex, getRemoteMessageDebugDetails(remoteMessage));
        }
    }

    private void handleMessageReceived(AlertType alertType, String hash) {

        CompositeAlertsManager compositeAlertsManager = getCompositeAlertsManager();
        // A message arriving for this type shows the topic subscription is active, so it is
        // recorded as confirmed.
        compositeAlertsManager.getAlertSubscriptionManager().confirmSubscriptionToAlertTopic(alertType);

        AlertManagerHandler managerHandler = compositeAlertsManager.getManagerHandler(alertType);
        // Within this class, the returned alert is used only for the debug text in the error
        // report of the background load.
        Alert alert = managerHandler.createNewAlert(hash);

        loadOnSeparateThread(alert);
    }

    private void loadOnSeparateThread(Alert alert) {

        // once the location is retrieved, all not yet loaded alerts are loaded from remote on a
        // separate thread, or the load is scheduled for when the network becomes available

        final CompositeAlertsManager compositeAlertsManager = getCompositeAlertsManager();
        // The remote load happens in the location callback, so it waits for
        // refreshLastKnownLocation at the end of this method to deliver a location.
        SimpleLocationManager locationManager = new SimpleLocationManager(compositeAlertsManager.getContext());

        // Registered before refreshLastKnownLocation is called, so it is in place when a location
        // is delivered. The location value itself is not used here.
        locationManager.setOnRetrieveLocationCallback(new SimpleLocationManager.OnRetrieveLocationCallback() {
            @Override
            public void onLocationRetrieved(Location location) {

                if (NetworkUtils.isNetworkAvailable(compositeAlertsManager.getContext())) {

                    // Keeps the remote call and database writes off the thread that delivers the
                    // location callback.
                    new Thread() {
                        public void run() {
                            try {
                                int loadedAlertsCount = compositeAlertsManager.loadImmediateFromRemoteAndStoreAllNotLoaded();

                                // notify listeners that new alerts were loaded
                                if (loadedAlertsCount > 0) {
                                    // Sent only when at least one alert was loaded. The action
                                    // name comes from a string resource, and no receiver
                                    // permission is required.
                                    AlertMessageReceiverService.this.sendOrderedBroadcast(new Intent(AlertMessageReceiverService.this.getString(R.string.alert_notify_broadcast_key)), null);
                                }

                            } catch (ApiClientException ex) {
                                Log.i(TAG, "Load alert problem, will retry on network connected", ex);

                                // retry the load once the network is connected
                                RemoteLoadAllNotLoadedOnNetworkAvailableJob.scheduleJobOnNetworkConnected();

                            } catch (AmazonClientException ex) {
                                Log.i(TAG, "Load alert network problem, will retry on network connected", ex);

                                // the API could not be reached: retry as for an API error
                                RemoteLoadAllNotLoadedOnNetworkAvailableJob.scheduleJobOnNetworkConnected();

                            } catch (Exception ex) {
                                // Any failure other than a client or API error is only reported
                                // and is not rescheduled.
                                Log.d(TAG, "Error loading " + alert.getDebugString());
                                ErrorHelper.reportCrashSilent(TAG, ex, "Error loading " + alert.getDebugString());
                            }

                        }
                    }.start();

                } else {
                    // No network when the location arrives: the whole load is deferred to the
                    // network-connected job instead of being attempted.
                    RemoteLoadAllNotLoadedOnNetworkAvailableJob.scheduleJobOnNetworkConnected();
                }
            }
        });

        locationManager.refreshLastKnownLocation();
    }

    /**
     * Builds a diagnostic string for error reports. It writes [null] and [empty] so a missing
     * value can be told apart from an empty one.
     */
    private String getRemoteMessageDebugDetails(RemoteMessage remoteMessage) {

        String hash = remoteMessage.getData().get(HASH_DATA_KEY);
        String type = remoteMessage.getData().get(TYPE_DATA_KEY);

        return "RemoteMessage {" +
                "messageId=" + remoteMessage.getMessageId() +
                ", sentTime=" + remoteMessage.getSentTime() +
                ", hash=" + (hash == null ? "[null]" : (hash.isEmpty() ? "[empty]" : hash)) +
                ", type=" + (type == null ? "[null]" : (type.isEmpty() ? "[empty]" : type)) +
                "}";
    }

    /**
     * Called by Firebase when pending messages were deleted before delivery. It only logs the
     * event with this device's instance token and does not trigger a reload.
     */
    @Override
    public void onDeletedMessages() {

        try {
            super.onDeletedMessages();

            Log.d(TAG, "onDeletedMessages");
            FirebaseCrash.log("onDeletedMessages received by AlertMessageReceiverService by " + FirebaseInstanceId.getInstance().getToken());

        } catch (Exception ex) {
            ErrorHelper.reportCrashSilent(TAG, ex);
        }
    }

    /**
     * Created on first use and reused afterwards. It is built on the lazily opened database
     * helper.
     */
    private CompositeAlertsManager getCompositeAlertsManager() {

        if (compositeAlertsManager == null) {
            compositeAlertsManager = new CompositeAlertsManager(this, getLocalDatabaseHelper());
        }

        return compositeAlertsManager;
    }

    private LocalDatabaseHelper getLocalDatabaseHelper() {
        if (localDatabaseHelper == null) {
            // Obtained from ORMLite's OpenHelperManager on first use.
            localDatabaseHelper = OpenHelperManager.getHelper(this, LocalDatabaseHelper.class);
        }
        return localDatabaseHelper;
    }

    @Override
    public void onDestroy() {

        try {
            super.onDestroy();

            // The manager is built on the helper, so both are cleared together. A later use then
            // creates new ones through the lazy getters.
            if (localDatabaseHelper != null) {

                localDatabaseHelper = null;
                compositeAlertsManager = null;
            }

        } catch (Exception ex) {
            ErrorHelper.reportCrashSilent(TAG, ex);
        }
    }

}
