/*
 * Holds the JSON body of a single travel alert returned by the API. Gson fills the fields by their
 * serialized names, and the getters expose them. Every value, dates and level included, stays a
 * raw string here.
 */
package ro.bribetia.roalerts.travel.awsapi;

import com.google.gson.annotations.SerializedName;

public class AwsApiTravelAlert {
    @SerializedName("country")
    private String country;
    @SerializedName("events")
    private String events;
    @SerializedName("level")
    private String level;
    @SerializedName("link")
    private String link;
    @SerializedName("pubDate")
    private String pubDate;
    @SerializedName("serverReceivedDate")
    private String serverReceivedDate;

    public String getCountry() {
        return country;
    }

    public String getEvents() {
        return events;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getServerReceivedDate() {
        return serverReceivedDate;
    }

    public String getLink() {
        return link;
    }

    public String getLevel() {
        return level;
    }
}
