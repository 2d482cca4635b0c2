package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Maps renderer: keeps the markers and camera target it is given. */
public class GoogleMap {

    private final List<MarkerOptions> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng cameraTarget;

    GoogleMap() {
    }

    /** Taken and not used: nothing is drawn, so there is no zoom. */
    public void setMinZoomPreference(float minZoom) {
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    /** The markers added so far (read by tests: nothing is drawn). */
    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    /** Where the camera was last moved, or null (read by tests: nothing is drawn). */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }
}
