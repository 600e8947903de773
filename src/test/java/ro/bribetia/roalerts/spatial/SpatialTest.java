package ro.bribetia.roalerts.spatial;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Distances in metres and containment, as the weather location filter and the earthquake
 * similarity filter use them.
 */
public class SpatialTest {

    // a square, 45..46 N and 24..25 E, with a hole 45.4..45.6 N, 24.4..24.6 E
    private static Polygon squareWithHole() {
        Polygon polygon = new Polygon(ring(45, 24, 46, 25));
        polygon.getHoles().add(ring(45.4, 24.4, 45.6, 24.6));
        return polygon;
    }

    private static ArrayList<Coordinate> ring(double south, double west, double north, double east) {
        return new ArrayList<>(Arrays.asList(new Coordinate(south, west), new Coordinate(north, west),
                new Coordinate(north, east), new Coordinate(south, east)));
    }

    @Test
    public void distanceBetweenCoordinates() {
        assertEquals(111195, new Coordinate(45, 25).distanceTo(new Coordinate(46, 25)), 1);
        // București to Cluj-Napoca
        assertEquals(324000, new Coordinate(44.4268, 26.1025).distanceTo(new Coordinate(46.7712, 23.6236)), 3000);
        assertTrue(new Coordinate(Double.NaN, Double.NaN).equals(Coordinate.NOT_AVAILABLE));
    }

    @Test
    public void containmentAndDistanceToPolygon() {
        Polygon polygon = squareWithHole();
        assertTrue(new Coordinate(45.2, 24.2).within(polygon));
        assertFalse(new Coordinate(45.5, 24.5).within(polygon)); // in the hole
        assertFalse(new Coordinate(45.5, 25.1).within(polygon));

        assertEquals(0, new Coordinate(45.2, 24.2).distanceTo(polygon), 0);
        // 0.1° of longitude east of the edge at 45.5 N
        assertEquals(7793, new Coordinate(45.5, 25.1).distanceTo(polygon), 30);
        // inside the hole the nearest edge is the hole's own: 0.05° of latitude south
        assertEquals(5560, new Coordinate(45.45, 24.5).distanceTo(polygon), 30);
        // beside a corner the distance is to the corner, not to the edge's line
        assertEquals(new Coordinate(46.1, 25.1).distanceTo(new Coordinate(46, 25)),
                new Coordinate(46.1, 25.1).distanceTo(polygon), 100);
    }
}
