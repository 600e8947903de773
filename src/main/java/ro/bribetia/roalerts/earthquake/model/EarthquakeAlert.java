/*
 * Stores one earthquake alert as an ORMLite row in the EarthquakeAlert table and presents it
 * through the Alert interface. Each date is persisted as epoch milliseconds in a long column. Each
 * is also kept in an unannotated DateTime field, which is not persisted and is built lazily on
 * first read. The date setters update both the long and the DateTime so they stay in step. The
 * hash column doubles as the server id and carries a unique index, so the database rejects a
 * second row for the same hash. The loaded, viewed, archived and notify booleans hold per-alert
 * status.
 */
package ro.bribetia.roalerts.earthquake.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.core.model.Alert;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.spatial.Coordinate;

@DatabaseTable(tableName = "EarthquakeAlert")
public class EarthquakeAlert implements Alert {

    @Override
    public AlertType getType() {
        return AlertType.Earthquake;
    }

    /**
     * Assigned by the database when the row is created; before that it holds Java's default 0.
     */
    @DatabaseField(canBeNull = false, generatedId = true)
    private int localId;

    /**
     * Inserting a second row with an existing hash violates EarthquakeHashUniqueIndex and fails.
     */
    @DatabaseField(canBeNull = false, uniqueIndex = true, uniqueIndexName = "EarthquakeHashUniqueIndex")
    private String hash;

    @DatabaseField(canBeNull = false, columnName = "loaded")
    private boolean loaded;

    @Override
    public int getLocalId() {
        return localId;
    }

    @Override
    public String getServerId() {
        return hash;
    }

    @Override
    public void setServerId(String serverId) {
        this.hash = serverId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @DatabaseField(columnName = "pubDate")
    private long pubDate;
    /**
     * Not a database field, so after a row is loaded only the pubDate millis are set. The getter
     * rebuilds this value from them.
     */
    private DateTime pubDateDateTime;

    @Override
    public DateTime getPubDate() {
        // Unlike the other dates, 0 is not treated as unset here. An alert whose pubDate was never
        // set returns the epoch start instead of null.
        if(pubDateDateTime == null)
            pubDateDateTime = new DateTime(pubDate);

        return pubDateDateTime;
    }

    public void setPubDate(DateTime pubDate) {
        // A null argument throws on getMillis, so the caller must pass a date.
        this.pubDateDateTime = pubDate;
        this.pubDate = pubDateDateTime.getMillis();
    }

    @DatabaseField(columnName = "serverReceivedDate")
    private long serverReceivedDate;
    private DateTime serverReceivedDateTime;

    @Override
    public DateTime getServerReceivedDate() {
        // Millis of 0 means the date was never set. For example, the mapper skips an alert with no
        // server date, so this returns null.
        if(0 == serverReceivedDate)
            return null;

        if(serverReceivedDateTime == null)
            serverReceivedDateTime = new DateTime(serverReceivedDate);

        return serverReceivedDateTime;
    }

    public void setServerReceivedDate(DateTime serverReceivedDateTime) {
        this.serverReceivedDateTime = serverReceivedDateTime;
        // Passing null throws on getMillis; clearing this date is only possible by never setting
        // it.
        this.serverReceivedDate = this.serverReceivedDateTime.getMillis();
    }

    @DatabaseField(columnName = "deviceReceivedDate")
    private long deviceReceivedDate;
    private DateTime deviceReceivedDateTime;

    @Override
    public DateTime getDeviceReceivedDateTime() {
        // Millis of 0 means no device receipt time was recorded, so null is returned.
        if(0 == deviceReceivedDate)
            return null;

        if(deviceReceivedDateTime == null)
            deviceReceivedDateTime = new DateTime(deviceReceivedDate);

        return deviceReceivedDateTime;
    }

    @Override
    public void setDeviceReceivedDateTime(DateTime deviceReceivedDateTime) {
        this.deviceReceivedDateTime = deviceReceivedDateTime;
        this.deviceReceivedDate = this.deviceReceivedDateTime.getMillis();
    }

    @DatabaseField(columnName = "viewed")
    private boolean viewed;

    @Override
    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public boolean isViewed() {
        return viewed;
    }

    @DatabaseField(columnName = "archived")
    private boolean archived;

    @Override
    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isArchived() {
        return archived;
    }

    @DatabaseField(columnName = "notify")
    private boolean notify;

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public boolean isNotify() {
        return notify;
    }

    @DatabaseField(columnName = "events")
    private String events;

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    @DatabaseField
    private float depth;

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    /**
     * Stored as a Java-serialized blob, so Coordinate must stay Serializable. Changing its fields
     * can break reading rows written earlier.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Coordinate coordinate;

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    @DatabaseField
    private float magnitude;

    public float getMagnitude() {
        return magnitude;
    }

    public void setMagnitude(float magnitude) {
        this.magnitude = magnitude;
    }

    @DatabaseField
    private String nearby;

    public String getNearby() {
        return nearby;
    }

    public void setNearby(String nearby) {
        this.nearby = nearby;
    }

    @DatabaseField
    private String region;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @DatabaseField
    private String earthquakeType;

    public String getEarthquakeType() {
        return earthquakeType;
    }

    public void setEarthquakeType(String earthquakeType) {
        this.earthquakeType = earthquakeType;
    }

    @Override
    public String getDebugString() {
        // Lists only the three status flags, each on its own line.
        return "\n[isNotify=" + isNotify() + "]"
                + "\n[isArchived=" + isArchived() + "]"
                + "\n[isViewed=" + isViewed() + "]";
    }
}
