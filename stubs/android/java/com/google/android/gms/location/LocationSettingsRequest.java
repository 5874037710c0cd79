/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location),
 * LocationSettingsRequest and its Builder: the requests whose device settings are checked. The real
 * library needs Google Play services on the device, which the Robolectric host lacks (every
 * location Task fails there), so this plain class is compiled with the app in its place. Positions
 * come from the platform LocationManager's GPS provider, so a position set through Robolectric's
 * ShadowLocationManager reaches the app. Only the members the app calls.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationSettingsRequest {

    private final List<LocationRequest> requests;

    private LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = Collections.unmodifiableList(new ArrayList<>(requests));
    }

    List<LocationRequest> requests() {
        return requests;
    }

    public static final class Builder {

        private final List<LocationRequest> requests = new ArrayList<>();

        public Builder() {
        }

        public Builder addLocationRequest(LocationRequest request) {
            if (request != null) requests.add(request);
            return this;
        }

        /** Whether the real library's dialog offers "never"; there is no dialog here. */
        public Builder setAlwaysShow(boolean alwaysShow) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(requests);
        }
    }
}
