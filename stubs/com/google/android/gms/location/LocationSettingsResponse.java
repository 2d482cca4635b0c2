package com.google.android.gms.location;

/** Stand-in for Play services location: the answer of a passed settings check. */
public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
