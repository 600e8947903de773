/*
 * On each broadcast, borrows the shared ORMLite database helper, builds an alerts manager over it
 * and hands that manager to a notification builder that builds and posts the notifications. Any
 * exception is reported silently instead of crashing the receiver. The helper is released in
 * finally only when it was obtained, which keeps OpenHelperManager's borrow count balanced.
 */
package ro.bribetia.roalerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import ro.bribetia.roalerts.storage.LocalDatabaseHelper;

public class NotificationBuilderBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "NotifiBuildBroadRec";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");


        LocalDatabaseHelper dbHelper = null;
        try {
            dbHelper = OpenHelperManager.getHelper(context, LocalDatabaseHelper.class);
            CompositeAlertsManager alertsManager = new CompositeAlertsManager(context, dbHelper);
            AlertNotificationBuilder notifier = new AlertNotificationBuilder(context, alertsManager);
            notifier.buildAndNotify();
        } catch (Exception ex) {
            ErrorHelper.reportCrashSilent(TAG, ex);
        } finally {
            // getHelper is the only call that can leave dbHelper null, and then there is no borrow
            // to give back.
            if (dbHelper != null)
                OpenHelperManager.releaseHelper();
        }
    }
}
