package ro.bribetia.roalerts.spatial;

import java.io.Serializable;
import java.util.ArrayList;

import org.nustaq.serialization.FSTConfiguration;

/**
 * A place outline: an outer ring and its holes, each an open list of vertices. Stored FST encoded
 * in the Place geometry column (see storage.DatabaseUpdater).
 */
public class Polygon implements Serializable {

    private static final long serialVersionUID = 1L;

    private static FSTConfiguration fstConfiguration = null;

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
     * Reads bytes written by DatabaseUpdater; the configuration registers the same classes in the
     * same order, or the bytes do not decode.
     */
    public static Polygon fromByteArray(byte[] data) {
        return (Polygon) getFSTConfiguration().asObject(data);
    }

    private static synchronized FSTConfiguration getFSTConfiguration() {
        if (fstConfiguration == null) {
            fstConfiguration = FSTConfiguration.createAndroidDefaultConfiguration();
            fstConfiguration.registerClass(Coordinate.class, Polygon.class, ArrayList.class);
        }
        return fstConfiguration;
    }
}
