// Stand-in for Google Maps (play-services-maps: needs the Play services host and draws tiles
// from a server); only the members the app calls.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Made by GoogleMap.addMarker; it stays on the map until removed or the map is cleared.
 */
public final class Marker {
    private final LatLng position;

    private final BitmapDescriptor icon;

    private final List<Marker> mapMarkers;

    /**
     * For GoogleMap.addMarker: mapMarkers is the map's list that holds this marker.
     */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.mapMarkers = mapMarkers;
    }

    public LatLng getPosition() {
        return position;
    }

    // The host's part (not in the real API): the image the map would draw for the marker.
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Takes the marker off its map; does nothing once it is off.
     */
    public void remove() {
        mapMarkers.remove(this);
    }
}
