// Stand-in for Google Maps (play-services-maps: needs the Play services host and draws tiles
// from a server); only the members the app calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
