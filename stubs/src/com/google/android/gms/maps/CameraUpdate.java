// Stand-in for Google Maps (play-services-maps: needs the Play services host and draws tiles
// from a server); only the members the app calls.
package com.google.android.gms.maps;

/**
 * A camera move made by CameraUpdateFactory. Nothing is drawn here, so it only describes itself.
 */
public final class CameraUpdate {
    private final String description;

    CameraUpdate(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
