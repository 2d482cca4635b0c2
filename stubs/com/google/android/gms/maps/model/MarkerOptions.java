package com.google.android.gms.maps.model;

/** Stand-in for the Maps renderer: where a marker goes. */
public class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** Read by tests through GoogleMap.getMarkers(). */
    public LatLng getPosition() {
        return position;
    }
}
