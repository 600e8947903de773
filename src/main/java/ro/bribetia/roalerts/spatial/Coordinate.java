package ro.bribetia.roalerts.spatial;

import java.io.Serializable;
import java.util.List;

/**
 * A point in degrees (WGS84). Stored as a serialized blob in the alert tables and inside the FST
 * encoded place geometry, so its fields must stay as they are.
 */
public class Coordinate implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Marks an unknown position; compared with equals, never by reference.
     */
    public static final Coordinate NOT_AVAILABLE = new Coordinate(Double.NaN, Double.NaN);

    /**
     * Mean Earth radius in metres.
     */
    private static final double EARTH_RADIUS = 6371000.0;

    private final double latitude;
    private final double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Great-circle (haversine) distance in metres.
     */
    public double distanceTo(Coordinate other) {
        double dLat = Math.toRadians(other.latitude - latitude);
        double dLon = Math.toRadians(other.longitude - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(other.latitude))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /**
     * Distance in metres: 0 when within the polygon, else the shortest distance to an edge of its
     * rings, on an equirectangular projection centred on this point. A polygon without vertices
     * gives Double.MAX_VALUE.
     */
    public double distanceTo(Polygon polygon) {
        if (within(polygon)) {
            return 0;
        }
        // Outside the outer ring the hole edges are never nearer; inside a hole they are the
        // nearest.
        double distance = distanceToRing(polygon.getOuterRing());
        for (List<Coordinate> hole : polygon.getHoles()) {
            distance = Math.min(distance, distanceToRing(hole));
        }
        return distance;
    }

    /**
     * Ray casting: inside the outer ring and not inside any of its holes. Points on an edge may go
     * either way.
     */
    public boolean within(Polygon polygon) {
        if (!withinRing(polygon.getOuterRing())) {
            return false;
        }
        for (List<Coordinate> hole : polygon.getHoles()) {
            if (withinRing(hole)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The ring is closed implicitly, from its last vertex back to the first.
     */
    private boolean withinRing(List<Coordinate> ring) {
        boolean inside = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            Coordinate a = ring.get(i), b = ring.get(j);
            if ((a.latitude > latitude) != (b.latitude > latitude)
                    && longitude < (b.longitude - a.longitude) * (latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    private double distanceToRing(List<Coordinate> ring) {
        double distance = Double.MAX_VALUE;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            distance = Math.min(distance, distanceToSegment(ring.get(j), ring.get(i)));
        }
        return distance;
    }

    /**
     * Metres from this point to the segment ab, with this point as the projection origin.
     */
    private double distanceToSegment(Coordinate a, Coordinate b) {
        double metresPerDegree = Math.toRadians(EARTH_RADIUS);
        double cosLat = Math.cos(Math.toRadians(latitude));
        double ax = (a.longitude - longitude) * cosLat * metresPerDegree, ay = (a.latitude - latitude) * metresPerDegree;
        double bx = (b.longitude - longitude) * cosLat * metresPerDegree, by = (b.latitude - latitude) * metresPerDegree;
        double dx = bx - ax, dy = by - ay;
        double lengthSquared = dx * dx + dy * dy;
        // t is where the perpendicular from the origin meets the segment, clamped to its ends
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / lengthSquared));
        return Math.hypot(ax + t * dx, ay + t * dy);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Coordinate that = (Coordinate) o;
        // Double.compare makes NaN equal to NaN, so NOT_AVAILABLE equals its deserialized copies.
        return Double.compare(that.latitude, latitude) == 0
                && Double.compare(that.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude);
        int result = (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(longitude);
        return 31 * result + (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "Coordinate{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
