/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), GoogleMap: the map the app
 * draws on (markers, camera, my-location layer). The real library needs Google Play services on the
 * device, which the Robolectric host lacks (its map never calls onMapReady), so this plain class is
 * compiled with the app in its place: the map is a solid placeholder with the word "Map", and the
 * GoogleMap it hands to onMapReady keeps what the app sets on it. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    /** The markers on the map, in the order they were added. */
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2f;
    private boolean myLocationEnabled;

    GoogleMap(Context context) {
        this.context = context;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Like the real map, needs a location permission to turn the layer on. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException(
                    "my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    /** Removes every marker; the camera stays where it is. */
    public void clear() {
        markers.clear();
    }

    public void addMarker(MarkerOptions options) {
        if (options == null) throw new IllegalArgumentException("MarkerOptions must not be null");
        markers.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    /** The move ends at once; there is no animation to watch. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }
}
