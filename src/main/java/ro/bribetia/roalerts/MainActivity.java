/*
 * Hosts the main alerts screen: a navigation drawer, a toolbar and one alert list fragment whose
 * filter and title change when drawer entries are picked. Each resume cancels the status-bar
 * notification, subscribes to alert topics or asks for the no-network dialog, and checks
 * permissions. It also registers a receiver that refreshes the list on alert broadcasts, and
 * starts background threads that load missing alerts and weather station data, posting list
 * refreshes back to the UI thread. The flags isStateAlreadySaved and pendingShowDialog are set in
 * onPause, read during onResume and cleared in onResumeFragments, so fragment dialogs are never
 * shown after the state is saved. A database helper and the alerts manager built on it are created
 * lazily and released in onDestroy.
 */
package ro.bribetia.roalerts;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import ro.bribetia.roalerts.core.AlertManagerHandler;
import ro.bribetia.roalerts.core.NetworkUtils;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.networkjob.RemoteLoadAllNotLoadedOnNetworkAvailableJob;
import ro.bribetia.roalerts.preferences.PreferencesActivity;
import ro.bribetia.roalerts.spatial.SimpleLocationManager;
import ro.bribetia.roalerts.storage.LocalDatabaseHelper;
import ro.bribetia.roalerts.ui.AlertListActivityFragment;
import ro.bribetia.roalerts.ui.AlertListFilter;
import ro.bribetia.roalerts.ui.NetworkNotAvailableDialogFragment;
import ro.bribetia.roalerts.weather.WeatherPreferences;
import ro.bribetia.roalerts.weatherstation.WeatherStationDataAlertManagerHandler;
import ro.bribetia.roalerts.weatherstation.WeatherStationPreferences;
import ro.bribetia.roalerts.weatherstation.model.WeatherStationDataAlert;
import ro.bribetia.roalerts.weatherstation.ui.WeatherStationsMapActivity;

