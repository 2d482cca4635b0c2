package com.google.android.gms.location;

/**
 * Stand-in for Play services location: what checkLocationSettings checks. Every request is served
 * by the GPS provider, so the check is only whether that provider is on; the builder's values are
 * taken and not used.
 */
public class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
