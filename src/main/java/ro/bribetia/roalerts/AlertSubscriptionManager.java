/*
 * Tracks Firebase topic subscriptions for each type in AlertType.AllRemoteNonAggregate using two
 * boolean flags per type in the default SharedPreferences. The "requested" flag is set when a
 * subscription is asked for. The "confirmed" flag is set once a message of that type has arrived.
 * Topic names are a prefix from a string resource plus the lowercased type name.
 */
package ro.bribetia.roalerts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import ro.bribetia.roalerts.core.model.AlertType;

public class AlertSubscriptionManager {

    private static final String TAG = "AlertSubscriptionMgr";

    private final Context context;

    public AlertSubscriptionManager(Context context) {
        this.context = context;
    }

    /**
     * True once at least one remote non-aggregate type has been confirmed by a received message.
     */
    public boolean isAnyRemoteSubscriptionConfirmed() {

        for (AlertType alertType : AlertType.AllRemoteNonAggregate) {
            if (isSubscriptionToAlertTopicConfirmed(alertType)) {
                return true;
            }
        }

        return false;
    }

    public void subscribeToAllRemote() {

        Log.i(TAG, "Subscribing to topics...");

        for (AlertType alertType : AlertType.AllRemoteNonAggregate) {
            subscribeToAlertTopic(alertType);
        }
    }

    private String getSubscribeConfirmedKeyName(AlertType alertType) {
        // Per-type preference key built from the lowercased enum name, so each type has its own
        // flag.
        return "subscribe_to_alerts_topics_confirmed_key_" + alertType.toString().toLowerCase();
    }

    private String getSubscribeRequestedKeyName(AlertType alertType) {
        return "subscribe_to_alerts_topics_requested_key_" + alertType.toString().toLowerCase();
    }

    private String getSubscribeTopicName(AlertType alertType) {
        return context.getString(R.string.topic_name_prefix) + alertType.toString().toLowerCase();
    }

    public void confirmSubscriptionToAlertTopic(AlertType alertType) {
        Log.i(TAG, "Subscription to topic for " + alertType + " alerts confirmed.");
        saveSubscriptionStatus(getSubscribeConfirmedKeyName(alertType));
    }

    public boolean isSubscriptionToAlertTopicConfirmed(AlertType alertType) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(getSubscribeConfirmedKeyName(alertType), false);
    }

    private void subscribeToAlertTopic(AlertType alertType) {
        Log.i(TAG, "Request subscription to topic for " + alertType + " alerts.");
        FirebaseMessaging.getInstance().subscribeToTopic(getSubscribeTopicName(alertType));
        // Marked as requested right after the request is issued, without waiting for Firebase to
        // complete the subscription.
        saveSubscriptionStatus(getSubscribeRequestedKeyName(alertType));
    }

    private void saveSubscriptionStatus(String keyName) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        // Only ever writes true, so once set a flag stays set through this class. apply() writes
        // to disk asynchronously.
        editor.putBoolean(keyName, true);
        editor.apply();
    }

}
