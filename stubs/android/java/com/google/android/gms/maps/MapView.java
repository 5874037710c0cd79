/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), MapView: a map view inside
 * a layout or dialog, with the lifecycle calls its host forwards. The real library needs Google
 * Play services on the device, which the Robolectric host lacks (its map never calls onMapReady),
 * so this plain class is compiled with the app in its place: the map is a solid placeholder with
 * the word "Map", and the GoogleMap it hands to onMapReady keeps what the app sets on it. Only the
 * members the app calls.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GoogleMap map;
    /** Callbacks asked for before onCreate; the map is handed out only once it is created. */
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean created;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new GoogleMap(context);
        showPlaceholder();
    }

    /** Used by SupportMapFragment, whose map outlives the views it creates. */
    MapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        showPlaceholder();
    }

    private void showPlaceholder() {
        setBackgroundColor(Color.rgb(0xA5, 0xD6, 0xA7));
        TextView label = new TextView(getContext());
        label.setText("Map");
        label.setTextColor(Color.rgb(0x1B, 0x5E, 0x20));
        label.setTextSize(20);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Hands the map to the callback on the main thread, later, as the real map does once it has
     * loaded (after onCreate, never after onDestroy).
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) throw new NullPointerException("callback must not be null");
        if (created) {
            post(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void post(OnMapReadyCallback callback) {
        mainHandler.post(() -> {
            if (!destroyed) callback.onMapReady(map);
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        if (created || destroyed) return;
        created = true;
        for (OnMapReadyCallback callback : waiting) post(callback);
        waiting.clear();
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        destroyed = true;
        waiting.clear();
    }

    public void onLowMemory() {
    }
}
