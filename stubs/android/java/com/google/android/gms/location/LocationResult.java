/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location),
 * LocationResult: the positions one update delivers, oldest first. The real library needs Google
 * Play services on the device, which the Robolectric host lacks (every location Task fails there),
 * so this plain class is compiled with the app in its place. Positions come from the platform
 * LocationManager's GPS provider, so a position set through Robolectric's ShadowLocationManager
 * reaches the app. Only the members the app calls.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationResult {

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = Collections.unmodifiableList(new ArrayList<>(locations));
    }

    /** The newest position, or null when the result holds none. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }

    public List<Location> getLocations() {
        return locations;
    }
}
