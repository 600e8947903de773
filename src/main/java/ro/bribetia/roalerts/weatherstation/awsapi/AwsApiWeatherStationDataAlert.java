/*
 * Holds one weather station record as Gson reads it from JSON, each field bound by its
 * @SerializedName key and kept as raw text, numbers and dates included.
 * AwsApiWeatherStationDataAlertModelMapper reads it through the getters and does all parsing and
 * defaulting, turning it into a stored WeatherStationDataAlert. The class has no setters, so its
 * fields are filled only by Gson's reflection, and a key absent from the JSON leaves its field
 * null.
 */
package ro.bribetia.roalerts.weatherstation.awsapi;

import com.google.gson.annotations.SerializedName;

public class AwsApiWeatherStationDataAlert {

    /**
     * Copied into the target as its server id, which the database keeps unique per station.
     */
    @SerializedName("name")
    private String name;

    @SerializedName("events")
    private String events;

    @SerializedName("icon")
    private String icon;

    /**
     * Numeric text that the mapper parses with Float.parseFloat, so a value such as "12.5" works,
     * while non-numeric text that passes the mapper's emptiness check makes mapping throw.
     */
    @SerializedName("temperature")
    private String temperature;

    @SerializedName("windSpeed")
    private String windSpeed;

    /**
     * Must equal a WindDirection constant name exactly, case included, such as "NNE"; any other
     * text maps to null.
     */
    @SerializedName("windDirection")
    private String windDirection;

    @SerializedName("windInfo")
    private String windInfo;

    @SerializedName("nebulosity")
    private String nebulosity;

    @SerializedName("pressure")
    private String pressure;

    /**
     * Free text; the mapper only searches it for the increase and decrease words.
     */
    @SerializedName("pressureTrend")
    private String pressureTrend;

    @SerializedName("humidity")
    private String humidity;

    @SerializedName("snowDepth")
    private String snowDepth;

    @SerializedName("snowInfo")
    private String snowInfo;

    /**
     * Read with DateTime.parse, so it must be an ISO 8601 string; unlike the other fields it gets
     * no emptiness check before parsing.
     */
    @SerializedName("pubDate")
    private String pubDate;

    @SerializedName("serverReceivedDate")
    private String serverReceivedDate;

    public String getName() {
        return name;
    }

    public String getEvents() {
        return events;
    }

    public String getIcon() {
        return icon;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getWindInfo() {
        return windInfo;
    }

    public String getNebulosity() {
        return nebulosity;
    }

    public String getPressure() {
        return pressure;
    }

    public String getPressureTrend() {
        return pressureTrend;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getSnowDepth() {
        return snowDepth;
    }

    public String getSnowInfo() {
        return snowInfo;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getServerReceivedDate() {
        return serverReceivedDate;
    }

    /**
     * Lists every field in quotes for logging; a null field appears as 'null'.
     */
    @Override
    public String toString() {
        return "AwsApiWeatherStationDataAlert{" +
                "name='" + name + '\'' +
                ", events='" + events + '\'' +
                ", icon='" + icon + '\'' +
                ", temperature='" + temperature + '\'' +
                ", windSpeed='" + windSpeed + '\'' +
                ", windDirection='" + windDirection + '\'' +
                ", windInfo='" + windInfo + '\'' +
                ", nebulosity='" + nebulosity + '\'' +
                ", pressure='" + pressure + '\'' +
                ", pressureTrend='" + pressureTrend + '\'' +
                ", humidity='" + humidity + '\'' +
                ", snowDepth='" + snowDepth + '\'' +
                ", snowInfo='" + snowInfo + '\'' +
                ", pubDate='" + pubDate + '\'' +
                ", serverReceivedDate='" + serverReceivedDate + '\'' +
                '}';
    }
}
