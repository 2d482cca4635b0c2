package com.google.android.gms.maps;

/** Stand-in for the Maps renderer: the map's gesture settings, taken and not used (no gestures). */
public class UiSettings {

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }
}
