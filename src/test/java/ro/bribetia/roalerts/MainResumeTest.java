/*
 * Starts MainActivity under prepared conditions, such as no network, a pending rationale for
 * location, or a saved notification intent. Each test then answers the resulting dialogs or
 * delivers the system's results, and reads the effects back from shared preferences, the shadow
 * activity and the open dialogs. Topic subscriptions are seen only through per-type flags in the
 * default preferences.
 */
package ro.bribetia.roalerts;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What MainActivity does when it comes to the front: network check and topic subscription,
 * location permission, and the count of opens from a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class MainResumeTest extends AppTestBase {

    /**
     * The order matters: assertArrayEquals compares the request element by element, and the same
     * array is handed back to onRequestPermissionsResult.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void noNetworkShowsRetryDialogAndRetrySubscribesToAlertTopics() {
        // The network is turned off before the start so the resume check finds no network and sets
        // no subscription flag.
        setNetworkConnected(false);
        startMain();
        assertFalse(subscriptionRequested("weather"));

        setNetworkConnected(true);
        // The retry button runs the check again with the network restored, which closes the dialog
        // and requests all three alert topics.
        tapDialogButton(R.string.network_not_available_dialog_message, DialogInterface.BUTTON_POSITIVE);
        assertNull(dialog(app.getString(R.string.network_not_available_dialog_message)));
        assertTrue(subscriptionRequested("weather"));
        assertTrue(subscriptionRequested("travel"));
        assertTrue(subscriptionRequested("earthquake"));
    }

    @Test
    public void refusedLocationPermissionTurnsLocationFilterOffAndSaysSo() {
        // Asking for a rationale on fine location makes the activity show its own explanation
        // before the system request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        startMain();
        tapDialogButton(R.string.location_permission_rationale_text, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(LOCATION, request.requestedPermissions);

        main.onRequestPermissionsResult(request.requestCode, LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNotNull(dialog(app.getString(R.string.location_permission_not_granted_info)));
        // The lookup defaults to true, so reading false proves the refusal wrote the preference
        // off.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(app.getString(R.string.settings_weather_location_based_key), true));
    }

    @Test
    public void thirdOpenFromNotificationShowsInfoDialogOnce() throws Exception {
        startApiServer();
        pushAndWaitLoaded("Travel", "5d81a1f7");
        pushAndWaitLoaded("Travel", "5d81a0e2");
        // The saved intent from the notification is reused for every open, so each newIntent
        // counts as one open from a notification.
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        startMain();

        String info = app.getString(R.string.app_count_info_message);
        mainController.newIntent(open);
        mainController.newIntent(open);
        idle();
        // The first two opens show nothing, the third shows the info dialog, and once that dialog
        // is answered a fourth open does not show it again.
        assertNull(dialog(info));
        mainController.newIntent(open);
        idle();
        assertNotNull(dialog(app.getString(R.string.app_count_info_title)));
        tapDialogButton(R.string.app_count_info_message, DialogInterface.BUTTON_POSITIVE);
        mainController.newIntent(open);
        idle();
        assertNull(dialog(info));
    }

    private boolean subscriptionRequested(String type) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // Each type stores its flag under this prefix followed by the lower-case type name.
        return preferences.getBoolean("subscribe_to_alerts_topics_requested_key_" + type, false);
    }
}
