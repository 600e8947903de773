/*
 * Stores one travel alert as a row of the ORMLite table TravelAlert and exposes it through the
 * Alert interface. Each date is kept as an epoch-millisecond long column. A Joda DateTime is built
 * from that column on first read and cached in an unannotated field, so the cache itself is never
 * persisted; each date setter updates both the cache and the column. The unique hash column
 * doubles as the server id, and four boolean flags (loaded, viewed, archived, notify) record the
 * alert's state. A missing level reads as Warning.
 */
package ro.bribetia.roalerts.travel.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.core.model.Alert;
import ro.bribetia.roalerts.core.model.AlertType;

@DatabaseTable(tableName = "TravelAlert")
public class TravelAlert implements Alert {

    @Override
    public AlertType getType() {
        return AlertType.Travel;
    }

    /**
     * ORMLite assigns this id when the row is created, so it stays 0 on an alert that has not yet
     * been saved.
     */
    @DatabaseField(generatedId = true, canBeNull = false)
    private int localId;

    @Override
    public int getLocalId() {
        return this.localId;
    }

    /**
     * The server id is stored in this column, and the unique index makes the database reject a
     * second row with the same hash.
     */
    @DatabaseField(uniqueIndex = true, canBeNull = false, uniqueIndexName = "TravelHashUniqueIndex")
    private String hash;

    // implementing Alert interface
    @Override
    public String getServerId() {
        return this.hash;
    }

    @Override
    public void setServerId(String extId) {
        this.hash = extId;
    }

    @DatabaseField(columnName = "loaded", canBeNull = false)
    private boolean loaded;

    public boolean isLoaded() {
        return this.loaded;
    }

    @Override
    public void setLoaded(boolean isLoaded) {
        this.loaded = isLoaded;
    }

    @DatabaseField(columnName = "pubDate")
    private long pubDate;
    /**
     * Not a database field, so it is always rebuilt from pubDate after a row is loaded.
     */
    private DateTime pubDateDateTime;

    @Override
    public DateTime getPubDate() {
        // A stored 0 is wrapped as a DateTime at epoch millisecond zero here, not mapped to null
        // as the two received dates are.
        if (this.pubDateDateTime == null) {
            this.pubDateDateTime = new DateTime(this.pubDate);
        }
        return this.pubDateDateTime;
    }

    /**
     * The argument must be non-null, since getMillis is called on it right after caching.
     */
    public void setPubDate(DateTime datetime) {
        this.pubDateDateTime = datetime;
        this.pubDate = this.pubDateDateTime.getMillis();
    }

    // date when this alert was received on the server
    @DatabaseField(columnName = "serverReceivedDate")
    private long serverReceivedDate;
    private DateTime serverReceivedDateTime;

    @Override
    public DateTime getServerReceivedDate() {
        // Zero marks a date that was never set, so a row saved without a server date reads back as
        // null instead of an epoch DateTime.
        if (0 == this.serverReceivedDate) {
            return null;
        }
        if (this.serverReceivedDateTime == null) {
            this.serverReceivedDateTime = new DateTime(serverReceivedDate);
        }
        return this.serverReceivedDateTime;
    }

    public void setServerReceivedDate(DateTime dateTime) {
        this.serverReceivedDateTime = dateTime;
        this.serverReceivedDate = this.serverReceivedDateTime.getMillis();
    }

    @DatabaseField(columnName = "deviceReceivedDate")
    private long deviceReceivedDate;
    private DateTime deviceReceivedDateTime;

    @Override
    public DateTime getDeviceReceivedDateTime() {
        // Same zero-means-unset rule as the server date, checked before the cache so an unset date
        // is never cached.
        if (0 == this.deviceReceivedDate) {
            return null;
        }

        if (this.deviceReceivedDateTime == null) {
            this.deviceReceivedDateTime = new DateTime(this.deviceReceivedDate);
        }
        return this.deviceReceivedDateTime;
    }

    /**
     * Like the other date setters, this writes the millis column too, so the value is stored on
     * the next ORMLite update.
     */
    @Override
    public void setDeviceReceivedDateTime(DateTime datetime) {
        this.deviceReceivedDateTime = datetime;
        this.deviceReceivedDate = this.deviceReceivedDateTime.getMillis();
    }

    @DatabaseField
    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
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
    private String country;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @DatabaseField(columnName = "viewed")
    private boolean viewed;

    public boolean isViewed() {
        return this.viewed;
    }

    @DatabaseField(columnName = "archived")
    private boolean archived;

    @Override
    public void setArchived(boolean val) {
        this.archived = val;
    }

    public boolean isArchived() {
        return archived;
    }

    @Override
    public void setViewed(boolean val) {
        this.viewed = val;
    }

    @DatabaseField(columnName = "notify")
    private boolean notify;

    public boolean isNotify() {
        return this.notify;
    }

    public void setNotify(boolean val) {
        this.notify = val;
    }

    @DatabaseField
    private TravelAlertLevel level;

    public TravelAlertLevel getLevel() {
        // A row written without a level has a null column and is treated as Warning rather than
        // returning null.
        return level != null ? level : TravelAlertLevel.Warning;
    }

    public void setLevel(TravelAlertLevel val) {
        this.level = val;
    }

    /**
     * Only the three flags are listed, each on its own line, e.g.
     * "\n[isNotify=true]\n[isArchived=false]\n[isViewed=false]".
     */
    @Override
    public String getDebugString() {
        StringBuilder sb = new StringBuilder();

        sb.append("\n[");
        sb.append("isNotify=")
                .append(this.isNotify())
                .append("]");

        sb.append("\n[");
        sb.append("isArchived=")
                .append(this.isArchived())
                .append("]");

        sb.append("\n[");
        sb.append("isViewed=")
                .append(this.isViewed())
                .append("]");

        return sb.toString();
    }
}
