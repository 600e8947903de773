/*
 * Lets the user pick extra points of interest on a map: tapping the map adds a marker, tapping a
 * marker removes it, and a label shows how many remain. Saved points live in the default shared
 * preferences as a string set of "latitude;longitude" entries; onCreate loads them into mValues
 * and onMapReady turns them into markers. The markers list is the working state while editing.
 * Only the OK button converts it back into strings and writes them, while Cancel leaves the stored
 * set untouched. Every entry point catches exceptions and reports them through ErrorHelper.
 */
package ro.bribetia.roalerts.core.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.GPSUtils;
import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.preferences.Preferences;

public class AdditionalLocationsOfInterestMapsActivity extends AppCompatActivity
        implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    @BindView(R.id.count_text)
    TextView countText;

    /**
     * Null until onMapReady runs; the click handlers dereference it.
     */
    private GoogleMap googleMap;

    /**
     * Persisted points as "lat;lon" strings, refreshed by setValues.
     */
    private Set<String> mValues = new HashSet<>();

    /**
     * Markers currently on the map; the count label and the OK button read this list, not mValues.
     */
    private ArrayList<Marker> markers = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_additional_locations_of_interest_maps);
            ButterKnife.bind(this);

            // Loads a copy of the saved points, or keeps the empty set when nothing is stored; the
            // set the preferences hold must not be changed. Markers are only created once the map
            // is ready.
            mValues = new HashSet<>(getPersistedStringSet(mValues));


            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // The map arrives later through onMapReady, which is where markers are built.
            mapFragment.getMapAsync(this);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.settings_weather_location_map_title_default);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            // The markers list is still empty here, so the label shows the zero-count text until
            // the map is ready.
            updateCountText();
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }

    /**
     * Chooses the text by count: 0 and 1 have their own strings, and any other count, such as 4,
     * is formatted into the "more" string.
     */
    public static String getCountText(Context context, int count) {
        String text;
        switch (count) {
            case 0:
                text = context.getString(R.string.settings_weather_location_map_count_none);
                break;
            case 1:
                text = context.getString(R.string.settings_weather_location_map_count_one);
                break;
            default:
                text = String.format(context.getString(R.string.settings_weather_location_map_count_more), count);
        }
        return text;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            this.googleMap = googleMap;
            // The my-location layer is enabled only when fine-location permission is already
            // granted; this screen does not request it.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                this.googleMap.setMyLocationEnabled(true);
            }
            this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            this.googleMap.setIndoorEnabled(false);
            this.googleMap.setTrafficEnabled(false);
            this.googleMap.setOnMapClickListener(this);
            this.googleMap.setOnMarkerClickListener(this);


            ArrayList<LatLng> latLngs = getValuesAsLatLng();
            // Cleared first so a repeated callback rebuilds the list rather than duplicating it.
            markers.clear();
            for (LatLng latLng : latLngs) {
                MarkerOptions options = new MarkerOptions().position(latLng);
                Marker marker = googleMap.addMarker(options);
                markers.add(marker);
            }

            // One marker is centered at zoom 9, several are fitted into view, and with none the
            // camera falls back to the centre of Romania at zoom 7.
            if (markers.size() == 1) {
                this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), 9));
            } else if (markers.size() > 1) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker marker : markers) {
                    builder.include(marker.getPosition());
                }

                LatLngBounds bounds = builder.build();

                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                // On a screen 1080 pixels wide this leaves 108 pixels of padding around the
                // bounds.
                int padding = (int) (width * 0.10); // offset from edges of the map 10% of screen

                // Passing the screen size lets the bounds update apply even before the map view
                // has been measured.
                this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));
            } else {
                this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(GPSUtils.CENTER_OF_ROMANIA, 7));
            }
            updateCountText();
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }

    /**
     * Replaces the in-memory set and then stores the same values.
     */
    private void setValues(Set<String> values) {
        mValues.clear();
        mValues.addAll(values);
        persistStringSet(values);
    }


    private String getKey() {
        return getString(R.string.settings_weather_location_map_key);
    }

    public Set<String> getPersistedStringSet(Set<String> defaultReturnValue) {
        return PreferenceManager.getDefaultSharedPreferences(this).getStringSet(getKey(), defaultReturnValue);
    }

    /**
     * Stores a copy so the preferences never hold the caller's set. The key is removed and then
     * written in two applied edits, and the result is always true.
     */
    public boolean persistStringSet(Set<String> values) {
        Set<String> cloned = new HashSet<>(values);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor
                .remove(getKey())
                .apply();
        editor
                .putStringSet(getKey(), cloned)
                .apply();
        return true;
    }

    /**
     * Each entry is split on ";" into latitude then longitude, so "44.4;26.1" becomes LatLng(44.4,
     * 26.1). A malformed entry throws, which the caller's catch reports, and the order follows
     * HashSet iteration, which is unspecified.
     */
    public ArrayList<LatLng> getValuesAsLatLng() {
        ArrayList<LatLng> latLngs = new ArrayList<>();
        for (String s : mValues) {
            String[] valLatLng = s.split(";");
            latLngs.add(new LatLng(Double.valueOf(valLatLng[0]), Double.valueOf(valLatLng[1])));
        }
        return latLngs;
    }

    private void setValuesFromLatLng(ArrayList<LatLng> values) {
        Set<String> valuesAsStrings = new HashSet<>();
        for (LatLng latLng : values) {
            // Identical coordinates produce the same string and collapse into one set entry.
            String val = String.valueOf(latLng.latitude) + ";" + String.valueOf(latLng.longitude);
            valuesAsStrings.add(val);
        }
        setValues(valuesAsStrings);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        try {
            // Only the map and the working list change; nothing is stored until OK.
            MarkerOptions options = new MarkerOptions().position(latLng);
            Marker marker = googleMap.addMarker(options);
            markers.add(marker);
            updateCountText();
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            markers.remove(marker);
            marker.remove();
            updateCountText();
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
        // Returning false lets the map run its default marker-click behaviour after the removal.
        return false;
    }

    private void updateCountText() {
        int count = markers.size();
        String text = getCountText(this, count);
        this.countText.setText(text);
    }

    @OnClick(R.id.select_none_button)
    public void onSelectNoneButtonClick() {
        try {
            // clear removes every marker from the map, so the list is emptied too, keeping the
            // count consistent.
            googleMap.clear();
            markers.clear();
            updateCountText();
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }

    @OnClick(R.id.cancel_button)
    public void onCancelButtonClick() {
        try {
            // Leaves mValues and the stored set as they were.
            setResult(RESULT_CANCELED);
            finish();
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }

    @OnClick(R.id.ok_button)
    public void onOkButtonClick() {
        try {
            ArrayList<LatLng> latLngs = new ArrayList<>();
            for (Marker marker : markers) {
                latLngs.add(marker.getPosition());
            }

            // Stores the marker positions before reporting RESULT_OK.
            setValuesFromLatLng(latLngs);
            setResult(RESULT_OK);
            // Finishes at once when the check returns true; otherwise the activity closes only
            // from the dialog listener passed in.
            if (Preferences.checkPreferencesAndDisplayAlert(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    finish();
                }
            })) {
                finish();
            }
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }
}
