/*
 * Verifies each alert type's notification preferences through a single helper, notifies, which
 * serves a sample JSON under a fresh hash, creates its not-loaded row and runs the load a push
 * would run. An alert counts as notified when the NOT_VIEWED query returns its local id. The
 * manager is built fresh before each test, after the server has started, and hashCount keeps every
 * served copy on its own hash so that repeated samples are new rows. Preferences set in a test
 * stay set for the rest of that test, which is why the tests restore the switches they turn off.
 */
package ro.bribetia.roalerts;

import android.Manifest;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import ro.bribetia.roalerts.core.AlertManagerHandler;
import ro.bribetia.roalerts.core.model.Alert;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.ui.AlertListFilter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each type's notification filters, as the load of a pushed alert applies them.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest extends AppTestBase {

    private CompositeAlertsManager manager;
    /**
     * Counts the copies served in this test so that each one gets a new hash.
     */
    private int hashCount;

    @Before
    public void openDatabase() throws Exception {
        startApiServer();
        manager = new CompositeAlertsManager(app, database());
    }

    @Test
    public void weatherLevelAndLocation() throws Exception {
        String orangeInClujNapoca = "weather-alerts/7c2e01b9";
        String yellowInCountyCluj = "weather-alerts/7c2e01a4";

        setLocation(46.77, 23.60); // in Cluj-Napoca
        assertTrue(notifies(AlertType.Weather, orangeInClujNapoca));
        assertTrue(notifies(AlertType.Weather, yellowInCountyCluj));
        // Raising the minimum level to 2 drops the yellow alert but keeps the orange one.
        setPreference(R.string.settings_weather_minimum_level_key, 2); // Orange
        assertFalse(notifies(AlertType.Weather, yellowInCountyCluj));
        assertTrue(notifies(AlertType.Weather, orangeInClujNapoca));
        // Turning the weather subscription off blocks alerts that pass every other rule, so it is
        // switched back on before the distance checks.
        setPreference(R.string.settings_weather_subscribe_key, false);
        assertFalse(notifies(AlertType.Weather, orangeInClujNapoca));
        setPreference(R.string.settings_weather_subscribe_key, true);

        setLocation(46.75, 23.38); // Gilău, about 3 km west of Florești
        assertTrue(notifies(AlertType.Weather, orangeInClujNapoca));
        // The distance is stored as a string; with 1 km the Gilău position is too far from the
        // orange alert's area.
        setPreference(R.string.settings_weather_location_distance_key, "1");
        assertFalse(notifies(AlertType.Weather, orangeInClujNapoca));

        setLocation(45.75, 21.23); // Timișoara
        assertFalse(notifies(AlertType.Weather, orangeInClujNapoca));
        // From Timișoara, only the extra location near the alert's area lets it through.
        setPreference(R.string.settings_weather_location_map_key, Collections.singleton("46.74;23.45"));
        assertTrue(notifies(AlertType.Weather, orangeInClujNapoca));
        // With the location-based filter off, the extra locations alone decide: one near Cluj
        // passes, and one at Timișoara does not.
        setPreference(R.string.settings_weather_location_based_key, false);
        assertTrue(notifies(AlertType.Weather, orangeInClujNapoca));
        setPreference(R.string.settings_weather_location_map_key, Collections.singleton("45.75;21.23"));
        assertFalse(notifies(AlertType.Weather, orangeInClujNapoca));

        // location unknown: only the extra locations can let it through
        setPreference(R.string.settings_weather_location_based_key, true);
        setPreference(R.string.settings_weather_location_map_key, new HashSet<String>());
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(notifies(AlertType.Weather, orangeInClujNapoca));
    }

    @Test
    public void travelCountries() throws Exception {
        String bulgaria = "travel-alerts/5d81a0e2";
        String ukraine = "travel-alerts/5d81a1f7";

        // with no stored choice every listed country is selected
        assertTrue(notifies(AlertType.Travel, bulgaria));
        // Choosing only UA and MD keeps Bulgaria out, even under a reworded country name.
        setPreference(R.string.settings_travel_countries_key, new HashSet<>(Arrays.asList("UA", "MD")));
        assertFalse(notifies(AlertType.Travel, bulgaria));
        assertFalse(notifies(AlertType.Travel, bulgaria, "country", "Update Bulgaria, zona Sofia"));
        assertTrue(notifies(AlertType.Travel, ukraine));
        // A Moldova alert named "Rep. Moldova" is matched to the MD choice.
        assertTrue(notifies(AlertType.Travel, bulgaria, "country", "Rep. Moldova"));
        // a country the list does not know is always notified
        assertTrue(notifies(AlertType.Travel, bulgaria, "country", "Japonia"));

        setPreference(R.string.settings_travel_subscribe_key, false);
        assertFalse(notifies(AlertType.Travel, ukraine));
        setPreference(R.string.settings_travel_subscribe_key, true);
        // Turning off the global notifications switch blocks travel alerts even while the travel
        // subscription is on.
        setPreference(R.string.settings_advanced_enable_notifications_key, false);
        assertFalse(notifies(AlertType.Travel, ukraine));
    }

    @Test
    public void earthquakeMagnitudeAndSimilar() throws Exception {
        String vrancea34 = "earthquake-alerts/e4b07c11"; // 06:42:18
        String vrancea27 = "earthquake-alerts/e4b07c2d"; // the day before

        assertFalse(notifies(AlertType.Earthquake, vrancea27)); // Low, below the default Minor
        setPreference(R.string.settings_earthquake_minimum_level_key, 1); // Low
        // With the minimum lowered to Low, a copy of the 2.7 earthquake with a new publish date is
        // notified.
        assertTrue(notifies(AlertType.Earthquake, vrancea27, "pubDate", "2026-12-17T01:00:00.000+02:00"));
        setPreference(R.string.settings_earthquake_minimum_level_key, 2);

        assertTrue(notifies(AlertType.Earthquake, vrancea34));
        // the same earthquake again, from another report a minute later
        assertFalse(notifies(AlertType.Earthquake, vrancea34, "pubDate", "2026-12-17T06:43:20.000+02:00",
                "magnitude", "3.3", "latitude", "45.70"));
        // With similar-earthquake suppression off, another copy of the 3.4 report notifies again.
        setPreference(R.string.settings_earthquake_ignore_similar_key, false);
        assertTrue(notifies(AlertType.Earthquake, vrancea34, "pubDate", "2026-12-17T06:44:00.000+02:00"));
        setPreference(R.string.settings_earthquake_ignore_similar_key, true);
        // a stronger one, or one far away, is another earthquake
        assertTrue(notifies(AlertType.Earthquake, vrancea34, "pubDate", "2026-12-17T06:45:00.000+02:00",
                "magnitude", "4.1"));
        assertTrue(notifies(AlertType.Earthquake, vrancea34, "pubDate", "2026-12-17T06:46:00.000+02:00",
                "latitude", "45.43", "longitude", "28.05"));

        setPreference(R.string.settings_earthquake_subscribe_key, false);
        // With the subscription off, even a stronger earthquake is not notified.
        assertFalse(notifies(AlertType.Earthquake, vrancea34, "pubDate", "2026-12-17T09:00:00.000+02:00",
                "magnitude", "5.2"));
    }

    /**
     * Serves the sample (with the given fields changed) under a new hash, creates its not-loaded
     * row and loads it as a push does; true when the loaded alert is among those to notify.
     */
    private boolean notifies(AlertType type, String sample, String... fields) throws Exception {
        JsonObject json = new JsonParser().parse(new String(
                Files.readAllBytes(new File("stubs/data/" + sample + ".json").toPath()), "UTF-8")).getAsJsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            // The fields come in name-value pairs that override the sample's properties, so an odd
            // count would run past the array.
            json.addProperty(fields[i], fields[i + 1]);
        }
        // The hash has four zero digits and then a four-digit hex counter, so the first call gives
        // 00000001 and the twenty-sixth gives 0000001a.
        String hash = String.format("0000%04x", ++hashCount);
        // The sample's folder plus the new hash gives the served path; for example,
        // weather-alerts/7c2e01b9 on the first call is served at /weather-alerts/00000001.
        apiServer.put("/" + sample.substring(0, sample.indexOf('/') + 1) + hash, json.toString());
        AlertManagerHandler handler = manager.getManagerHandler(type);
        Alert alert = handler.createNewAlert(hash);
        // The load fetches every not-loaded row from the server and applies the notification rules
        // as it stores each one.
        manager.loadImmediateFromRemoteAndStoreAllNotLoaded();
        for (Object notified : handler.queryAlertsByFilter(AlertListFilter.NOT_VIEWED)) {
            // Matching is done by local id, because copies of the same sample share all other
            // content.
            if (((Alert) notified).getLocalId() == alert.getLocalId()) {
                return true;
            }
        }
        return false;
    }
}
