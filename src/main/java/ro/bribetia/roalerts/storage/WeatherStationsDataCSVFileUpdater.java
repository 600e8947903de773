/*
 * Turns CSV lines of weather station data into station rows through
 * DatabaseUpdater.insertOrUpdateWeatherStation, supplying the per-line parser and the next free id
 * that its DataCSVFileUpdater base relies on. Each line holds a unique name, a display name and a
 * position written as two semicolon-separated numbers.
 */
package ro.bribetia.roalerts.storage;

import android.content.Context;

import java.sql.SQLException;

import ro.bribetia.roalerts.spatial.Coordinate;

public class WeatherStationsDataCSVFileUpdater extends DataCSVFileUpdater {
    private static final String TAG = "WeatherStationsDataCSVFileUpdater";

    public WeatherStationsDataCSVFileUpdater(Context context, DatabaseUpdater databaseUpdater) {
        super(context, databaseUpdater);
    }

    @Override
    protected void insertOrUpdate(boolean updateIfExists, int localId, String[] lineValues) throws SQLException {
        String uniqueName = lineValues[0], name = lineValues[1],
                positionString = lineValues[2];

        String[] positionStringArr = positionString.split(";");
        Coordinate position = new Coordinate(Double.parseDouble(positionStringArr[0]),
                Double.parseDouble(positionStringArr[1]));

        databaseUpdater.insertOrUpdateWeatherStation(localId, uniqueName, name, position);
    }

    @Override
    protected int getNextId() {
        return databaseUpdater.queryWeatherStationLastLocalId() + 1;
    }
}
