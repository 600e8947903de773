/*
 * Writes places and weather stations into the Place and WeatherStationDataAlert tables with raw
 * SQL on the SQLiteDatabase it is given. Place geometry is stored as a Polygon serialized with a
 * single shared FST configuration, and a weather station's position uses standard Java
 * serialization. Places are matched on their simplified name and county to avoid duplicates, and
 * the localId for each new row comes from the caller. The max-localId queries give callers a
 * starting point for the next ids.
 */
package ro.bribetia.roalerts.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.misc.IOUtils;
import com.j256.ormlite.misc.SqlExceptionUtil;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

import org.nustaq.serialization.FSTConfiguration;

import ro.bribetia.roalerts.core.PlaceUtils;
import ro.bribetia.roalerts.core.model.PlaceCategory;
import ro.bribetia.roalerts.core.model.PlaceType;
import ro.bribetia.roalerts.spatial.Coordinate;
import ro.bribetia.roalerts.spatial.Polygon;

public class DatabaseUpdater {

    private static final String TAG = "DatabaseUpdater";

    private final SQLiteDatabase database;

    public DatabaseUpdater(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Created lazily and shared by all instances. Reads and writes go only through the
     * synchronized getter.
     */
    private static FSTConfiguration fstConfiguration = null;

    /**
     * Built once. Polygon.fromByteArray reads the geometry back with this same configuration, as
     * the bytes decode only with the classes registered here.
     */
    public static synchronized FSTConfiguration getFSTConfiguration() {
        if (fstConfiguration == null) {
            fstConfiguration = FSTConfiguration.createAndroidDefaultConfiguration();
            fstConfiguration.registerClass(Coordinate.class, Polygon.class, ArrayList.class);
        }
        return fstConfiguration;
    }

    /**
     * Both the duplicate check and the insert use the simplified name and county from PlaceUtils.
     * If a row already matches, it is left as it is and only a warning is logged.
     */
    void insertNewPlace(boolean updateIfExists, int localId, String name, String alternateNameOf, String type, String category, String county, ArrayList<Coordinate> coordinates, ArrayList<Coordinate> holeCoordinates) {
        String nameSimple = PlaceUtils.simpleName(name);
        String countySimple = PlaceUtils.simpleName(county);

        Polygon polygon = new Polygon(coordinates);
        // The whole hole list is added as one hole ring.
        if (holeCoordinates != null) {
            polygon.getHoles().add(holeCoordinates);
        }

        // The geometry is serialized before the existence check, so this work is done even when
        // the row already exists.
        byte[] geometryBlobData = getFSTConfiguration().asByteArray(polygon);

        Cursor query = database.rawQuery("select * from `Place` where nameSimple = ? and countySimple = ?", new String[]{nameSimple, countySimple});
        // The cursor is closed before the insert, once the row count is known.
        boolean alreadyExists = query.getCount() > 0;
        query.close();

        if (alreadyExists) {
            Log.w(TAG, "Already exists name=" + name + ", county=" + county);
        } else {
            Log.i(TAG, "Adding name=" + name + ", county=" + county);
            // The caller supplies localId. Choosing one that does not clash with existing rows is
            // the caller's job.
            database.execSQL("insert into `Place` (`localId`,\n" +
                            "                      `name`,\n" +
                            "                      `nameSimple`,\n" +
                            "                      `alternateNameOf`,\n" +
                            "                      `type`,\n" +
                            "                      `category`,\n" +
                            "                      `county`,\n" +
                            "                      `countySimple`,\n" +
                            "                      `geometry`) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{
                            localId,
                            name,
                            nameSimple,
                            alternateNameOf,
                            type,
                            category,
                            county,
                            countySimple,
                            geometryBlobData
                    });
        }
    }

    /**
     * The new polygon gets only the outer ring passed here, and no holes are added. The stored
     * blob is replaced whole.
     */
    public void updatePlaceGeometry(int id, Coordinate... newCoordinates) {
        ArrayList<Coordinate> coordinates = new ArrayList<>(newCoordinates.length);
        Collections.addAll(coordinates, newCoordinates);

        Polygon polygon = new Polygon(coordinates);
        byte[] geometryBlobData = getFSTConfiguration().asByteArray(polygon);

        // If no row has this localId, nothing changes and no error is raised.
        database.execSQL("update `Place` set `geometry` = ? where `localId` = ?",
                new Object[]{
                        geometryBlobData,
                        id
                });
    }

    public int queryPlaceLastLocalId() {
        // An aggregate max() always returns exactly one row, so moveToNext() is not checked before
        // reading column 0.
        Cursor cursor = database.rawQuery("select max(localId) from `Place`", new String[]{});
        int lastId;
        cursor.moveToNext();
        lastId = cursor.getInt(0);
        cursor.close();
        return lastId;
    }

    public void insertNewVillage(int localId, String name, String county, Coordinate... coordinates) {
        ArrayList<Coordinate> coordinatesList = new ArrayList<>(coordinates.length);
        Collections.addAll(coordinatesList, coordinates);
        insertNewPlace(false, localId, name, "", PlaceType.Locality.toString(), PlaceCategory.Village.toString(), county, coordinatesList, null);
    }

    public int queryWeatherStationLastLocalId() {
        Cursor query = database.rawQuery("select max(localId) from `WeatherStationDataAlert`", new String[]{});
        int result;
        // The max() aggregate always returns one row, so this branch reads column 0.
        if (query.moveToNext()) {
            result = query.getInt(0);
        } else {
            result = -1;
        }
        query.close();
        return result;
    }

    public void insertOrUpdateWeatherStation(int counter, String uniqueName, String displayName, Coordinate coordinate) throws SQLException {
        // "insert or replace" deletes any row that clashes on a key or unique column and inserts a
        // new one. Re-running an update therefore overwrites stations rather than failing. New
        // rows start with all four flags false and all three dates at 0.
        database.execSQL("insert or replace into `WeatherStationDataAlert` (`localId`,\n" +
                        "                                        `uniqueName`,\n" +
                        "                                        `displayName`,\n" +
                        "                                        `position`,\n" +
                        "                                        `loaded`,\n" +
                        "                                        `viewed`,\n" +
                        "                                        `archived`,\n" +
                        "                                        `notify`,\n" +
                        "                                        `pubDate`,\n" +
                        "                                        `serverReceivedDate`,\n" +
                        "                                        `deviceReceivedDate`) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{
                        counter,
                        uniqueName,
                        displayName,
                        serializeObjectToByteArray(coordinate),
                        false,
                        false,
                        false,
                        false,
                        0, 0, 0
                });
    }
    /**
     * Uses standard Java serialization, unlike the FST format used for place geometry, so obj and
     * what it references must be Serializable. Any failure is wrapped in an SQLException.
     */
    public static byte[] serializeObjectToByteArray(Object obj) throws SQLException {
        ObjectOutputStream objOutStream = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            objOutStream = new ObjectOutputStream(byteArrayOutputStream);
            objOutStream.writeObject(obj);
            // The stream is closed first so buffered data reaches the byte array before
            // toByteArray(). Setting it to null stops the finally block from closing it again.
            objOutStream.close();
            objOutStream = null;
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            throw SqlExceptionUtil.create("Could not write serialized object to byte array: " + obj,
                    e);
        } finally {
            IOUtils.closeQuietly(objOutStream);
        }
    }
}
