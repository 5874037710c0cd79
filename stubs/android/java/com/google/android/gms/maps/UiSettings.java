/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), UiSettings: the map's
 * on-screen controls. The real library needs Google Play services on the device, which the
 * Robolectric host lacks (its map never calls onMapReady), so this plain class is compiled with the
 * app in its place: the map is a solid placeholder with the word "Map", and the GoogleMap it hands
 * to onMapReady keeps what the app sets on it. Only the members the app calls.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
