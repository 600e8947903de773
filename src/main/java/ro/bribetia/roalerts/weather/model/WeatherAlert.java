/*
 * Stores a weather alert as a row of an ORMLite table and exposes it through the Alert interface.
 * Dates are persisted as epoch-millisecond longs. Each long is paired with a DateTime field that
 * is not stored, so the getters rebuild the DateTime from the long after a row is loaded and the
 * setters keep both in step. The server id is kept in hash under a unique index, and the flags
 * loaded, viewed, archived and notify record local state.
 */
package ro.bribetia.roalerts.weather.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.core.model.Alert;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.spatial.Coordinate;

@DatabaseTable(tableName = "WeatherAlert")
public class WeatherAlert implements Alert {

    @Override
    public AlertType getType() {
        return AlertType.Weather;
    }

    /**
     * Assigned by ORMLite on insert and 0 before then.
     */
    @DatabaseField(canBeNull = false, generatedId = true)
    private int localId;

    /**
     * Because of the unique index, inserting a second alert with the same server id fails in the
     * database.
     */
    @DatabaseField(canBeNull = false, uniqueIndex = true,  uniqueIndexName = "WeatherHashUniqueIndex")
    private String hash;

    @DatabaseField(canBeNull = false, columnName="loaded")
    private boolean loaded;

    @DatabaseField(columnName="pubDate")
    private long pubDate;
    /**
     * Not a column; it is rebuilt on the first getPubDate call after a row is read from the
     * database.
     */
    private DateTime pubDateDateTime;

    @DatabaseField(columnName = "serverReceivedDate")
    private long serverReceivedDate;
    private DateTime serverReceivedDateTime;

    @DatabaseField(columnName = "deviceReceivedDate")
    private long deviceReceivedDate;
    private DateTime deviceReceivedDateTime;

    @DatabaseField
    private String alertDate;

    /**
     * Persisted as an enum column, so renaming a constant would stop older rows from reading back.
     */
    @DatabaseField
    private WeatherAlertLevel level;

    @DatabaseField
    private WeatherAlertType weatherAlertType;


    @DatabaseField
    private String interval;

    @DatabaseField(columnName="events")
    private String events;

    @DatabaseField(columnName="summaryEvents")
    private String summaryEvents;

    @DatabaseField(columnName="description")
    private String description;

    @DatabaseField(columnName="viewed")
    private boolean viewed;

    @DatabaseField(columnName="archived")
    private boolean archived;

    @DatabaseField(columnName="notify")
    private boolean notify;

    /**
     * Stored as serialized bytes, so Coordinate must be Serializable.
     */
    @DatabaseField(dataType= DataType.SERIALIZABLE)
    private Coordinate receiverLocation;

    @DatabaseField
    private String nearestPlacesText;

    /**
     * No-argument constructor that ORMLite uses to create instances when reading rows.
     */
    public WeatherAlert() {

    }

    @Override
    public int getLocalId() {
        return localId;
    }

    @Override
    public String getServerId() {
        return hash;
    }

    /**
     * The server id is the value held in the unique hash column.
     */
    @Override
    public void setServerId(String serverId) {
        this.hash=serverId;
    }
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public DateTime getPubDate() {
        // After a load only the long is set, so the DateTime is built once here. It uses Joda's
        // default zone, so any zone of the value that was originally set is not kept across
        // storage.
        if (this.pubDateDateTime == null) {
            this.pubDateDateTime = new DateTime(this.pubDate);
        }
        return this.pubDateDateTime;
    }

    /**
     * Sets the cache and the stored long together; a null argument throws on getMillis.
     */
    public void setPubDate(DateTime pubDate) {
        this.pubDateDateTime = pubDate;
        this.pubDate = pubDate.getMillis();
    }

    @Override
    public DateTime getServerReceivedDate() {
        // A stored 0 means "never set", so the getter returns null; a date exactly at the epoch
        // would also read as null.
        if (0==this.serverReceivedDate) return null;

        if (this.serverReceivedDateTime == null) {
            this.serverReceivedDateTime = new DateTime(this.serverReceivedDate);
        }
        return this.serverReceivedDateTime;
    }

    public void setServerReceivedDate(DateTime serverReceivedDate) {
        this.serverReceivedDateTime = serverReceivedDate;
        this.serverReceivedDate = serverReceivedDate.getMillis();
    }


    @Override
    public DateTime getDeviceReceivedDateTime() {
        // Same rule as the server date: 0 means unset and gives null.
        if (0==this.deviceReceivedDate) return null;

        if (this.deviceReceivedDateTime == null) {
            this.deviceReceivedDateTime = new DateTime(this.deviceReceivedDate);
        }
        return this.deviceReceivedDateTime;
    }

    @Override
    public void setDeviceReceivedDateTime(DateTime deviceReceivedDateTime) {
        this.deviceReceivedDateTime = deviceReceivedDateTime;
        this.deviceReceivedDate = deviceReceivedDateTime.getMillis();
    }



    public String getAlertDate() {
        return alertDate;
    }

    public void setAlertDate(String alertDate) {
        this.alertDate = alertDate;
    }

    public WeatherAlertLevel getLevel() {
        return level;
    }

    public void setLevel(WeatherAlertLevel level) {
        this.level = level;
    }

    public WeatherAlertType getWeatherAlertType() {
        return weatherAlertType;
    }

    public void setWeatherAlertType(WeatherAlertType weatherAlertType) {
        this.weatherAlertType = weatherAlertType;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    public String getSummaryEvents() {
        return summaryEvents;
    }

    public void setSummaryEvents(String summaryEvents) {
        this.summaryEvents = summaryEvents;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Coordinate getReceiverLocation() {
        return receiverLocation;
    }

    public void setReceiverLocation(Coordinate receiverLocation) {
        this.receiverLocation = receiverLocation;
    }

    public String getNearestPlacesText() {
        return nearestPlacesText;
    }

    public void setNearestPlacesText(String nearestPlacesText) {
        this.nearestPlacesText = nearestPlacesText;
    }

    public boolean isViewed() {
        return viewed;
    }

    @Override
    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    @Override
    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isArchived() {
        return archived;
    }

    @Override
    public String getDebugString() {
        // Reports only the three local flags, one per line.
        return "\n[isNotify=" + isNotify() +"]" +
                "\n[isArchived=" + isArchived() +"]" +
                "\n[isViewed=" + isViewed() +"]";
    }

}
