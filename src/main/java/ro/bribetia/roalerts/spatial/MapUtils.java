package ro.bribetia.roalerts.spatial;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the device's map app on a geo: URI. startActivity throws when no app handles it, so
 * callers catch and show that.
 */
public class MapUtils {
    /**
     * For example geo:44.43,26.1?z=10. Concatenation keeps the '.' decimal separator whatever the
     * device locale.
     */
    public static void openMapAppToCoordinate(Context context, Coordinate coordinate, int zoom) {
        Uri uri = Uri.parse("geo:" + coordinate.getLatitude() + "," + coordinate.getLongitude() + "?z=" + zoom);
        openMapApp(context, uri);
    }

    /**
     * The map app searches for the query text, for example a country name. The query is encoded,
     * so spaces and diacritics stay part of it.
     */
    public static void openMapAppToQuery(Context context, String query, int zoom) {
        Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(query) + "&z=" + zoom);
        openMapApp(context, uri);
    }

    private static void openMapApp(Context context, Uri uri) {
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(mapIntent);
    }
}
