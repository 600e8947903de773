/*
 * A settings screen: the activity hosts a PreferenceFragment built from R.xml.preferences and
 * offers an Up button back to its parent. When created, the fragment fills the summaries of three
 * list preferences with their current integer values and sets their titles. While resumed, it
 * listens for preference changes to refresh those summaries, reset the maintenance tasks' last-run
 * time when a retention setting changes, and check the weather location configuration. Exceptions
 * in the fragment's lifecycle methods and listener are shown on the UI rather than propagated.
 */
package ro.bribetia.roalerts.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.MaintenanceTasksData;
import ro.bribetia.roalerts.R;

public class PreferencesActivity extends AppCompatPreferenceActivity {
    private static final String TAG = "PreferencesActivity";

    // region Activity Events

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display the fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new PreferencesFragment())
                .commit();

        // Show the Up button in the action bar.
        setupActionBar();
    }

    /**
     * Set up the {@link ActionBar}, if the API is available.
     */
    private void setupActionBar() {
        // getSupportActionBar can return null, for example when the theme has no action bar, so
        // the Up button is enabled only if one exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button. In the case of this
                // activity, the Up button is shown.
                NavUtils.navigateUpFromSameTask(this);
                handled = true;
                break;
            default:
                // Other items go to the superclass, whose return value says whether it handled
                // them.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    // endregion

    // region PreferencesFragment

    public static class PreferencesFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        private static final String TAG = "PreferencesFragment";

        // region Fragment Events
        @Override
        public void onCreate(Bundle savedInstanceState) {
            try {
                super.onCreate(savedInstanceState);
                addPreferencesFromResource(R.xml.preferences);
                // The summary and title updates must come after addPreferencesFromResource,
                // because findPreference finds nothing before the XML is loaded. A missing key or
                // unset value throws here and is shown by the catch.
                updateMaximumDaysToKeepAlertsInfo();
                updateMaximumDaysUntilArchiveAlertsInfo();
                updateMinimumWeatherLocationDistanceInfo();
                // Titles are set again from their resources for the same three preferences whose
                // summaries were just filled.
                updatePreferenceTitle(
                        R.string.settings_advanced_maximum_days_to_keep_alerts_key,
                        R.string.settings_advanced_maximum_days_to_keep_alerts_title);
                updatePreferenceTitle(R.string.settings_advanced_maximum_days_until_archive_alerts_key,
                        R.string.settings_advanced_maximum_days_until_archive_alerts_title);
                updatePreferenceTitle(
                        R.string.settings_weather_location_distance_key,
                        R.string.settings_weather_location_distance_title);
            } catch (Exception ex) {
                ErrorHelper.showExceptionMessageToUI(getActivity(), ex);
            }
        }

        @Override
        public void onResume() {
            try {
                super.onResume();
                SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
                // Registration here is paired with unregistration in onPause, so changes are
                // handled only while the fragment is resumed.
                sharedPreferences.registerOnSharedPreferenceChangeListener(this);
            } catch (Exception ex) {
                ErrorHelper.showExceptionMessageToUI(getActivity(), ex);
            }
        }

        @Override
        public void onPause() {
            try {
                super.onPause();
                SharedPreferences sharedPreferences =
                        getPreferenceManager().getSharedPreferences();
                // Must mirror the registration in onResume; this is what stops change callbacks
                // once the fragment pauses.
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
            } catch (Exception ex) {
                ErrorHelper.showExceptionMessageToUI(getActivity(), ex);
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            try {
                // This if stands apart from the chain below: after it matches, the chain still
                // compares the key against the other keys and matches none.
                if (key.equals(getString(R.string.settings_advanced_maximum_days_to_keep_alerts_key))) {
                    updateMaximumDaysToKeepAlertsInfo();
                    // Changing how long alerts are kept resets the maintenance tasks' last-run
                    // time, as the archive setting below does too.
                    MaintenanceTasksData.resetMaintenanceTasksLastRunDateTime(getActivity());
                }
                if (key.equals(getString(R.string.settings_advanced_maximum_days_until_archive_alerts_key))) {
                    updateMaximumDaysUntilArchiveAlertsInfo();
                    MaintenanceTasksData.resetMaintenanceTasksLastRunDateTime(getActivity());
                } else if (key.equals(getString(R.string.settings_weather_subscribe_key))) {

                } else if (key.equals(getString(R.string.settings_weather_location_based_key))) {
                    // When location-based weather is toggled, the configuration check may show its
                    // warning dialog. Its boolean result is ignored, and no OK callback is passed.
                    Preferences.checkPreferencesAndDisplayAlert(getActivity(),
                            null);
                } else if (key.equals(getString(R.string.settings_weather_location_distance_key))) {
                    // Only the summary needs refreshing when the location distance changes.
                    updateMinimumWeatherLocationDistanceInfo();
                } else if (key.equals(getString(R.string.settings_weather_location_map_key))) {

                } else if (key.equals(getString(R.string.settings_travel_subscribe_key))) {

                } else if (key.equals(getString(R.string.settings_earthquake_subscribe_key))) {

                }
            } catch (Exception ex) {
                ErrorHelper.showExceptionMessageToUI(getActivity(), ex);
            }
        }

        // endregion

        // region Private methods

        private void updateMaximumDaysToKeepAlertsInfo() {
            updateListPreferenceIntegerSummary(
                    R.string.settings_advanced_maximum_days_to_keep_alerts_key,
                    R.string.settings_advanced_maximum_days_to_keep_alerts_summary);
        }

        private void updateMaximumDaysUntilArchiveAlertsInfo() {
            updateListPreferenceIntegerSummary(
                    R.string.settings_advanced_maximum_days_until_archive_alerts_key,
                    R.string.settings_advanced_maximum_days_until_archive_alerts_summary);
        }

        private void updateMinimumWeatherLocationDistanceInfo(){
            updateListPreferenceIntegerSummary(
                    R.string.settings_weather_location_distance_key,
                    R.string.settings_weather_location_distance_summary);
        }

        /**
         * Reads the ListPreference's stored string, parses it as an int, and formats it into the
         * summary resource: a value "30" with a format such as "%d days" gives "30 days". A null
         * or non-numeric value makes Integer.valueOf throw. findPreference returns null for a key
         * absent from the XML, which makes the cast result null and the next call throw. Both
         * errors reach the caller's catch.
         */
        private void updateListPreferenceIntegerSummary(int resKey, int resSummary) {
            String key = getString(resKey);
            ListPreference listPreference =
                    (ListPreference)findPreference(key);
            int updatedValue = Integer.valueOf(listPreference.getValue());
            String summaryText = String.format(
                    getString(resSummary),
                    updatedValue);
            listPreference.setSummary( summaryText );
        }

        /**
         * Sets the title from the given string resource; like the summary update, it throws if the
         * key is not in the loaded XML.
         */
        private void updatePreferenceTitle(int resKey, int resTitle) {

            String key = getString(resKey);
            Preference preference = findPreference(key);
            preference.setTitle(resTitle);
        }
    }

    // endregion
}
