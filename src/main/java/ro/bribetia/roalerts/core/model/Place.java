/*
 * Maps a row of the ORMLite table Place, holding its names, kind, category, county and a geometry
 * stored as raw bytes. The geometry is decoded into a Polygon only on first request and then
 * cached, so later calls reuse the same object.
 */
package ro.bribetia.roalerts.core.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ro.bribetia.roalerts.spatial.Polygon;

@DatabaseTable(tableName = "Place")
public class Place {

    @DatabaseField(generatedId = true, columnName = "localId")
    private int localId;

    @DatabaseField(canBeNull = false)
    private String name;

    @DatabaseField(columnName = "nameSimple", canBeNull = false)
    private String nameSimple;

    @DatabaseField(columnName = "type", canBeNull = false)
    private PlaceType type;

    @DatabaseField(columnName = "countySimple")
    private String countySimple;

    @DatabaseField
    private String county;

    @DatabaseField
    private PlaceCategory category;

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] geometry;

    /**
     * Has no database annotation, so it is set in memory only and is never stored or loaded with
     * the row.
     */
    private String areaType;

    @DatabaseField(canBeNull = false)
    private String alternateNameOf;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PlaceType getType() {
        return type;
    }

    public void setType(PlaceType placeType) {
        this.type = placeType;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public PlaceCategory getCategory() {
        return category;
    }

    public void setCategory(PlaceCategory category) {
        this.category = category;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    /**
     * Cache for the decoded geometry; transient keeps it out of Java serialization.
     */
    private transient Polygon polygon;

    public Polygon getPolygon() {
        // Without stored bytes there is nothing to decode, so null is returned and nothing is
        // cached.
        if (geometry == null) return null;

        if (this.polygon == null) {
            this.polygon = Polygon.fromByteArray(geometry);
        }

        return polygon;
    }

    @Override
    public String toString() {
        return "Place{" +
                "localId=" + localId +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", county='" + county + '\'' +
                ", category=" + category +
                '}';
    }
}
