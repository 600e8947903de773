/*
 * Drives the settings screen as a user would. Rows are found by identity with the fragment's
 * preferences and clicked through the list's shadow, list dialogs are reached as the latest shown
 * dialog, and sliders are found by walking the list's view tree. The settings field holds the
 * screen built by the last openSettings call, and every row helper reads it, so openSettings must
 * run before any row is tapped. Each stored value is checked through the reader the app uses. Two
 * tests then push alerts and check whether a notification follows from the stored choices.
 */
package ro.bribetia.roalerts.preferences;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import ro.bribetia.roalerts.AppTestBase;
import ro.bribetia.roalerts.MaintenanceTasksData;
import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.core.ui.AdditionalLocationsOfInterestMapsActivity;
import ro.bribetia.roalerts.earthquake.EarthquakePreferences;
import ro.bribetia.roalerts.earthquake.model.EarthquakeMagnitude;
import ro.bribetia.roalerts.travel.TravelPreferences;
import ro.bribetia.roalerts.travel.ui.CountriesMultiSelectListDialogPreference;
import ro.bribetia.roalerts.weather.WeatherPreferences;
import ro.bribetia.roalerts.weather.model.WeatherAlertLevel;
import ro.bribetia.roalerts.weatherstation.WeatherStationPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen, its country picker and the extra-locations map, used as a user would. The
 * screen is tall enough for every row of the settings list to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SettingsTest extends AppTestBase {

    /**
     * Screen built by the latest openSettings call; list(), preference() and tapPreference() look
     * up its fragment, so it is null until that call.
     */
    private PreferencesActivity settings;

    @Test
    public void settingsOpenFromDrawerAndListAndDecideTheNextNotification() throws Exception {
        startApiServer();
        startMain();
        // The location permission request of the first launch
        shadowOf(main).clearNextStartedActivities();
        // Both entry points, the drawer item and the list's preferences button, must start the
        // same activity; only the drawer's intent is kept and used to build the screen.
        tapDrawer(R.id.nav_settings);
        Intent fromDrawer = shadowOf(main).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), fromDrawer.getComponent().getClassName());
        main.findViewById(R.id.preferences_button).performClick();
        assertEquals(PreferencesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The main screen is torn down before the settings screen is built from the drawer's
        // intent.
        stopMain();
        openSettings(fromDrawer);

        // Each switch is read back by its reader.
        List<Callable<Boolean>> readers = Arrays.<Callable<Boolean>>asList(
                () -> Preferences.notificationsAreEnabled(app), () -> Preferences.isNotificationSoundEnabled(app),
                () -> WeatherPreferences.isSubscriptionEnabled(app), () -> WeatherStationPreferences.isSubscriptionEnabled(app),
                () -> EarthquakePreferences.isSubscriptionEnabled(app), () -> EarthquakePreferences.isIgnoreSimilarEnabled(app),
                () -> TravelPreferences.isSubscriptionEnabled(app));
        // keys[i] is paired with readers.get(i) by index, so a switch added to one list needs its
        // entry at the same position in the other.
        int[] keys = {R.string.settings_advanced_enable_notifications_key, R.string.settings_advanced_notification_sound_key,
                R.string.settings_weather_subscribe_key, R.string.settings_weather_station_subscribe_key,
                R.string.settings_earthquake_subscribe_key, R.string.settings_earthquake_ignore_similar_key,
                R.string.settings_travel_subscribe_key};
        // Every switch starts on, so the first tap must read false and the second true. Each pair
        // of taps also leaves the switch on, so the pushes at the end run with all subscriptions
        // and notifications enabled.
        for (int i = 0; i != keys.length; i++) {
            tapPreference(keys[i]);
            assertFalse(readers.get(i).call());
            tapPreference(keys[i]);
            assertTrue(readers.get(i).call());
        }

        // Location filter off with no extra location: the check dialog warns.
        tapPreference(R.string.settings_weather_location_based_key);
        // The filter started on; the single tap turns it off, and with no extra location stored
        // the warning dialog follows.
        assertFalse(WeatherPreferences.isFilterByCurrentLocationEnabled(app));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.check_weather_loation_current_map_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Dismissed before the next row is tapped, so the warning does not stay showing over the
        // list.
        ShadowDialog.getLatestDialog().dismiss();

        // The day lists show their values, and a new value resets maintenance.
        assertEquals("Zile până la ștergere: 60", summary(R.string.settings_advanced_maximum_days_to_keep_alerts_key));
        assertEquals("Zile până la arhivare: 7", summary(R.string.settings_advanced_maximum_days_until_archive_alerts_key));
        assertEquals("Distanța maximă: 50 km", summary(R.string.settings_weather_location_distance_key));
        for (int key : new int[]{R.string.settings_advanced_maximum_days_to_keep_alerts_key,
                R.string.settings_advanced_maximum_days_until_archive_alerts_key}) {
            // Maintenance is marked as just run before each choice, so a last-run time of 0
            // afterwards can only come from the new value resetting it.
            MaintenanceTasksData.updateMaintenanceTasksLastRunDateTimeToNow(app);
            // Entry 1 of each list; the checks below show it holds 14 days for deletion and 3 days
            // for archiving.
            chooseListEntry(key, 1);
            assertEquals(0, MaintenanceTasksData.getMaintenanceTasksLastRunDateTime(app).getMillis());
        }
        // Entry 3 of the distance list is 100 km, read back both as the summary text and as the
        // int 100.
        chooseListEntry(R.string.settings_weather_location_distance_key, 3);
        assertEquals("Zile până la ștergere: 14", summary(R.string.settings_advanced_maximum_days_to_keep_alerts_key));
        assertEquals(14, Preferences.getMaximumDaysToKeepAlerts(app));
        assertEquals(3, Preferences.getMaximumDaysUntilArchiveAlerts(app));
        assertEquals("Distanța maximă: 100 km", summary(R.string.settings_weather_location_distance_key));
        assertEquals(100, WeatherPreferences.getLocationDistance(app));

        // Weather from Orange, earthquakes from Light (magnitude 4): a Yellow alert and a 3.4
        // earthquake are stored but not notified, an Orange alert is.
        seekBars().get(0).setProgress(2);
        // seekBars() collects the bars afresh on each call, so index 0 (weather) and index 1
        // (earthquakes) follow the layout order of the rows; setting progress stores the level at
        // once.
        seekBars().get(1).setProgress(3);
        pushAndWaitLoaded("Weather", "7c2e01a4");
        pushAndWaitLoaded("Earthquake", "e4b07c11");
        // Neither the Yellow weather push nor the 3.4 earthquake push may leave a notification.
        assertNull(notification());
        pushAndWaitLoaded("Weather", "7c2e01b9");
        // The second weather push passes the Orange minimum; its text names the level and then the
        // phenomena.
        assertEquals("Cod portocaliu: ninsoare, vânt", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * The stored int is the slider's progress, level = lowest level + progress, and a setting never
     * stored reads as the level the slider starts at.
     */
    @Test
    public void slidersAndReadersAgreeOnTheLevel() {
        // Read before the screen is opened, while nothing is stored, to capture the default each
        // reader returns.
        WeatherAlertLevel weatherUnset = WeatherPreferences.getMinimumWeatherAlertLevel(app);
        EarthquakeMagnitude quakeUnset = EarthquakePreferences.getMinimumMagnitudeLevel(app);
        openSettings(null);
        SeekBar weather = seekBars().get(0);
        SeekBar quake = seekBars().get(1);
        // Progress 0 stands for the lowest level, so green and micro are offsets added to a bar's
        // progress; weather progress 2, for example, is read as fromProgressLevel(green + 2).
        int green = WeatherAlertLevel.toProgressLevel(WeatherAlertLevel.Green);
        int micro = EarthquakeMagnitude.toProgressLevel(EarthquakeMagnitude.Micro);

        // On a freshly opened screen each bar must sit at the position that matches its reader's
        // unset default.
        assertEquals(weatherUnset, WeatherAlertLevel.fromProgressLevel(green + weather.getProgress()));
        assertEquals(quakeUnset, EarthquakeMagnitude.fromProgressLevel(micro + quake.getProgress()));

        // The weather bar's max must reach Red and the earthquake bar's max Moderate, so a bar
        // range that loses its top level fails here.
        assertEquals(WeatherAlertLevel.Red, WeatherAlertLevel.fromProgressLevel(green + weather.getMax()));
        // No idle between steps: each setProgress must already be visible to the reader when the
        // next line runs.
        for (int progress = 0; progress <= weather.getMax(); progress++) {
            weather.setProgress(progress);
            assertEquals(WeatherAlertLevel.fromProgressLevel(green + progress), WeatherPreferences.getMinimumWeatherAlertLevel(app));
        }
        assertEquals(EarthquakeMagnitude.Moderate, EarthquakeMagnitude.fromProgressLevel(micro + quake.getMax()));
        for (int progress = 0; progress <= quake.getMax(); progress++) {
            quake.setProgress(progress);
            assertEquals(EarthquakeMagnitude.fromProgressLevel(micro + progress), EarthquakePreferences.getMinimumMagnitudeLevel(app));
        }

        // Reopened, the sliders show the stored levels.
        openSettings(null);
        // Both loops ended at max, so the reopened screen must restore both bars to max.
        assertEquals(weather.getMax(), seekBars().get(0).getProgress());
        assertEquals(quake.getMax(), seekBars().get(1).getProgress());
    }

    @Test
    public void countryPickerStoresTheTickedCodes() throws Exception {
        startApiServer();
        openSettings(null);
        // Every country code the picker offers; the stored selection starts as all of them, as the
        // first Cancel check shows.
        HashSet<String> allCodes = new HashSet<>(Arrays.asList(app.getResources().getStringArray(R.array.settings_travel_countries_entries_values)));

        // Cancel keeps the stored set.
        AlertDialog picker = openCountryPicker(allCodes.size(), true);
        picker.findViewById(R.id.select_none_button).performClick();
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work posted by the dialog's close, and any write it triggers, before the store
        // is read.
        idle();
        assertEquals(allCodes, TravelPreferences.getSelectedCountries(app));

        picker = openCountryPicker(allCodes.size(), true);
        picker.findViewById(R.id.select_none_button).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // OK after select none stores an empty set, and a travel alert pushed after that gives no
        // notification.
        assertTrue(TravelPreferences.getSelectedCountries(app).isEmpty());
        pushAndWaitLoaded("Travel", "5d81a0e2");
        assertNull(notification());

        // The picker now opens with every row unticked, mirroring the stored empty set.
        picker = openCountryPicker(allCodes.size(), false);
        picker.findViewById(R.id.select_all_button).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(allCodes, TravelPreferences.getSelectedCountries(app));
        pushAndWaitLoaded("Travel", "5d81a1f7");
        // With all countries ticked again, a second travel push is notified.
        assertNotNull(notification());
    }

    @Test
    public void aCountryPickerThatStoresNothingGetsItsTicksBackWithTheScreensState() {
        // Two ticked codes; the picker does not persist, so they come back only through the saved
        // Bundle.
        Set<String> ticked = new HashSet<>(Arrays.asList("BG", "HU"));
        CountriesMultiSelectListDialogPreference picker = nonPersistentPicker();
        picker.setValues(ticked);
        Bundle state = new Bundle();
        // The state is saved under the picker's key, and restoring it into a fresh picker with the
        // same key must return the same set.
        picker.saveHierarchyState(state);

        CountriesMultiSelectListDialogPreference recreated = nonPersistentPicker();
        recreated.restoreHierarchyState(state);
        assertEquals(ticked, recreated.getValues());
    }

    /**
     * Builds a picker outside any screen, using the countries key with persistence off, so its
     * values are never written to shared preferences.
     */
    private CountriesMultiSelectListDialogPreference nonPersistentPicker() {
        CountriesMultiSelectListDialogPreference picker = new CountriesMultiSelectListDialogPreference(app);
        picker.setKey(app.getString(R.string.settings_travel_countries_key));
        picker.setPersistent(false);
        return picker;
    }

    @Test
    public void extraLocationsMapAddsRemovesAndStoresOnOk() throws Exception {
        openSettings(null);
        // The map row starts an activity instead of opening a dialog.
        tapPreference(R.string.settings_weather_location_map_key);
        Intent mapIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AdditionalLocationsOfInterestMapsActivity.class.getName(), mapIntent.getComponent().getClassName());

        AdditionalLocationsOfInterestMapsActivity map = (AdditionalLocationsOfInterestMapsActivity) open(mapIntent);
        GoogleMap googleMap = googleMap(map);
        // Three taps add three markers; tapping marker 1, the second point added, removes it and
        // leaves two.
        googleMap.tapMap(new LatLng(45.75, 21.23));
        googleMap.tapMap(new LatLng(44.43, 26.1));
        googleMap.tapMap(new LatLng(47.16, 27.58));
        googleMap.tapMarker(googleMap.getMarkers().get(1));
        assertEquals("Locații adăugate: 2", text(map, R.id.count_text));
        map.findViewById(R.id.ok_button).performClick();
        assertTrue(map.isFinishing());
        // Locations are stored as "lat;lng" strings in a string set; only the two points that were
        // not removed remain.
        HashSet<String> stored = new HashSet<>(Arrays.asList("45.75;21.23", "47.16;27.58"));
        assertEquals(stored, locationsStored());

        // Reopened, the map shows them; select none and Cancel store nothing.
        map = (AdditionalLocationsOfInterestMapsActivity) open(mapIntent);
        googleMap = googleMap(map);
        // The reopened map draws a marker at each stored point.
        assertEquals(Arrays.asList(new LatLng(45.75, 21.23), new LatLng(47.16, 27.58)),
                Arrays.asList(googleMap.getMarkers().get(0).getPosition(), googleMap.getMarkers().get(1).getPosition()));
        map.findViewById(R.id.select_none_button).performClick();
        // Lets the marker removal posted by select none run before the markers are counted.
        idle();
        assertTrue(googleMap.getMarkers().isEmpty());
        assertEquals(app.getString(R.string.settings_weather_location_map_count_none), text(map, R.id.count_text));
        map.findViewById(R.id.cancel_button).performClick();
        assertTrue(map.isFinishing());
        // Cancel leaves the set stored by the earlier OK unchanged.
        assertEquals(stored, locationsStored());
    }

    // region Fixture

    private void openSettings(Intent intent) {
        // Each call replaces settings, so the row helpers afterwards work on the newly built
        // screen.
        settings = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
    }

    private ListView list() {
        // The preference fragment sits in android.R.id.content, and its rows are in the ListView
        // with android.R.id.list, the id PreferenceFragment uses.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        return (ListView) fragment.getView().findViewById(android.R.id.list);
    }

    private Preference preference(int keyRes) {
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        // Keys are string resources, so each lookup goes through app.getString.
        return fragment.findPreference(app.getString(keyRes));
    }

    /**
     * Taps the preference's row, as the user would, and lets a dialog it opens be laid out.
     */
    private void tapPreference(int keyRes) {
        ListView list = list();
        for (int position = 0; position != list.getCount(); position++) {
            // Rows are matched by identity with the fragment's Preference object rather than by a
            // fixed position, so reordering the rows does not break the tap.
            if (list.getItemAtPosition(position) == preference(keyRes)) {
                shadowOf(list).performItemClick(position);
                // Runs pending main-looper work so a dialog opened by the click is shown and laid
                // out before the caller reads it.
                idle();
                return;
            }
        }
        // Fails the test when no row of the list holds the preference.
        fail("no row for " + app.getString(keyRes));
    }

    private void chooseListEntry(int keyRes, int index) {
        tapPreference(keyRes);
        // The list dialog opened by the tap is the latest dialog; clicking the entry at index
        // stores that entry's value.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(index);
        idle();
    }

    private String summary(int keyRes) {
        return preference(keyRes).getSummary().toString();
    }

    private List<SeekBar> seekBars() {
        List<SeekBar> seekBars = new ArrayList<>();
        // Searches the whole list tree, so the bars come back in the depth-first order of the
        // rows.
        collect(list(), SeekBar.class, seekBars);
        return seekBars;
    }

    private AlertDialog openCountryPicker(int count, boolean ticked) {
        tapPreference(R.string.settings_travel_countries_key);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = (RecyclerView) picker.findViewById(R.id.recycler_view);
        // getChildCount counts only the rows that were laid out, so this also checks that every
        // country row was laid out.
        assertEquals(count, rows.getChildCount());
        for (int i = 0; i != count; i++) {
            assertEquals(ticked, ((CheckBox) rows.getChildAt(i).findViewById(R.id.selected_check_box)).isChecked());
        }
        return picker;
    }

    private Set<String> locationsStored() {
        // Reads the raw string set, which is null when nothing was ever stored.
        return PreferenceManager.getDefaultSharedPreferences(app)
                .getStringSet(app.getString(R.string.settings_weather_location_map_key), null);
    }

    /**
     * Depth-first walk that adds a view before its children, so matches come out in layout order.
     */
    private static <T> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i != ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    // endregion
}
