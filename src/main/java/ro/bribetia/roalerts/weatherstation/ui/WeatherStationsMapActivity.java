/*
 * Shows every loaded weather station as a marker on a Google map. A marker is labelled with its
 * temperature on a colour-coded bubble, or with the station name when no temperature is known.
 * When the map is ready, the stored data is drawn at once and the camera is centred on the last
 * nearest station or a fixed point. A background thread then asks the manager handler whether an
 * update is due, fetches and stores all stations, and redraws without moving the camera. The
 * database helper and alerts manager are created lazily, and onDestroy releases them and clears
 * mMap, so a redraw arriving later is skipped.
 */
package ro.bribetia.roalerts.weatherstation.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.amazonaws.AmazonClientException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.List;

import ro.bribetia.roalerts.CompositeAlertsManager;
import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.GPSUtils;
import ro.bribetia.roalerts.LocalStore;
import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.spatial.Coordinate;
import ro.bribetia.roalerts.storage.LocalDatabaseHelper;
import ro.bribetia.roalerts.weatherstation.WeatherStationDataAlertManagerHandler;
import ro.bribetia.roalerts.weatherstation.model.WeatherStationDataAlert;
import ro.bribetia.roalerts.weatherstation.viewmodel.TemperatureColor;

public class WeatherStationsMapActivity extends AppCompatActivity
        implements GoogleMap.OnMarkerClickListener,
                   OnMapReadyCallback {
    private final static String TAG = "WeatherStationsMapAct";
    /**
     * Non-null means a helper reference was taken from OpenHelperManager and must be released once
     * in onDestroy.
     */
    private LocalDatabaseHelper localDatabaseHelper = null;
    /**
     * Built on first use over the database helper and reset alongside it in onDestroy.
     */
    private CompositeAlertsManager compositeAlertsManager;
    /**
     * Null until onMapReady and again after onDestroy; the background redraw checks it before
     * drawing.
     */
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_stations_map_activity);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // All drawing waits for onMapReady, since mMap is null until then.
        mapFragment.getMapAsync(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.weather_stations_activity_map_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void refreshStationsDataOnMap(boolean moveCamera) {
        // Clearing first makes each refresh rebuild the whole marker set instead of stacking
        // duplicates.
        mMap.clear();

        WeatherStationDataAlertManagerHandler weatherStationsManagerHandler = (WeatherStationDataAlertManagerHandler) getCompositeAlertsManager().getManagerHandler(AlertType.WeatherStation);

        List<WeatherStationDataAlert> list = weatherStationsManagerHandler.listAllLoaded();
        // One generator serves every marker, so the style is set on each pass to keep a previous
        // marker's style from carrying over.
        IconGenerator iconGenerator = new IconGenerator(this);
        for (WeatherStationDataAlert alert : list) {
            Coordinate c = alert.getPosition();
            LatLng latLng = new LatLng(c.getLatitude(), c.getLongitude());

            Bitmap iconBitmap;
            // With a temperature, the bubble style follows its colour band and the text fills the
            // string pattern with the formatted value. Without one, a white bubble shows the
            // station's display name.
            if (alert.getTemperature() != null) {
                TemperatureColor temperatureColor = TemperatureColor.fromTemperature(alert.getTemperature());
                iconGenerator.setStyle(temperatureColor.getIconStyle());
                iconBitmap = iconGenerator.makeIcon(String
                        .format(
                                getString(R.string.weather_station_data_map_temperature_pattern),
                                TextUtils.formatNumberValueWithMaxOneFractional(alert.getTemperature())));
            } else {
                iconGenerator.setStyle(IconGenerator.STYLE_WHITE);
                iconBitmap = iconGenerator.makeIcon(alert.getDisplayName());
            }

            MarkerOptions marker = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(iconBitmap));

            mMap.addMarker(marker);
        }

        // Only the first draw moves the camera. The refresh after a fetch passes false, so where
        // the user has panned is kept.
        if (moveCamera) {
            int id = LocalStore.getLastNearestWeatherStationLocalId(this);
            // An id of -1 means no nearest station is stored, so the fixed centre is used instead;
            // both cases zoom to 9.
            if (-1 != id) {
                WeatherStationDataAlert alert = weatherStationsManagerHandler.load(id);
                Coordinate position = alert.getPosition();
                mMap.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(new LatLng(position.getLatitude(), position.getLongitude()), 9.0f));
            } else {
                mMap.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(GPSUtils.CENTER_OF_ROMANIA, 9.0f));
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        //noinspection MissingPermission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setIndoorEnabled(false);
        mMap.setTrafficEnabled(false);

        mMap.setOnMarkerClickListener(this);

        // Stored data is drawn before any network work, so the map is not empty while a fetch
        // runs.
        refreshStationsDataOnMap(true);

        // UI changes from this thread are posted through runOnUiThread, since views and the map
        // may only be touched on the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    WeatherStationDataAlertManagerHandler weatherStationsManagerHandler =
                            (WeatherStationDataAlertManagerHandler) getCompositeAlertsManager().getManagerHandler(
                                    AlertType.WeatherStation);
                    // When no update is due, no fetch runs and the bar is never shown, though the
                    // finally block still posts its hiding.
                    if (weatherStationsManagerHandler.shouldTryUpdateAll()) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressBar pb = (ProgressBar) findViewById(R.id.progress_bar);
                                pb.setVisibility(View.VISIBLE);
                            }
                        });

                        // This blocking fetch runs off the main thread and reports whether every
                        // station was fetched.
                        boolean hadFetchComplete = weatherStationsManagerHandler.loadVirtualRemoteAndStoreAll();

                        // Only a complete fetch redraws, and only while the screen still has its
                        // map. Otherwise the map keeps the data drawn earlier.
                        if (hadFetchComplete) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mMap != null) {
                                        refreshStationsDataOnMap(false);
                                    }
                                }
                            });
                        }
                    }
                } catch (AmazonClientException ex) {
                    // A network failure is only logged; the markers drawn earlier stay in place.
                    Log.e(TAG, "Load station data network problem", ex);
                } finally {
                    // The progress bar goes whatever the fetch gave, also when it failed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressBar pb = (ProgressBar) findViewById(R.id.progress_bar);
                            pb.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default marker-click behaviour in effect.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // When the parent is MainActivity, found by searching the intent's text, going back
            // returns to the existing instance instead of starting a new one.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (upIntent.toString().contains("MainActivity")) {
                this.onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private CompositeAlertsManager getCompositeAlertsManager() {
        if (compositeAlertsManager == null) {
            // The first call here also opens the database helper through getLocalDatabaseHelper.
            compositeAlertsManager = new CompositeAlertsManager(this, getLocalDatabaseHelper());
        }

        return compositeAlertsManager;
    }

    private LocalDatabaseHelper getLocalDatabaseHelper() {
        if (localDatabaseHelper == null) {
            localDatabaseHelper = OpenHelperManager.getHelper(this, LocalDatabaseHelper.class);
        }
        return localDatabaseHelper;
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // The helper is released only if one was obtained, so each acquire from
            // OpenHelperManager is matched by exactly one release.
            if (localDatabaseHelper != null) {
                OpenHelperManager.releaseHelper();
                localDatabaseHelper = null;
                compositeAlertsManager = null;
            }
            // A redraw posted by the fetch after this point finds no map and does nothing.
            mMap = null;
        } catch (Exception ex) {
            // Any failure during teardown is reported silently instead of crashing the app.
            ErrorHelper.reportCrashSilent(TAG, ex);
        }
    }
}
