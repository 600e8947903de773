/*
 * Tests the weather-station handler and its screens against the local API server. A reading is
 * fetched per station name, stored on the station's row in the shipped database, and then shown on
 * the map and in the details screen, list items, notifications and share text. Joda's
 * DateTimeUtils freezes the clock so that the once-an-hour refresh limits can be stepped across.
 * stations() and localId() each build new objects over database(), so handlers within a test share
 * only what has been stored.
 */
package ro.bribetia.roalerts.weatherstation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.ui.IconGenerator;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.bribetia.roalerts.AlertManagerMaker;
import ro.bribetia.roalerts.AppTestBase;
import ro.bribetia.roalerts.CompositeAlertsManager;
import ro.bribetia.roalerts.LocalStore;
import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.core.ui.AlertDetailsActivity;
import ro.bribetia.roalerts.weatherstation.model.WeatherEventIcon;
import ro.bribetia.roalerts.weatherstation.model.WeatherStationDataAlert;
import ro.bribetia.roalerts.weatherstation.ui.WeatherStationDataAlertDetailsActivity;
import ro.bribetia.roalerts.weatherstation.ui.WeatherStationsMapActivity;
import ro.bribetia.roalerts.weatherstation.viewmodel.WeatherStationDataAlertListItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stations come from the shipped database (update 40), readings from stubs/data (Iasi,
 * ClujNapoca, BucurestiBaneasa).
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherStationsTest extends AppTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stationsMapShowsOneTemperatureMarkerPerLoadedStation() throws Exception {
        startApiServer();
        startMain();
        tapDrawer(R.id.nav_alerts_weather_stations_map);
        WeatherStationsMapActivity mapActivity = (WeatherStationsMapActivity) open(shadowOf(main).getNextStartedActivity());
        // Declared final so the waitUntil lambda can read it.
        final GoogleMap map = googleMap(mapActivity);

        // The all-stations refresh loads the three readings and redraws; text is drawn only in
        // native graphics, so the icons compare by their temperature.
        waitUntil(() -> map.getMarkers().size() == 3);
        // Icons are keyed by marker position, so the checks do not depend on marker order.
        Map<LatLng, Bitmap> icons = new HashMap<>();
        for (Marker marker : map.getMarkers()) {
            icons.put(marker.getPosition(), marker.getIcon().getBitmap());
        }
        // Each expected icon is rebuilt with the same style and text, so sameAs compares pixels;
        // the two below-zero readings use purple and the positive one blue, with a comma as the
        // decimal separator.
        assertTrue(icons.get(new LatLng(47.17, 27.63)).sameAs(icon(mapActivity, IconGenerator.STYLE_PURPLE, "-6,1 °C")));
        assertTrue(icons.get(new LatLng(46.78, 23.57)).sameAs(icon(mapActivity, IconGenerator.STYLE_PURPLE, "-3,8 °C")));
        assertTrue(icons.get(new LatLng(44.51, 26.08)).sameAs(icon(mapActivity, IconGenerator.STYLE_BLUE, "1,4 °C")));

        // Up returns to the list (the manifest's parent).
        shadowOf(mapActivity).clickMenuItem(android.R.id.home);
        // The home item finishes the map rather than starting a new list screen.
        assertTrue(mapActivity.isFinishing());
    }

    @Test
    public void closestStationComesFromTheDeviceLocationElseTheFirstExtraLocation() {
        // chosen records the serverId of each station the callback reports, so its size counts the
        // callbacks.
        WeatherStationDataAlertManagerHandler stations = stations();
        final List<String> chosen = new ArrayList<>();
        WeatherStationDataAlertManagerHandler.OnClosestStationRefreshCallback callback =
                station -> chosen.add(station.getServerId());

        // Without location permission the extra location (Brașov) decides.
        setPreference(R.string.settings_weather_location_map_key, Collections.singleton("45.64;25.61"));
        // First call: with no device location, the closest station to the stored extra point is
        // reported.
        stations.refreshClosestStation(callback);
        // Once a device location is set it takes precedence, and a station near that point is
        // reported.
        setLocation(45.75, 21.20);
        stations.refreshClosestStation(callback);
        // The same nearest station again is no change.
        stations.refreshClosestStation(callback);

        // Three refreshes gave only two callbacks; the unchanged third one was not reported.
        assertEquals(Arrays.asList("Brasov", "Timisoara"), chosen);
        // The last nearest station is kept in LocalStore by local id and matches the last one
        // reported.
        assertEquals("Timisoara", stations.load(LocalStore.getLastNearestWeatherStationLocalId(app)).getServerId());
    }

    @Test
    public void aReadingOfTheCurrentHourStopsStationRefreshesUntilTheNextHour() throws Exception {
        startApiServer();
        // Frozen one minute before the hour, so that moving to the full hour later crosses the
        // hourly boundary.
        DateTimeUtils.setCurrentMillisFixed(DateTime.parse("2027-01-10T10:59:00Z").getMillis());
        WeatherStationDataAlertManagerHandler stations = stations();
        // Stations are addressed by local row id, looked up from the unique name.
        int iasi = localId("Iasi");

        // The sample reading is from an earlier hour: stored, but the next call may try again.
        assertTrue(stations.loadFromRemoteAndStoreOneByLocalId(iasi).isLoaded());
        assertTrue(stations.shouldTryUpdateOne());

        // Replaces the server's response for this station with a reading stamped at the current
        // hour.
        apiServer.put("/weather-stations-data/one/Iasi", reading("Iasi", "-2.5", "2027-01-10T10:00:00Z"));
        assertEquals(-2.5f, stations.loadFromRemoteAndStoreOneByLocalId(iasi).getTemperature(), 0f);
        // A stored reading from the current hour closes the single-station limit, and
        // refreshVirtualFromRemoteIfOld returns false as well.
        assertFalse(stations.shouldTryUpdateOne());
        assertFalse(stations.refreshVirtualFromRemoteIfOld((ex, alert) -> { }));
        // The all-stations refresh keeps its own time.
        assertTrue(stations.shouldTryUpdateAll());

        DateTimeUtils.setCurrentMillisFixed(DateTime.parse("2027-01-10T11:00:00Z").getMillis());
        // One minute later is a new hour, so the single-station limit opens again.
        assertTrue(stations.shouldTryUpdateOne());
    }

    @Test
    public void allStationsRefreshStoresChangedReadingsAndSkipsUnknownStations() throws Exception {
        startApiServer();
        // A reading for Sibiu, which has no station row in the database.
        apiServer.put("/weather-stations-data/one/Sibiu", reading("Sibiu", "-1.0", "2026-12-17T19:00:00.000+02:00"));
        // Readings of an earlier hour leave the hourly limit open.
        DateTimeUtils.setCurrentMillisFixed(DateTime.parse("2027-01-10T10:30:00Z").getMillis());
        WeatherStationDataAlertManagerHandler stations = stations();

        // The refresh still succeeds: three stations are stored, and Sibiu's reading is logged
        // with its exception under the handler's tag.
        assertTrue(stations.loadVirtualRemoteAndStoreAll());
        assertEquals(3, stations.listAllLoaded().size());
        assertTrue(ShadowLog.getLogsForTag("StationAlertMgrHandler").stream()
                .anyMatch(log -> log.throwable != null && log.throwable.getMessage().equals("Weather station Sibiu not found locally")));

        // A changed Iasi reading with a later pubDate; after the second refresh Iasi heads
        // listAllLoaded with the new temperature.
        apiServer.put("/weather-stations-data/one/Iasi", reading("Iasi", "-4.2", "2026-12-17T20:00:00.000+02:00"));
        assertTrue(stations.loadVirtualRemoteAndStoreAll());
        WeatherStationDataAlert newest = stations.listAllLoaded().get(0);
        assertEquals("Iasi", newest.getServerId());
        assertEquals(-4.2f, newest.getTemperature(), 0f);
    }

    @Test
    public void aReadingWithAnUnknownIconOrNoEventsShowsTheDefaultIconAndNoEvents() throws Exception {
        startApiServer();
        // An icon name the app does not know, and no events field.
        apiServer.put("/weather-stations-data/one/Iasi", "{\"name\":\"Iasi\",\"icon\":\"Tornado\",\"temperature\":\"-2.5\","
                + "\"nebulosity\":\"cer senin\",\"pubDate\":\"2026-12-17T19:00:00.000+02:00\"}");
        WeatherStationDataAlertManagerHandler stations = stations();
        WeatherStationDataAlert iasi = stations.loadFromRemoteAndStoreOneByLocalId(localId("Iasi"));

        Activity details = open(new Intent(app, WeatherStationDataAlertDetailsActivity.class)
                .putExtra(AlertDetailsActivity.ALERT_ID_EXTRA, iasi.getLocalId()));
        // The unknown icon falls back to None in both the details screen and the list item.
        int noneIcon = WeatherEventIcon.None.getDrawableResourceId();
        assertEquals(noneIcon, shadowOf(((ImageView) details.findViewById(R.id.info_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(noneIcon, ((WeatherStationDataAlertListItem) AlertManagerMaker.createAlertListItem(app, iasi, DateTime.now())).getIcon());
        // Without events the text is the temperature and the nebulosity only; the Cluj stub
        // reading adds its event after them.
        assertEquals("-2,5 °C, cer senin", AlertManagerMaker.createAlertNotification(app, iasi).getContentText());
        assertEquals("-2,5 °C, cer senin", AlertManagerMaker.createAlertShareInfo(app, iasi).getSubject());

        WeatherStationDataAlert cluj = stations.loadFromRemoteAndStoreOneByLocalId(localId("ClujNapoca"));
        assertEquals("-3,8 °C, cer acoperit, Ninsoare", AlertManagerMaker.createAlertNotification(app, cluj).getContentText());
        assertEquals("-3,8 °C, cer acoperit, Ninsoare", AlertManagerMaker.createAlertShareInfo(app, cluj).getSubject());
    }

    private WeatherStationDataAlertManagerHandler stations() {
        // The composite manager hands out the weather-station handler under
        // AlertType.WeatherStation; the cast gives access to its station methods.
        return (WeatherStationDataAlertManagerHandler) new CompositeAlertsManager(app, database())
                .getManagerHandler(AlertType.WeatherStation);
    }

    private int localId(String name) throws Exception {
        // queryForFirst returns null when no row matches, so an unknown name fails here with a
        // NullPointerException.
        return database().getRuntimeExceptionDao(WeatherStationDataAlert.class)
                .queryBuilder().where().eq("uniqueName", name).queryForFirst().getLocalId();
    }

    private static String reading(String name, String temperature, String pubDate) {
        // Minimal reading JSON with only name, temperature and pubDate; the temperature is sent as
        // a string.
        return "{\"name\":\"" + name + "\",\"temperature\":\"" + temperature + "\",\"pubDate\":\"" + pubDate + "\"}";
    }

    private static Bitmap icon(Context context, int style, String text) {
        // Builds an icon from style and text alone, to compare with a marker's bitmap.
        IconGenerator iconGenerator = new IconGenerator(context);
        iconGenerator.setStyle(style);
        return iconGenerator.makeIcon(text);
    }
}
