/*
 * Holds one weather alert as Gson reads it from the API JSON, with each field bound to the JSON
 * key named in its annotation and left null when that key is absent. It has no setters, so its
 * values come only from deserialization. AwsApiWeatherAlertModelMapper then reads the getters,
 * parses the date strings and turns the level and type names into enums.
 */
package ro.bribetia.roalerts.weather.awsapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AwsApiWeatherAlert {

    /**
     * Must exactly match a WeatherAlertLevel constant name such as "Yellow", because the mapper
     * converts it with valueOf.
     */
    @SerializedName("level")
    private String level = null;
    @SerializedName("events")
    private String events = null;
    @SerializedName("summaryEvents")
    private String summaryEvents = null;
    @SerializedName("places")
    private List<AwsApiWeatherAlertPlace> places = null;
    @SerializedName("interval")
    private String interval = null;
    @SerializedName("serverReceivedDate")
    private String serverReceivedDate = null;

    public String getInterval() {
        return interval;
    }


    public String getLevel() {
        return level;
    }


    public String getEvents() {
        return events;
    }


    public String getSummaryEvents() {
        return summaryEvents;
    }


    public List<AwsApiWeatherAlertPlace> getPlaces() {
        return places;
    }

    @SerializedName("title")
    private String title = null;
    @SerializedName("description")
    private String description = null;
    /**
     * Kept as text and parsed by the mapper with DateTime.parse, so a missing or malformed value
     * makes the mapping throw.
     */
    @SerializedName("pubDate")
    private String pubDate = null;
    public String getPubDate() {
        return pubDate;
    }

    public String getServerReceivedDate() {
        return serverReceivedDate;
    }

    public String getAlertDate() {
        return alertDate;
    }

    @SerializedName("alertDate")
    private String alertDate = null;


    /**
     * Must be exactly "MeteoAlert" or "NowcastingAlert", because the mapper converts it with
     * WeatherAlertType.valueOf.
     */
    @SerializedName("weatherAlertType")
    private String weatherAlertType = null;


    public String getWeatherAlertType() {
        return weatherAlertType;
    }

    public String getDescription() {
        return description;
    }
}
