/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), LatLng: a point given as
 * latitude and longitude in degrees. The real library needs Google Play services on the device,
 * which the Robolectric host lacks (its map never calls onMapReady), so this plain class is
 * compiled with the app in its place: the map is a solid placeholder with the word "Map", and the
 * GoogleMap it hands to onMapReady keeps what the app sets on it. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLng)) return false;
        LatLng other = (LatLng) o;
        return Double.compare(latitude, other.latitude) == 0
                && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
