package com.google.android.gms.maps;

/** Stand-in for the Maps renderer: told when a MapView's map is ready. */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
