/*
 * Opens the database the app ships and checks that its upgrades reach version 41. It does so by
 * reading rows that particular upgrade steps wrote or changed, through the same managers and DAOs
 * the app uses.
 */
package ro.bribetia.roalerts.storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ro.bribetia.roalerts.AppTestBase;
import ro.bribetia.roalerts.CompositeAlertsManager;
import ro.bribetia.roalerts.core.PlacesManagerHandler;
import ro.bribetia.roalerts.core.model.Place;
import ro.bribetia.roalerts.core.model.PlaceCategory;
import ro.bribetia.roalerts.core.model.PlaceType;
import ro.bribetia.roalerts.spatial.Coordinate;
import ro.bribetia.roalerts.weatherstation.model.WeatherStationDataAlert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest extends AppTestBase {

    @Test
    public void shippedDatabaseReachesVersion41WithPlacesAndStations() throws Exception {
        LocalDatabaseHelper helper = database();
        // getReadableDatabase runs any creation or upgrade first, so the version read here is the
        // one after all upgrades.
        assertEquals(41, helper.getReadableDatabase().getVersion());

        PlacesManagerHandler places = new CompositeAlertsManager(app, helper).getPlacesManagerHandler();
        // written by update 24 as 'Comuna', renamed by 25
        Place floresti = places.findPlacesByName("Florești", PlaceType.Locality, "Cluj").get(0);
        // Commune is read only if the rename reached this row.
        assertEquals(PlaceCategory.Commune, floresti.getCategory());
        // The polygon must also have survived the upgrades, holding a point inside the locality.
        assertTrue(new Coordinate(46.74, 23.45).within(floresti.getPolygon()));
        // Exactly one county matches, so the county row is not duplicated.
        assertEquals(1, places.findPlacesByName("Iasi", PlaceType.County, "").size());

        // written by update 40, unique names stripped by 41
        List<WeatherStationDataAlert> stations = helper.getRuntimeExceptionDao(WeatherStationDataAlert.class)
                .queryForEq("uniqueName", "ClujNapoca");
        assertEquals("Cluj-Napoca", stations.get(0).getDisplayName());
        // Shipped stations carry no reading, so isLoaded is false until one is fetched.
        assertFalse(stations.get(0).isLoaded());
        assertEquals(46.78, stations.get(0).getPosition().getLatitude(), 1e-9);
    }
}
