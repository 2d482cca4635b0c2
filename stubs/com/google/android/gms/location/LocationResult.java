package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/** Stand-in for Play services location: the fixes handed to a LocationCallback. */
public class LocationResult {

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    /** The newest fix, or null when there is none. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
