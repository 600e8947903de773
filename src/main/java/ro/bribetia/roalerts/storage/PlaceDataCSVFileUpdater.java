/*
 * Turns CSV lines of place data into Place rows through DatabaseUpdater.insertNewPlace, supplying
 * the per-line parser and the next free id that its DataCSVFileUpdater base relies on. Each line
 * holds name, type, category, county and an outline string of semicolon-separated numbers.
 */
package ro.bribetia.roalerts.storage;

import android.content.Context;

import java.util.ArrayList;

import ro.bribetia.roalerts.spatial.Coordinate;

public class PlaceDataCSVFileUpdater extends DataCSVFileUpdater {

    private static final String TAG = "PlaceDataCSVFileUpdater";

    public PlaceDataCSVFileUpdater(Context context, DatabaseUpdater databaseUpdater) {
        super(context, databaseUpdater);
    }

    @Override
    protected void insertOrUpdate(boolean updateIfExists, int localId, String[] lineValues) {
        String name = lineValues[0], type = lineValues[1], category = lineValues[2],
                county = lineValues[3], outerRingString = lineValues[4];

        ArrayList<Coordinate> outerRing = ringFromString(outerRingString);

        databaseUpdater.insertNewPlace(updateIfExists, localId, name, "", type, category, county, outerRing, null);
    }

    @Override
    protected int getNextId() {
        return databaseUpdater.queryPlaceLastLocalId() + 1;
    }

    /**
     * Skips the first four tokens, then reads the rest as pairs. For example,
     * "a;b;c;d;46.5;26.0;46.6;26.1" yields (46.5, 26.0) and (46.6, 26.1). Values are parsed at
     * float precision, about seven significant digits, before widening. An odd count of tokens
     * after the fourth makes ci + 1 run past the array and throw.
     */
    private ArrayList<Coordinate> ringFromString(String value) {
        String[] coordsString = value.split(";");
        ArrayList<Coordinate> coordinates = new ArrayList<>(coordsString.length);
        for (int ci = 4; ci < coordsString.length; ci += 2) {
            Coordinate coordinate = new Coordinate(Float.valueOf(coordsString[ci]),
                    Float.valueOf(coordsString[ci + 1]));
            coordinates.add(coordinate);
        }
        return coordinates;
    }
}
