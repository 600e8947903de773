/*
 * Flattens a WeatherAlertToPlace link into a value holder. The place's name, type, category and
 * county, plus the link's distance, are copied into fields in the constructor and then only read.
 * The category has no getter and is read only by toString.
 */
package ro.bribetia.roalerts.weather.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.core.model.PlaceCategory;
import ro.bribetia.roalerts.core.model.PlaceType;
import ro.bribetia.roalerts.weather.model.WeatherAlertToPlace;

public class PlaceWithDistance {
    private String name;
    private PlaceType type;
    private PlaceCategory category;
    private String county;
    private double distance;

    public PlaceWithDistance (Context context, WeatherAlertToPlace weatherAlertToPlace) {
        name = weatherAlertToPlace.getPlace().getName();
        type = weatherAlertToPlace.getPlace().getType();
        category = weatherAlertToPlace.getPlace().getCategory();
        county = weatherAlertToPlace.getPlace().getCounty();
        // Distance comes from the alert-to-place link, not from the place itself. PlaceListItem
        // treats it as metres and divides it by 1000 to show kilometres.
        distance = weatherAlertToPlace.getDistance();
    }

    public String getName() {
        return name;
    }

    public PlaceType getType() {
        return type;
    }

    public String getCounty() {
        return county;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Debug text listing all five fields, including the category that no getter exposes.
     */
    @Override
    public String toString() {
        return "PlaceWithDistance{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", category=" + category +
                ", county='" + county + '\'' +
                ", distance=" + distance +
                '}';
    }
}
