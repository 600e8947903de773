/*
 * Holds one earthquake record as Gson reads it from JSON, with each field bound to the key named
 * in its SerializedName annotation. Every value stays a string, including depth, coordinates,
 * magnitude and dates. AwsApiEarthquakeAlertModelMapper parses these strings into an
 * EarthquakeAlert. The class only exposes getters.
 */
package ro.bribetia.roalerts.earthquake.awsapi;

import com.google.gson.annotations.SerializedName;

public class AwsApiEarthquakeAlert {
    /**
     * Gson fills these fields by reflection, so there are no setters or constructor. A key absent
     * from the JSON leaves its field null.
     */
    @SerializedName("depth")                private String depth;
    @SerializedName("events")               private String events;
    @SerializedName("latitude")             private String latitude;
    @SerializedName("longitude")            private String longitude;
    @SerializedName("magnitude")            private String magnitude;
    @SerializedName("nearby")               private String nearby;
    @SerializedName("pubDate")              private String pubDate;
    @SerializedName("serverReceivedDate")   private String serverReceivedDate;
    @SerializedName("region")               private String region;
    @SerializedName("earthquakeType")       private String earthquakeType;

    public String getDepth() {
        return depth;
    }

    public String getEvents() {
        return events;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMagnitude() {
        return magnitude;
    }

    public String getNearby() {
        return nearby;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getServerReceivedDate() {
        return serverReceivedDate;
    }

    public String getRegion() {
        return region;
    }

    public String getEarthquakeType() {
        return earthquakeType;
    }
}
