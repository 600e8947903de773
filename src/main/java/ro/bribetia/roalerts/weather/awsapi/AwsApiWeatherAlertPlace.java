/*
 * Holds one place named in an alert, read by Gson from JSON keys, with fields left null when a key
 * is absent. The mapper converts placeType and category to enums, using None when they are null or
 * empty, and copies the other fields unchanged.
 */
package ro.bribetia.roalerts.weather.awsapi;

import com.google.gson.annotations.SerializedName;

public class AwsApiWeatherAlertPlace {

    @SerializedName("county")
    private String county = null;
    @SerializedName("name")
    private String name = null;
    @SerializedName("placeType")
    private String placeType = null;
    @SerializedName("areaType")
    private String areaType = null;
    @SerializedName("category")
    private String category = null;

    public String getCounty() {
        return county;
    }


    public String getName() {
        return name;
    }



    public String getPlaceType() {
        return placeType;
    }

    public String getAreaType() {
        return areaType;
    }

    public String getCategory() {
        return category;
    }
}