/**
 * Receives drawer item clicks, callbacks from the alert list fragment (archive navigation and
 * title changes) and the retry request from the no-network dialog.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, AlertListActivityFragment.OnAlertListInteraction, NetworkNotAvailableDialogFragment.OnRetryNetworkConnection {

    private static final String TAG = "MainActivity";
    private static final long THIRTY_SECONDS = 30000;
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; they
     * must differ so each result reaches its own case.
     */
    private static final int ACCESS_LOCATION_REQUEST_ID = 1;
    private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE_ID = 2;
    /**
     * Delay in milliseconds (30000 ms = 30 s) between a resume and storing the last app open time.
     */
    private static final long DELAY_UPDATE_LAST_OPEN_FOR_IS_NEW = 30000; // 30 sec.

    @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @BindView(R.id.nav_view) NavigationView navigationView;
    @BindView(R.id.toolbar) Toolbar toolbar;
    /**
     * Not bound with the fields above; onCreate looks it up in the first header view of the
     * drawer.
     */
    TextView versionText;

    /**
     * Both built once in onCreate; the receiver is registered only between onResume and onPause.
     */
    private IntentFilter alertIntentFilter;
    private BroadcastReceiver refreshUIOnAlertBroadcastReceiver;
    /**
     * Null until first needed; getCompositeAlertsManager and getLocalDatabaseHelper create them,
     * and onDestroy sets both back to null.
     */
    private CompositeAlertsManager compositeAlertsManager;
    private LocalDatabaseHelper localDatabaseHelper = null;
    private AlertListActivityFragment alertListActivityFragment;
    /**
     * True from onPause until the next onResumeFragments; while true,
     * showNetworkNotAvailableDialog only records the request in pendingShowDialog instead of
     * showing a fragment.
     */
    boolean isStateAlreadySaved = false;
    boolean pendingShowDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // All setup runs in one try block, so a failure at any step skips the remaining steps and
        // is shown to the user through ErrorHelper.
        try {
            super.onCreate(savedInstanceState);

            // Asks for a fresh last known location before the layout is built, so later
            // location-based filtering has a value to start from.
            SimpleLocationManager locationManager = new SimpleLocationManager(this);
            locationManager.refreshLastKnownLocation();

            setContentView(R.layout.core_main_activity);
            // Must follow setContentView, because the bound fields are looked up in the layout
            // that call inflates.
            ButterKnife.bind(this);

            setSupportActionBar(toolbar);

            // The toggle links the drawer to the toolbar's menu icon; syncState makes the icon
            // match whether the drawer is currently open.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.setDrawerListener(toggle);
            toggle.syncState();

            navigationView.setNavigationItemSelectedListener(this);
            // Checks the first drawer entry so the menu agrees with the NOT_ARCHIVED list created
            // next, the same filter the nav_all_alerts entry applies.
            selectNavMenuAlertsNew();

            alertListActivityFragment = AlertListActivityFragment.newInstance(AlertListFilter.NOT_ARCHIVED, true, false);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, alertListActivityFragment).commit();
            alertListActivityFragment.setTitleFormat(getString(R.string.nav_title_all_alerts_count));
            setTitle(getString(R.string.nav_title_all_alerts));

            //Check if play services are available
            GoogleApiAvailability api = GoogleApiAvailability.getInstance();
            // The returned task fails when Play services cannot be made available, and the failure
            // is shown to the user rather than thrown.
            api.makeGooglePlayServicesAvailable(this).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    ErrorHelper.showExceptionMessageToUI(MainActivity.this, e);
                }
            });

            //create broadcast receiver to refresh UI if save alert is received
            refreshUIOnAlertBroadcastReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d(TAG, "BroadcastReceiver.onReceive");
                    alertListActivityFragment.refreshItemsByFilter();
                    // The filter below gives this receiver a priority, so the broadcast is
                    // delivered in order; aborting it here stops it from reaching receivers of
                    // lower priority while this screen is in the foreground.
                    abortBroadcast();
                }
            };
            //prepare the filter for broadcast receiver
            alertIntentFilter = new IntentFilter(getString(R.string.alert_notify_broadcast_key));
            // The priority comes from an integer resource, so its rank against other receivers of
            // the same action is set there.
            alertIntentFilter.setPriority(getResources().getInteger(R.integer.alert_notify_priority_ui));

            //Init the AdMob SDK
            MobileAds.initialize(getApplicationContext(), getString(R.string.app_admob_id));

            //Log FirebaseInstanceId Info
            Log.d(TAG, "FirebaseInstanceId Id=" + FirebaseInstanceId.getInstance().getId());
            // Logs only whether a token exists, never the token itself.
            Log.d(TAG, "FirebaseInstanceId Token available=" + (FirebaseInstanceId.getInstance().getToken() != null));

            //Check if ads can be shown
            if(!LocalStore.isShowAds(this)) {
                //Hide the Remove Ads button
                navigationView.getMenu().findItem(R.id.nav_remove_ads).setVisible(false);
            }

            versionText = (TextView) navigationView.getHeaderView(0).findViewById(R.id.version_text);
            // A fixed string, not read from the package info, so it must be edited by hand.
            versionText.setText("v1.37");

        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }

    @Override
    public void onResumeFragments() {
        try {
            super.onResumeFragments();
            // onResumeFragments runs after onResume, so the flag is still true from the last
            // onPause during onResume. Example: coming back from the background with no network,
            // onResume only sets pendingShowDialog; this method then clears the saved-state flag
            // and shows the dialog.
            isStateAlreadySaved = false;
            if(pendingShowDialog) {
                pendingShowDialog = false;
                showNetworkNotAvailableDialog();
            }
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }

    @Override
    protected void onResume() {

        try {
            super.onResume();

            Log.d(TAG, "onResume");

            //Cancel new alert notification from status bar
            NotificationManagerCompat.from(this).cancel(R.string.notification_id);

            //Subscribe to alerts topics - depending on connection
            checkConnectionAndSubscribeToAlertsTopics();
            checkLocationPermission();
            checkSpecialManufacturerPermissions();

            //Updated the last app open time for computed is new Alert property
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        LocalStore.updateLastAppOpenForIsNewDateTime(MainActivity.this);
                    } catch (Exception ex) {
                        ErrorHelper.showExceptionMessageToUI(MainActivity.this, ex);
                    }
                }
            }, DELAY_UPDATE_LAST_OPEN_FOR_IS_NEW);

            //Refresh UI on alert broadcasts while app is in foreground
            registerReceiver(refreshUIOnAlertBroadcastReceiver, alertIntentFilter);

            //Load alerts from network not immediately loaded
            loadNotLoadedOnSeparateThread();

            // The weather station refresh starts only when the user's subscription preference is
            // on.
            if(WeatherStationPreferences.isSubscriptionEnabled(this))
                refreshWeatherStationOnSeparateThread();

        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }

    //Refresh last weather station data, if subscribed to Weather Station
    private void refreshWeatherStationOnSeparateThread() {
        // Runs the remote refresh off the UI thread; results and errors reach the screen only
        // through runOnUiThread, because views may be touched only on the main thread.
        Thread refreshWeatherStationThread = new Thread() {
            @Override
            public void run() {

                try{
                    // The cast expects the WeatherStation handler to be of this class; a
                    // ClassCastException falls to the generic catch below and shows the general
                    // load error.
                    WeatherStationDataAlertManagerHandler managerHandler =
                            (WeatherStationDataAlertManagerHandler) getCompositeAlertsManager().getManagerHandler(AlertType.WeatherStation);

                    // The callback may come on any thread, so its body hands the outcome to the UI
                    // thread before touching the list or showing a toast.
                    managerHandler.refreshVirtualFromRemoteIfOld(new AlertManagerHandler.OnRefreshCallback() {
                        @Override
                        public void onRefresh(Exception ex, WeatherStationDataAlert refreshedAlert) {

                            //On UI thread
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Success requires both no exception and a non-null alert;
                                        // a null alert without an exception also shows the load
                                        // error.
                                        if(ex == null && refreshedAlert != null) {
                                            //Just refresh list on success
                                            alertListActivityFragment.refreshItemsByFilter();
                                        } else {
                                            //Not refresh list, just show error to inform the user that refresh failed
                                            Toast.makeText(MainActivity.this, R.string.weather_station_load_error, Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception ex) {
                                        // An activity that is already finishing is not given an
                                        // error dialog.
                                        if(!MainActivity.this.isFinishing())
                                            ErrorHelper.showExceptionMessageToUI(MainActivity.this, ex);
                                    }
                                }
                            });
                        }
                    });
                } catch (AmazonClientException ex) {
                    // Network client failures get their own message; every other exception gets
                    // the general load error below, and both are logged.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, R.string.weather_station_network_load_error, Toast.LENGTH_LONG).show();
                        }
                    });
                    Log.e(TAG, "Load station data network problem", ex);
                } catch (Exception ex) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, R.string.weather_station_load_error, Toast.LENGTH_LONG).show();
                        }
                    });
                    Log.e(TAG, "Load station data problem", ex);
                }
            }
        };

        refreshWeatherStationThread.start();
    }

    private void loadNotLoadedOnSeparateThread() {

        // Same pattern as the weather station refresh: remote work on a plain thread, UI work
        // posted back with runOnUiThread.
        Thread refreshAlertsOnSeparateThread = new Thread() {
            @Override
            public void run() {

                try {
                    // Returns how many alerts were loaded and stored; the list is redrawn only
                    // when that count is positive, so a result of 0 leaves it untouched.
                    int nbLoaded = getCompositeAlertsManager().loadImmediateFromRemoteAndStoreAllNotLoaded();
                    if(nbLoaded > 0) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    alertListActivityFragment.refreshItemsByFilter();
                                } catch (Exception ex) {
                                    if(!MainActivity.this.isFinishing())
                                        ErrorHelper.showExceptionMessageToUI(MainActivity.this, ex);
                                }
                            }
                        });
                    }

                } catch (ApiClientException ex) {
                    // Client exceptions are not shown to the user; instead a job is scheduled to
                    // run the same load once a network connection is available.
                    Log.i(TAG, "Load alert problem, will retry on network connected", ex);
                    RemoteLoadAllNotLoadedOnNetworkAvailableJob.scheduleJobOnNetworkConnected();
                } catch (AmazonClientException ex) {
                    Log.i(TAG, "Load alert problem, will retry on network connected", ex);
                    RemoteLoadAllNotLoadedOnNetworkAvailableJob.scheduleJobOnNetworkConnected();
                } catch (final Exception ex) {
                    // Any other failure is shown on the UI thread, unless the activity is already
                    // finishing.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!MainActivity.this.isFinishing())
                                ErrorHelper.showExceptionMessageToUI(MainActivity.this, ex);
                        }
                    });
                }
            }
        };

        refreshAlertsOnSeparateThread.start();
    }

    //For this specific manufacturers we warn about lack of auto-start
    private void checkSpecialManufacturerPermissions() {

        // The OK button stores the shown flag, so the dialog appears once; Cancel leaves the flag
        // unset and the dialog comes back on the next resume.
        if(!LocalStore.isShownSpecialManufacturerPermissions(this) &&
                Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            new AlertDialog.Builder(MainActivity.this)
                .setTitle(R.string.special_manufacturer_check_title)
                .setMessage(R.string.special_manufacturer_check_xiaomi_message)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            LocalStore.setShownSpecialManufacturerPermissions(MainActivity.this, true);
                            // Targets the manufacturer's autostart settings screen by explicit
                            // component; if that screen is absent the start throws, and the
                            // exception is only logged, with the flag already stored.
                            Intent intent = new Intent();
                            intent.setComponent(
                                new ComponentName(
                                    "com.miui.securitycenter",
                                    "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                            startActivity(intent);
                        } catch(Exception e) {
                            Log.e(TAG, "Failed to launch AutoStart Screen ", e);
                        }
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .create().show();
        }
    }

    @Override
    protected void onPause() {

        try {
            super.onPause();

            Log.d(TAG, "onPause");

            //Stop refresh UI on alert received while in foreground
            unregisterReceiver(refreshUIOnAlertBroadcastReceiver);

            // Set after the receiver is removed; from here on showNetworkNotAvailableDialog defers
            // its dialog until onResumeFragments.
            isStateAlreadySaved = true;

        } catch(Exception ex){
            // Failures here are reported silently, with no dialog.
            ErrorHelper.reportCrashSilent(TAG, ex);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        try {
            super.onNewIntent(intent);

            //If opened from notification
            if(intent != null) {
                String action = intent.getAction();
                // The null check on the action comes first, so an intent without an action is
                // ignored.
                if(action != null && action.equals("OPEN_FROM_NOTIFICATION_ACTION")) {

                    //Increment app open counter (for displayInfo - ex. filter alerts by type)
                    displayInfoFilterDialogIfEnoughAppOpen();
                }
            }

        } catch(Exception ex){
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }

    //Increment app open counter (for displayInfo - ex. filter alerts by type)
    private void displayInfoFilterDialogIfEnoughAppOpen() {

        // Increments the stored counter and returns the new value.
        int countOpenFromNotification = LocalStore.incrementAppOpenCountFromNotification(this);

        //After 3 times open, launch info for filtering by alerts type
        if(countOpenFromNotification == 3) {
            displayInfoFilterDialog();
        }
    }

    private void displayInfoFilterDialog() {

        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_info_outline_black_24dp)
                .setTitle(R.string.app_count_info_title)
                .setMessage(R.string.app_count_info_message)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Check if we can retrieve the user's current location to 'filter by my current location' feature
     */
    private void checkLocationPermission() {

        // Nothing is requested unless the filter by current location is enabled.
        if(WeatherPreferences.isFilterByCurrentLocationEnabled(this)) {
            // Either permission is enough for the feature, so a request is made only when both are
            // missing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // The platform returns true here when the user has refused before without blocking
                // further requests, so an explanation is shown before asking again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.location_permission_rationale_text)
                            .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(MainActivity.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                            ACCESS_LOCATION_REQUEST_ID);
                                }
                            })
                            .create()
                            .show();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            ACCESS_LOCATION_REQUEST_ID);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        try {

            boolean permissionGranted;

            switch (requestCode) {

                case ACCESS_LOCATION_REQUEST_ID: {

                    // Collects results by permission name, so the check below does not depend on
                    // the order of the permissions in the result.
                    Map<String, Integer> perms = new HashMap<String, Integer>();
                    // Both entries start as PERMISSION_DENIED. A permission missing from the
                    // result, or an empty result when the request was interrupted, therefore
                    // counts as denied and turns the location filter off.
                    perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);
                    perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_DENIED);

                    // Fill with results
                    for (int i = 0; i < permissions.length; i++) {
                        // permissions and grantResults are parallel arrays of equal length; entry
                        // i of one belongs to entry i of the other.
                        perms.put(permissions[i], grantResults[i]);
                    }

                    // Fine or coarse location is enough, matching the check in
                    // checkLocationPermission.
                    permissionGranted = perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    if (!permissionGranted) {
                        // Turning the preference off makes checkLocationPermission skip the
                        // request on later resumes.
                        WeatherPreferences.setFilterByCurrentLocationEnabled(this, false);
                        new AlertDialog.Builder(this)
                                .setMessage(R.string.location_permission_not_granted_info)
                                .setPositiveButton(R.string.button_ok, null)
                                .create()
                                .show();
                    }
                    break;
                }

                case PERMISSIONS_REQUEST_EXTERNAL_STORAGE_ID: {
                    // Starts the feedback activity whatever the grant results hold.
                    doStartFeedbackEmailActivity();
                    break;
                }
                default:
                    // Request codes this activity did not issue go to the default handling.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

        } catch(Exception ex){
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }

    @Override
    public void onRetryNetworkConnection() {
        // Reruns the same check as onResume; if the network is still missing, a new dialog is
        // shown.
        checkConnectionAndSubscribeToAlertsTopics();
    }

    private void checkConnectionAndSubscribeToAlertsTopics() {

        // The manager is fetched before the network check, so it and the database helper are
        // created even when offline.
        AlertSubscriptionManager alertSubscriptionManager =
                getCompositeAlertsManager().getAlertSubscriptionManager();
        if(!NetworkUtils.isNetworkAvailable(this)) {
            showNetworkNotAvailableDialog();
        } else {
            alertSubscriptionManager.subscribeToAllRemote();
        }
    }

    private void showNetworkNotAvailableDialog() {

        //Activity's state is saved already, so show dialog on next onResume
        if(isStateAlreadySaved) {
            // Showing a fragment dialog after the state is saved would fail, so the request waits
            // for onResumeFragments.
            pendingShowDialog = true;
        } else {
            NetworkNotAvailableDialogFragment networkDialogFrag = new NetworkNotAvailableDialogFragment();
            // The tag identifies this dialog in the fragment manager.
            networkDialogFrag.show(getSupportFragmentManager(), "NetNotAvaDialogFrag");
        }
    }

    @Override
    public void onBackPressed() {

        try {
            // Looks the drawer up by the same id as the bound drawerLayout field; Back closes an
            // open drawer before leaving the activity.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        } catch(Exception ex){
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        try {
            // Handle navigation view item clicks here.
            int id = item.getItemId();

            // Each list entry sets the count title format, the filter and then the screen title;
            // entries that open other screens or dialogs leave the list alone.
            switch (id) {

                case R.id.nav_all_alerts:
                    alertListActivityFragment.setTitleFormat(getString(R.string.nav_title_all_alerts_count));
                    alertListActivityFragment.changeFilter(AlertListFilter.NOT_ARCHIVED, true, false);
                    setTitle(getString(R.string.nav_title_all_alerts));
                    break;

                case R.id.nav_alerts_weather:
                    alertListActivityFragment.setTitleFormat(getString(R.string.nav_title_alerts_weather_count));
                    alertListActivityFragment.changeFilter(AlertListFilter.NOT_ARCHIVED_BY_ALERT_TYPE(AlertType.Weather), true, false);
                    setTitle(getString(R.string.nav_title_alerts_weather));
                    break;

                case R.id.nav_alerts_travel:
                    alertListActivityFragment.setTitleFormat(getString(R.string.nav_title_alerts_travel_count));
                    alertListActivityFragment.changeFilter(AlertListFilter.NOT_ARCHIVED_BY_ALERT_TYPE(AlertType.Travel), true, false);
                    setTitle(getString(R.string.nav_title_alerts_travel));
                    break;

                case R.id.nav_alerts_earthquake:
                    alertListActivityFragment.setTitleFormat(getString(R.string.nav_title_alerts_earthquake_count));
                    alertListActivityFragment.changeFilter(AlertListFilter.NOT_ARCHIVED_BY_ALERT_TYPE(AlertType.Earthquake), true, false);
                    setTitle(getString(R.string.nav_title_alerts_earthquake));
                    break;

                case R.id.nav_all_alerts_no_filters:
                    alertListActivityFragment.setTitleFormat(getString(R.string.nav_title_alerts_all_no_filter_count));
                    // Only the count format is set here; the screen title stays whatever the
                    // previous entry set.
                    alertListActivityFragment.changeFilter(AlertListFilter.ALL_NOT_FILTERED, true, false);
                    break;

                case R.id.nav_alerts_archive:
                    alertListActivityFragment.setTitleFormat(getString(R.string.nav_title_alerts_archive_count));
                    // The archive filter is the only one passed false, true instead of true,
                    // false, here and in onNavigateToArchive.
                    alertListActivityFragment.changeFilter(AlertListFilter.ARCHIVED, false, true);
                    setTitle(getString(R.string.nav_title_alerts_archive));
                    break;

                case R.id.nav_alerts_weather_stations_map:
                    Intent stationsMapIntent = new Intent(this, WeatherStationsMapActivity.class);
                    startActivity(stationsMapIntent);
                    break;

                case R.id.nav_settings:
                    final Intent settingsIntent = new Intent(this, PreferencesActivity.class);
                    startActivity(settingsIntent);
                    break;

                case R.id.nav_intro:
                    startActivity(new Intent(this, IntroActivity.class));
                    break;

                case R.id.nav_remove_ads:
                    removeAds();
                    break;

                case R.id.nav_send_feedback:
                    initStartFeedbackEmailActivity();
                    break;

                case R.id.nav_test:
                    test();
                    break;
            }

            // The drawer closes after every choice, including those that start another activity.
            drawerLayout.closeDrawer(GravityCompat.START);
        } catch(Exception ex){
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }

        // Returning true marks the clicked item as selected in the drawer.
        return true;
    }

    private void initStartFeedbackEmailActivity() {

        // Only the write permission is checked, but both storage permissions are requested; the
        // result reaches onRequestPermissionsResult under PERMISSIONS_REQUEST_EXTERNAL_STORAGE_ID.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            new AlertDialog.Builder(this)
                    .setMessage(R.string.storage_permission_rationale_text)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                    PERMISSIONS_REQUEST_EXTERNAL_STORAGE_ID);
                        }
                    })
                    .create()
                    .show();
        } else {
            doStartFeedbackEmailActivity();
        }
    }

    private void doStartFeedbackEmailActivity() {

        // The chooser text is passed as a resource id, while the subject and body are passed as
        // resolved strings.
        ShareFeedbackHelper.startFeedbackEmailActivity(this,
                R.string.send_feedback_chooser_text,
                getString(R.string.feedback_message_subject),
                getString(R.string.feedback_message_text));
    }

    private void removeAds() {

        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_do_not_disturb_black_24dp)
                .setTitle(R.string.remove_ads_confirm_title)
                .setMessage(R.string.remove_ads_confirm_text)
                .setPositiveButton(R.string.button_remove_ads_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The stored preference makes onCreate hide this entry on later launches;
                        // the line below hides it right away.
                        LocalStore.setShowAds(MainActivity.this, false);

                        //Hide this button from Navigation Drawer
                        navigationView.getMenu().findItem(R.id.nav_remove_ads).setVisible(false);
                    }
                })
                .setNegativeButton(R.string.button_remove_ads_cancel, null)
                .create()
                .show();
    }

    @Override
    public void onNavigateToArchive() {
        // Same filter and titles as the drawer's archive entry; the menu entry is also checked
        // here, because this change comes from the fragment and not from the drawer.
        alertListActivityFragment.setTitleFormat(getString(R.string.nav_title_alerts_archive_count));
        alertListActivityFragment.changeFilter(AlertListFilter.ARCHIVED, false, true);
        setTitle(getString(R.string.nav_title_alerts_archive));
        selectNavMenuAlertsArchive();
    }

    @Override
    public void onChangeTitle(String title) {
        // getSupportActionBar is not null here, because onCreate set the toolbar as the action
        // bar.
        getSupportActionBar().setTitle(title);
    }

    private void selectNavMenuAlertsArchive() {
        // Depends on the menu order: the archive entry must be the item at index 3, as all alerts
        // must be at index 0 below.
        navigationView.getMenu().getItem(3).setChecked(true);
    }

    private void selectNavMenuAlertsNew() {
        navigationView.getMenu().getItem(0).setChecked(true);
    }

    private CompositeAlertsManager getCompositeAlertsManager() {
        // Built on first use from either the UI thread or a background thread; later calls return
        // the same instance until onDestroy clears it.
        if(compositeAlertsManager == null)
            compositeAlertsManager = new CompositeAlertsManager(this, getLocalDatabaseHelper());
        return compositeAlertsManager;
    }

    private LocalDatabaseHelper getLocalDatabaseHelper() {
        // Each getHelper call is counted by OpenHelperManager, so it must be matched by one
        // releaseHelper; the null check keeps this activity to a single get.
        if (localDatabaseHelper == null)
            localDatabaseHelper = OpenHelperManager.getHelper(this, LocalDatabaseHelper.class);
        return localDatabaseHelper;
    }

    @Override
    protected void onDestroy() {

        try {
            super.onDestroy();

            // Releases only a helper that was obtained, keeping the count balanced; the manager is
            // cleared too because it was built on that helper.
            if (localDatabaseHelper != null) {
                OpenHelperManager.releaseHelper();
                localDatabaseHelper = null;
                compositeAlertsManager = null;
            }
        } catch(Exception ex){
            ErrorHelper.reportCrashSilent(TAG, ex);
        }
    }

    private void test() {

        try {
            // Copies the local database file to external storage; an IOException is shown to the
            // user.
            LocalDatabaseHelper.copyDatabaseToExternalStorage(this);
        } catch (IOException e) {
            ErrorHelper.showExceptionMessageToUI(this, e);
        }
    }
}
