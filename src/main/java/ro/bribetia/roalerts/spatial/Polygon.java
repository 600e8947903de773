package ro.bribetia.roalerts.spatial;

import java.io.Serializable;
import java.util.ArrayList;

import ro.bribetia.roalerts.storage.DatabaseUpdater;

/**
 * A place outline: an outer ring and its holes, each an open list of vertices. Stored FST encoded
 * in the Place geometry column (see storage.DatabaseUpdater).
 */
public class Polygon implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<Coordinate> outerRing;
    private final ArrayList<ArrayList<Coordinate>> holes = new ArrayList<>();

    public Polygon(ArrayList<Coordinate> outerRing) {
        this.outerRing = outerRing;
    }

    public ArrayList<Coordinate> getOuterRing() {
        return outerRing;
    }

    /**
     * Live list: holes added to it belong to this polygon.
     */
    public ArrayList<ArrayList<Coordinate>> getHoles() {
        return holes;
    }

    /**
     * Reads bytes written by DatabaseUpdater, with its configuration.
     */
    public static Polygon fromByteArray(byte[] data) {
        return (Polygon) DatabaseUpdater.getFSTConfiguration().asObject(data);
    }
}
