/*
 * Opens each kind of details screen the way a user would and checks what it shows. Each test seeds
 * its data through a push, a preference or the server's sample files, starts the main screen and
 * waits for a list card. It then opens the activity that the card, its menu or a notification
 * starts. The private helpers are used to check the action bar title and colour, the text fields,
 * the date dialog, and the view intents the map and link buttons send.
 */
package ro.bribetia.roalerts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import ro.bribetia.roalerts.weather.model.WeatherAlert;
import ro.bribetia.roalerts.weatherstation.ui.WeatherStationsMapActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each details screen opened from a list card (a weather alert also from its notification); its
 * fields, colour and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsScreensTest extends AppTestBase {

    @Before
    public void inClujNapoca() throws Exception {
        // Set before any main start, so the station list can use the device location from the
        // first screen onwards.
        setLocation(46.77, 23.59);
        startApiServer();
    }

    /** Taps the card; returns the details screen the list starts. */
    private Activity openCard(View card) throws Exception {
        card.performClick();
        // The card click makes main start the details activity, and its shadow records that
        // intent. open asserts it is non-null and builds the activity through setup.
        return open(shadowOf(main).getNextStartedActivity());
    }

    private static Intent clickAndGetStarted(Activity activity, int id) {
        // getNextStartedActivity consumes the recorded intent, so each call returns only what this
        // click started.
        click(activity, id);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String dateDialogText(Activity activity) {
        click(activity, R.id.date_details_button);
        // Reads the platform message view of the most recent dialog, which the date button has
        // just shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void assertView(String uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    /** Checks what the map and link buttons ask the system to show. */
    private static void assertMapAndLink(Activity activity, String mapUri, String linkUri) {
        // The map button is checked before the link button, and each button's intent is consumed
        // before the next click.
        assertView(mapUri, clickAndGetStarted(activity, R.id.map_button));
        assertView(linkUri, clickAndGetStarted(activity, R.id.link_button));
    }

    /** Checks the action bar's title and background colour. */
    private void assertBar(Activity activity, String title, int colorRes) {
        assertEquals(title, ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        View container = activity.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        // The colour is not exposed by the bar itself, so the private background field of the
        // appcompat container is read by reflection. It must be a ColorDrawable.
        ColorDrawable background = ReflectionHelpers.getField(container, "mBackground");
        assertEquals(app.getResources().getColor(colorRes), background.getColor());
    }

    @Test
    public void weather() throws Exception {
        // The alert is pushed before main starts. waitForCard then retries until the list shows
        // it.
        pushAndWaitLoaded("Weather", "7c2e01a4");
        startMain();
        Activity first = openCard(waitForCard("Ninsori moderate"));
        assertBar(first, "Cod galben: ninsoare, polei", R.color.colorLevelYellow);
        assertEquals("Ninsori moderate cantitativ, depunere de strat de zăpadă și polei", text(first, R.id.events_text));
        assertEquals("Cluj, Brașov, Iași", text(first, R.id.nearest_place_text));
        // startsWith lets the dialog hold further lines after the two date lines.
        assertTrue(dateDialogText(first).startsWith("Emisă: 17.12.2026 10:00\nPrimită de server: 17.12.2026 10:02"));
        click(first, R.id.all_places_button);
        // The places list is the first child of the support dialog's custom panel.
        ListView places = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        // Three entries, one for each name shown in the nearest-place text above.
        assertEquals(3, places.getAdapter().getCount());
        // The original description stays hidden until the original button is clicked.
        assertEquals(View.GONE, first.findViewById(R.id.original_description_text).getVisibility());
        click(first, R.id.original_button);
        assertEquals(View.VISIBLE, first.findViewById(R.id.original_description_text).getVisibility());
        assertTrue(text(first, R.id.original_description_text).startsWith("În intervalul menționat"));
        assertView("http://www.meteoromania.ro/anm2/avertizari/", clickAndGetStarted(first, R.id.link_button));
        // Destroying main means the second alert is opened only through its notification.
        stopMain();

        // The first alert's notification was never tapped; the second's must open the second.
        pushAndWaitLoaded("Weather", "7c2e01b9");
        // notification() reads the app's single notification id, so this is the second alert's
        // content intent, unwrapped from its PendingIntent and opened.
        Activity second = open(shadowOf(notification().contentIntent).getSavedIntent());
        assertBar(second, "Cod portocaliu: ninsoare, vânt", R.color.colorLevelOrange);
        assertEquals("Cluj-Napoca, Florești", text(second, R.id.nearest_place_text));
        // Opening the alert from its notification marks its stored row as viewed.
        assertTrue(database().getRuntimeExceptionDao(WeatherAlert.class).queryForEq("hash", "7c2e01b9").get(0).isViewed());
        // Two openings: the first alert from its card and the second from its notification.
        assertEquals(2, LocalStore.getAlertDetailsOpenCount(app));
        assertView("http://www.meteoromania.ro/anm2/avertizari-nowcasting/", clickAndGetStarted(second, R.id.link_button));
    }

    @Test
    public void travel() throws Exception {
        pushAndWaitLoaded("Travel", "5d81a0e2");
        startMain();
        // A travel alert is opened through its card menu, not a card click.
        tapCardMenu(waitForCard("Sofia"), R.id.action_view_details);
        // This start is recorded on the application, not on main, so the app shadow is read.
        Activity first = open(shadowOf(app).getNextStartedActivity());
        assertBar(first, "Atenționare: Bulgaria", R.color.colorLevelYellow);
        assertEquals("Bulgaria", text(first, R.id.country_text));
        assertEquals("Atenționare de călătorie", text(first, R.id.level_text));
        assertTrue(text(first, R.id.events_text).startsWith("Ninsori abundente"));
        assertTrue(dateDialogText(first).startsWith("Publicată: 17.12.2026\nPrimită de server: 17.12.2026 09:16"));
        // The country has no coordinates here, so the map intent uses a 0,0 geo URI with a name
        // query at zoom 5.
        assertMapAndLink(first, "geo:0,0?q=Bulgaria&z=5", "https://www.mae.ro/travel-alerts");
    }

    @Test
    public void earthquake() throws Exception {
        // Magnitudes from 2 notify, so the weaker sample is listed too.
        setPreference(R.string.settings_earthquake_minimum_level_key, 1);
        pushAndWaitLoaded("Earthquake", "e4b07c2d");
        startMain();
        Activity first = openCard(waitForCard("Vrancea"));
        assertBar(first, "Cutremur cu magnitudinea 2.7", R.color.colorLevelGreen);
        assertEquals("2.7", text(first, R.id.magnitude_text));
        assertEquals("Magnitudine foarte slabă", text(first, R.id.level_text));
        assertEquals("96.5 km", text(first, R.id.depth_text));
        assertEquals("45.7405, 26.6921", text(first, R.id.coordinate_text));
        assertTrue(text(first, R.id.nearby_text).startsWith("31 km NV de Focșani"));
        assertTrue(dateDialogText(first).startsWith("Produs: 16.12.2026 23:08 (ora României)\nPrimit de server: 16.12.2026 23:10"));
        // The geo URI reuses the coordinates shown in the coordinate text, at zoom 10.
        assertMapAndLink(first, "geo:45.7405,26.6921?z=10", "http://www2.infp.ro/");
    }

    @Test
    public void weatherStation() throws Exception {
        // The list's first card is the station nearest the device.
        startMain();
        // No push is made; the station data comes from the server's sample folder.
        View card = waitForCard("Cluj-Napoca");
        assertEquals(card, ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(0));
        assertEquals("Stația meteo Cluj-Napoca", ((TextView) card.findViewById(R.id.station_name_text)).getText().toString());
        // Temperatures are formatted with a decimal comma (-3,8), unlike the magnitude and
        // coordinates above, which use a point.
        assertEquals("-3,8 °C, cer acoperit, Ninsoare", ((TextView) card.findViewById(R.id.info_text)).getText().toString());

        Activity station = openCard(card);
        assertBar(station, "Stația meteo Cluj-Napoca", R.color.colorTemperatureVeryCold);
        assertEquals("Cluj-Napoca", text(station, R.id.station_name_text));
        assertEquals("-3,8", text(station, R.id.temperature_text));
        // The temperature text and the action bar share the same very-cold colour resource.
        assertEquals(app.getResources().getColor(R.color.colorTemperatureVeryCold),
                ((TextView) station.findViewById(R.id.temperature_text)).getCurrentTextColor());
        assertEquals("Ninsoare", text(station, R.id.event_text));
        assertEquals("moderat, cu intensificări", text(station, R.id.wind_info_text));
        assertEquals("7", text(station, R.id.snow_text));
        // The map button starts the app's own stations map activity by component, not a view
        // intent.
        assertEquals(WeatherStationsMapActivity.class.getName(),
                clickAndGetStarted(station, R.id.map_button).getComponent().getClassName());
        assertView("http://www.meteoromania.ro/anm2/vremea/starea-vremii-romania/", clickAndGetStarted(station, R.id.link_button));
    }
}
