/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), CameraUpdateFactory: builds
 * camera moves. The real library needs Google Play services on the device, which the Robolectric
 * host lacks (its map never calls onMapReady), so this plain class is compiled with the app in its
 * place: the map is a solid placeholder with the word "Map", and the GoogleMap it hands to
 * onMapReady keeps what the app sets on it. Only the members the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null) throw new NullPointerException("latLng must not be null");
        return new CameraUpdate(latLng, zoom);
    }
}
