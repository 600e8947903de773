/*
 * Stores one weather station reading as an ORMLite table row and exposes it through the Alert
 * interface. Dates are persisted as long columns holding epoch milliseconds. Each matching
 * DateTime field carries no annotation, so it is not stored; it acts as a cache that the getter
 * builds lazily and that the setter fills together with the long. The two received dates use 0 to
 * mean absent. The unique station name doubles as the server id that the mapper sets.
 */
package ro.bribetia.roalerts.weatherstation.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.core.model.Alert;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.spatial.Coordinate;

@DatabaseTable(tableName = "WeatherStationDataAlert")
public class WeatherStationDataAlert implements Alert {

    /**
     * Assigned by the database on insert; it stays 0 on an object that has not been created yet.
     */
    @DatabaseField(generatedId = true, canBeNull = false)
    private int localId;

    @DatabaseField(columnName = "loaded", canBeNull = false)
    private boolean loaded;

    @DatabaseField(columnName = "viewed")
    private boolean viewed;

    @DatabaseField(columnName = "archived")
    private boolean archived;

    @DatabaseField(columnName = "notify")
    private boolean notify;

    /**
     * Exposed as the server id. The unique index allows only one row per station name, so
     * inserting a second row with the same name fails.
     */
    @DatabaseField(canBeNull = false, uniqueIndex = true, uniqueIndexName = "WeatherStationNameUniqueIndex")
    private String uniqueName;

    /**
     * Required column, yet this class has no setter for it; the same holds for position.
     */
    @DatabaseField(canBeNull = false)
    private String displayName;

    @DatabaseField(columnName = "pubDate")
    private long pubDate;
    /**
     * Not a database field; it is built from pubDate on the first getPubDate call and reused after
     * that.
     */
    private DateTime pubDateDateTime;

    @DatabaseField(columnName = "serverReceivedDate")
    private long serverReceivedDate;
    private DateTime serverReceivedDateTime;

    @DatabaseField(columnName = "deviceReceivedDate")
    private long deviceReceivedDate;
    private DateTime deviceReceivedDateTime;

    /**
     * Stored through Java serialization, so Coordinate must be Serializable, and changing its
     * serialized form affects reading existing rows.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
    private Coordinate position;

    @DatabaseField(columnName = "events")
    private String events;

    @DatabaseField
    private String icon;

    @DatabaseField
    private Float temperature;

    @DatabaseField
    private Float windSpeed;

    /**
     * ORMLite stores enum fields by their constant name by default, so the stored text must keep
     * matching a WindDirection or PressureTrend constant.
     */
    @DatabaseField
    private WindDirection windDirection;

    @DatabaseField
    private String windInfo;

    @DatabaseField
    private String nebulosity;

    @DatabaseField
    private Float pressure;

    @DatabaseField
    private PressureTrend pressureTrend;

    @DatabaseField
    private Float humidity;

    @DatabaseField
    private Float snowDepth;

    @DatabaseField
    private String snowInfo;

    @Override
    public int getLocalId() {
        return localId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isViewed() {
        return viewed;
    }

    @Override
    public void setViewed(boolean isViewed) {
        this.viewed = isViewed;
    }

    public boolean isArchived() {
        return archived;
    }

    @Override
    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    @Override
    public String getServerId() {
        return uniqueName;
    }

    @Override
    public void setServerId(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Coordinate getPosition() {
        return position;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Float getTemperature() {
        return temperature;
    }

    public void setTemperature(Float temperature) {
        this.temperature = temperature;
    }

    public Float getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(Float windSpeed) {
        this.windSpeed = windSpeed;
    }

    public WindDirection getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(WindDirection windDirection) {
        this.windDirection = windDirection;
    }

    public String getWindInfo() {
        return windInfo;
    }

    public void setWindInfo(String windInfo) {
        this.windInfo = windInfo;
    }

    public String getNebulosity() {
        return nebulosity;
    }

    public void setNebulosity(String nebulosity) {
        this.nebulosity = nebulosity;
    }

    public Float getPressure() {
        return pressure;
    }

    public void setPressure(Float pressure) {
        this.pressure = pressure;
    }

    public PressureTrend getPressureTrend() {
        return pressureTrend;
    }

    public void setPressureTrend(PressureTrend pressureTrend) {
        this.pressureTrend = pressureTrend;
    }

    public Float getHumidity() {
        return humidity;
    }

    public void setHumidity(Float humidity) {
        this.humidity = humidity;
    }

    public Float getSnowDepth() {
        return snowDepth;
    }

    public void setSnowDepth(Float snowDepth) {
        this.snowDepth = snowDepth;
    }

    public String getSnowInfo() {
        return snowInfo;
    }

    public void setSnowInfo(String snowInfo) {
        this.snowInfo = snowInfo;
    }

    @Override
    public AlertType getType() {
        return AlertType.WeatherStation;
    }

    @Override
    public DateTime getPubDate() {
        // Unlike the received dates, 0 is not treated as missing here: a zero column yields the
        // Unix epoch instant.
        if (pubDateDateTime == null) {
            pubDateDateTime = new DateTime(pubDate);
        }

        return pubDateDateTime;
    }

    /**
     * Keeps the cache and the column in step; a null argument throws on getMillis, so callers must
     * pass a date.
     */
    public void setPubDate(DateTime pubDateDateTime) {
        this.pubDateDateTime = pubDateDateTime;
        this.pubDate = pubDateDateTime.getMillis();
    }

    @Override
    public DateTime getServerReceivedDate() {
        // 0 marks a missing date
        if (0 == serverReceivedDate) {
            return null;
        }

        // The cache is built only once, and the setter replaces it directly, so going through the
        // setter never leaves it stale.
        if (serverReceivedDateTime == null) {
            serverReceivedDateTime = new DateTime(serverReceivedDate);
        }

        return serverReceivedDateTime;
    }

    public void setServerReceivedDate(DateTime serverReceivedDateTime) {
        this.serverReceivedDateTime = serverReceivedDateTime;
        // Null is stored as 0, so a record without a server date reads back as null from the
        // getter.
        if (serverReceivedDateTime == null) {
            this.serverReceivedDate = 0;
        } else {
            this.serverReceivedDate = serverReceivedDateTime.getMillis();
        }
    }

    @Override
    public DateTime getDeviceReceivedDateTime() {
        // Uses the same rule as the server date, with 0 meaning missing; a freshly created object
        // holds 0 here until the setter runs.
        if (0 == deviceReceivedDate) {
            return null;
        }

        if (deviceReceivedDateTime == null) {
            deviceReceivedDateTime = new DateTime(deviceReceivedDate);
        }

        return deviceReceivedDateTime;
    }

    @Override
    public void setDeviceReceivedDateTime(DateTime deviceReceivedDateTime) {
        // Unlike setServerReceivedDate there is no null branch, so a null argument throws instead
        // of clearing the date.
        this.deviceReceivedDateTime = deviceReceivedDateTime;
        this.deviceReceivedDate = deviceReceivedDateTime.getMillis();
    }

    @Override
    public String getDebugString() {
        // Lists only the three state flags, each on its own line.
        return "\n[isNotify=" + isNotify() + "]" +
                "\n[isArchived=" + isArchived() + "]" +
                "\n[isViewed=" + isViewed() + "]";
    }
}
