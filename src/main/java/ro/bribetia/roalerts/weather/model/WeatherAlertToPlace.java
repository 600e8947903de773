/*
 * A row of the table that links one WeatherAlert to one Place and records a distance between them.
 * Both links are stored as foreign keys that hold the other rows' local ids.
 */
package ro.bribetia.roalerts.weather.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ro.bribetia.roalerts.core.model.Place;

@DatabaseTable(tableName = "WeatherAlertToPlace")
public class WeatherAlertToPlace {

    @DatabaseField(generatedId = true)
    private int localID;

    /**
     * Without auto-refresh, a queried row carries a WeatherAlert with only its id filled; the
     * place below is loaded in full.
     */
    @DatabaseField(columnName="weatherAlertLocalId", foreign = true)
    private WeatherAlert weatherAlert;

    @DatabaseField(columnName="placeLocalId",foreign = true,  foreignAutoRefresh = true)
    private Place place;

    @DatabaseField
    private double distance;

    /**
     * Package-private no-argument constructor that ORMLite uses when it creates instances.
     */
    WeatherAlertToPlace() {

        // for ormlite
    }


    public WeatherAlertToPlace(WeatherAlert weatherAlert, Place place) {
        this.weatherAlert = weatherAlert;
        this.place = place;
        // The distance starts at 0 until setDistance is called.
        this.distance = 0;
    }

    public void setWeatherAlert(WeatherAlert weatherAlert) {
        this.weatherAlert = weatherAlert;
    }


    public Place getPlace() {
        return place;
    }


    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
