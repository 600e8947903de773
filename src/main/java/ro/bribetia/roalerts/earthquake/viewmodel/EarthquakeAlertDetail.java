/*
 * Prepares every string and color the earthquake details screen displays from a stored
 * EarthquakeAlert. All formatting happens once in the constructor, so the getters only return
 * fields. The title, color and level text are all derived from the numeric magnitude through
 * EarthquakeMagnitude. dateDetails combines three separately formatted timestamps, and the
 * location and nearby fields come from the alert with fallbacks for missing values.
 */
package ro.bribetia.roalerts.earthquake.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.viewmodel.AlertDetail;
import ro.bribetia.roalerts.core.viewmodel.PlaceWithDistanceArrayList;
import ro.bribetia.roalerts.earthquake.model.EarthquakeAlert;
import ro.bribetia.roalerts.earthquake.model.EarthquakeMagnitude;
import ro.bribetia.roalerts.spatial.Coordinate;

public class EarthquakeAlertDetail extends AlertDetail<EarthquakeAlert> {

    final private String magnitude;
    final private String magnitudeLevel;
    final private String depth;
    final private String region;
    final private Coordinate coordinate;
    final private String coordinateText;
    final private String nearby;

    private String title;
    private int color;
    private String date;
    private String serverReceivedDate;
    private String deviceReceivedDate;
    private String dateDetails;
    private String events;

    public EarthquakeAlertDetail(Context context, EarthquakeAlert source,
            PlaceWithDistanceArrayList placesWithDistances) {

        setSource(source);
        setArchived(source.isArchived());
        title = String.format(context.getString(R.string.earthquake_magnitude_title), source.getMagnitude());
        // This valueOf takes the numeric magnitude, not a constant name, and picks the enum value
        // whose color tints the action bar and the icon.
        color = EarthquakeMagnitude.valueOf(source.getMagnitude()).getColor(context);

        date = String.format(
                context.getString(R.string.earthquake_detail_date_and_time),
                TextUtils.formatDateAndTime(context, source.getPubDate()));

        // A missing server or device receive time is shown as a dash placeholder string instead of
        // being passed to the date formatter.
        if (source.getServerReceivedDate() != null) {
            serverReceivedDate =
                TextUtils.formatDateAndTime(context,
                    source.getServerReceivedDate());
        } else {
            serverReceivedDate =
                context.getString(R.string.generic_date_not_available_dash);
        }

        if (source.getDeviceReceivedDateTime() != null) {
            deviceReceivedDate =
                TextUtils.formatDateAndTime(context,
                    source.getDeviceReceivedDateTime());
        } else {
            deviceReceivedDate =
                context.getString(R.string.generic_date_not_available_dash);
        }

        // This must run after date and both received dates are assigned, because it reads them
        // through the getters. Moved earlier, it would format nulls into the text.
        dateDetails = String.format(
            context.getString(R.string.earthquake_date_details_text_format),
            getDate(), getServerReceivedDate(), getDeviceReceivedDate());

        events = source.getEvents();

        magnitude = String.format(
            context.getString(R.string.earthquake_magnitude_number), source.getMagnitude());

        // magnitude shows the number itself, while magnitudeLevel shows the name of the enum class
        // that the number falls into.
        magnitudeLevel = String.format(
            context.getString(R.string.earthquake_magnitude_level),
            EarthquakeMagnitude.valueOf(source.getMagnitude()).getName(context, false, true));

        depth = String.format(context.getString(R.string.earthquake_depth_km), source.getDepth());

        region = source.getRegion();

        coordinate = source.getCoordinate();
        // Latitude and longitude come from the same coordinate stored above; a null coordinate
        // makes this line throw.
        coordinateText = String.format(
                context.getString(R.string.latitude_longitude_text),
                source.getCoordinate().getLatitude(), source.getCoordinate().getLongitude());

        // A null, empty or none value, as tested by isNullOrEmptyOrNone, falls back to the
        // no-nearby-info text rather than leaving the view blank.
        if (TextUtils.isNullOrEmptyOrNone(source.getNearby())) {
            nearby = context.getString(R.string.earthquake_no_nearby_info);
        } else {
            nearby = source.getNearby();
        }

    }

    public String getTitle() { return title; }
    public int getColor() { return color; }
    public String getDate() { return date; }
    public String getServerReceivedDate() { return serverReceivedDate; }
    public String getDeviceReceivedDate() { return deviceReceivedDate; }
    public String getDateDetails() { return dateDetails; }

    public String getMagnitude() { return magnitude; }
    public String getMagnitudeLevel() { return magnitudeLevel; }
    public String getDepth() { return depth; }
    public String getRegion() { return region; }
    public Coordinate getCoordinate() { return coordinate; }
    public String getCoordinateText() { return coordinateText; }
    public String getNearby() { return nearby; }
    /**
     * The link is a constant, the same for every alert, and is not taken from the source.
     */
    public String getLink() { return "http://www2.infp.ro/"; }
}
