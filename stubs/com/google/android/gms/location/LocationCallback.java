package com.google.android.gms.location;

/** Stand-in for Play services location: receives the fixes of requestLocationUpdates. */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
