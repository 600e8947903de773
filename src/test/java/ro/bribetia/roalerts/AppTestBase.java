package ro.bribetia.roalerts;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import butterknife.internal.DebouncingOnClickListener;
import ro.bribetia.roalerts.storage.LocalDatabaseHelper;
import stubs.apiserver.AlertsApiServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the platform's part that Robolectric leaves out (Firebase is initialised by its provider on
 * a device, push messages come from the push host), runs the API server stand-in, and starts each
 * test from what a freshly installed app has.
 */
public abstract class AppTestBase {

    protected Application app;
    protected AlertsApiServer apiServer;
    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;

    @Before
    public void initPlatform() {
        app = RuntimeEnvironment.getApplication();
        // Install-time permissions, which a device grants with the app.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
    }

    /**
     * Each test has its own app and files, but these libraries keep statics that outlive a test.
     */
    @Before
    public void resetLibraryStatics() {
        // ORMLite's one helper would keep an earlier test's database open: the pushed-to services
        // are never destroyed, so they never release it.
        while (ReflectionHelpers.getStaticField(OpenHelperManager.class, "helper") != null) {
            OpenHelperManager.releaseHelper();
        }
        JobManager.instance().cancelAll();
        // ButterKnife drops clicks until a runnable it posts enables them again.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // FileProvider keeps the first external storage folder it saw; each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        DateTimeUtils.setCurrentMillisSystem();
    }

    @After
    public void stopMainAndApiServer() {
        stopMain();
        idle();
        if (apiServer != null) {
            apiServer.stop();
        }
    }

    /**
     * Starts the server with the sample alerts of stubs/data and points the app's setting at it.
     */
    protected AlertsApiServer startApiServer() throws Exception {
        apiServer = AlertsApiServer.start(0);
        apiServer.putFolder(new File("stubs/data"));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.settings_advanced_api_endpoint_key), apiServer.getEndpoint())
                .commit();
        return apiServer;
    }

    /**
     * Delivers a push message to the app's messaging service, as the push host would.
     */
    protected void push(String type, String hash) {
        Bundle data = new Bundle();
        if (type != null) data.putString("type", type);
        if (hash != null) data.putString("hash", hash);
        Robolectric.setupService(AlertMessageReceiverService.class).onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Pushes an alert and waits until the app has loaded it: its "alerts loaded" broadcast reaches
     * a receiver of the lowest priority, after the app's own (so after its notification).
     */
    protected void pushAndWaitLoaded(String type, String hash) throws Exception {
        final AtomicBoolean loaded = new AtomicBoolean();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loaded.set(true);
            }
        };
        IntentFilter filter = new IntentFilter(app.getString(R.string.alert_notify_broadcast_key));
        filter.setPriority(0);
        app.registerReceiver(receiver, filter);
        try {
            push(type, hash);
            waitUntil(loaded::get);
        } finally {
            app.unregisterReceiver(receiver);
        }
        Thread.sleep(5); // distinct receive times
    }

    /**
     * Runs the main looper until the condition holds, for work the app does on its own threads.
     */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app posts all its alerts under one notification id. */
    protected Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(R.string.notification_id);
    }

    /** The app's database; the next test's start releases it. */
    protected LocalDatabaseHelper database() {
        return OpenHelperManager.getHelper(app, LocalDatabaseHelper.class);
    }

    /** Grants the location permission and sets the device's last known location. */
    protected void setLocation(double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    protected void setNetworkConnected(boolean connected) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @SuppressWarnings("unchecked")
    protected void setPreference(int key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(app.getString(key), (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(app.getString(key), (Integer) value);
        } else if (value instanceof String) {
            editor.putString(app.getString(key), (String) value);
        } else {
            editor.putStringSet(app.getString(key), (Set<String>) value);
        }
        editor.commit();
    }

    /** Installs an app whose activity takes the action and data type; returns its activity. */
    protected ComponentName installApp(String name, String action, String type) throws Exception {
        ComponentName component = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    protected MainActivity startMain() {
        stopMain();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        idle();
        return main;
    }

    protected void stopMain() {
        if (mainController != null) {
            mainController.pause().stop().destroy();
            mainController = null;
        }
    }

    /** Starts the activity the intent names, as the system would. */
    protected static Activity open(Intent intent) throws Exception {
        assertNotNull("nothing started", intent);
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Clicks a view and lets the click debouncing reset. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /** The first text view, in the view or below it, whose text holds the given one. */
    protected static View findText(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The showing dialog that holds the text. Play services are absent on this host, so their
     * own dialog shows on every start beside the app's.
     */
    protected static Dialog dialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    protected void tapDialogButton(int textId, int which) {
        Dialog dialog = dialog(app.getString(textId));
        assertNotNull(app.getString(textId), dialog);
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /** Opens the main screen's drawer and taps the entry's row, as a user does. */
    protected void tapDrawer(int itemId) {
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        idle();
        String entry = String.valueOf(main.navigationView.getMenu().findItem(itemId).getTitle());
        View row = findText(main.navigationView, entry);
        assertNotNull("drawer entry " + entry, row);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
    }

    /** Waits until the main list shows a card with a text holding the given one. */
    protected View waitForCard(final String text) throws Exception {
        final View[] card = new View[1];
        waitUntil(() -> {
            RecyclerView list = main.findViewById(R.id.recycler_view);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount() && card[0] == null; i++) {
                if (findText(list.getChildAt(i), text) != null) {
                    card[0] = list.getChildAt(i);
                }
            }
            return card[0] != null;
        });
        return card[0];
    }

    /** The map the activity's map fragment gives its callback. */
    protected static GoogleMap googleMap(FragmentActivity activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        return map[0];
    }

    /** Opens the card's menu and taps the entry. */
    protected void tapCardMenu(View card, int itemId) {
        card.findViewById(R.id.menu_button).performClick();
        idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView entries = (ListView) popup.getContentView();
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (((MenuItem) entries.getAdapter().getItem(i)).getItemId() == itemId) {
                entries.performItemClick(null, i, entries.getAdapter().getItemId(i));
                idle();
                assertFalse(popup.isShowing());
                return;
            }
        }
        fail("no menu entry " + itemId);
    }
}
