package com.google.android.gms.location;

import android.content.Context;

/** Stand-in for Play services location: entry point handing out the clients below. */
public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
