package com.google.android.gms.location;

/**
 * Stand-in for Play services location: how often updates are wanted. Updates always come from the
 * GPS provider, so the priority is taken and not used.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long fastestInterval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    /** Taken and not used: updates are handed on as often as the fastest interval allows. */
    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    long getFastestInterval() {
        return fastestInterval;
    }
}
