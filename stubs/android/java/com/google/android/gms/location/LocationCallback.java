/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location),
 * LocationCallback: what receives location updates. The real library needs Google Play services on
 * the device, which the Robolectric host lacks (every location Task fails there), so this plain
 * class is compiled with the app in its place. Positions come from the platform LocationManager's
 * GPS provider, so a position set through Robolectric's ShadowLocationManager reaches the app. Only
 * the members the app calls.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    /** Called on the looper given to requestLocationUpdates with each new position. */
    public void onLocationResult(LocationResult result) {
    }
}
