/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), MarkerOptions: where a
 * marker goes and what it is called. The real library needs Google Play services on the device,
 * which the Robolectric host lacks (its map never calls onMapReady), so this plain class is
 * compiled with the app in its place: the map is a solid placeholder with the word "Map", and the
 * GoogleMap it hands to onMapReady keeps what the app sets on it. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        if (position == null) throw new IllegalArgumentException("a marker needs a position");
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
