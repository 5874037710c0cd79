/*
 * Supplies the device location and a one-line street address through a callback, from a single
 * process-wide instance that holds the application context. fetch returns the cached fix if one
 * exists. Otherwise it asks the fused provider for the last known location and, when that is null,
 * for a fresh high-accuracy fix. A found fix is reverse-geocoded on a worker thread, then cached
 * and reported on the main thread, and every later fetch returns that same fix without querying
 * again.
 */
package com.galtavia.cguindia.Utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import java.util.List;
import java.util.Locale;

public class AppLocationManager {

    private static AppLocationManager instance;

    private final FusedLocationProviderClient client;
    private final Context context;

    private Location cachedLocation;
    /**
     * Stays empty when geocoding finds nothing, so an empty address does not mean no location was
     * found.
     */
    private String cachedAddress = "";

    private AppLocationManager(Context context) {
        // Keeps only the application context, so the singleton does not hold on to the activity
        // passed in.
        this.context = context.getApplicationContext();
        client = LocationServices.getFusedLocationProviderClient(this.context);
    }

    public static AppLocationManager get(Context context) {
        if (instance == null) {
            instance = new AppLocationManager(context);
        }
        return instance;
    }

    public interface LocationResult {
        void onSuccess(Location location, String address);
        void onFail(String msg);
    }

    public void fetch(LocationResult result) {

        // Here onSuccess runs synchronously, before fetch returns, unlike the asynchronous paths
        // below.
        if (cachedLocation != null) {
            result.onSuccess(cachedLocation, cachedAddress);
            return;
        }

        client.getLastLocation().addOnSuccessListener(loc -> {

            // getLastLocation can succeed with null when the provider has no recent fix, which is
            // why a fresh request follows.
            if (loc != null) {
                saveLocation(loc, result);
            } else {
                requestFreshLocation(result);
            }

        }).addOnFailureListener(e -> result.onFail("Location error"));
    }

    private void requestFreshLocation(LocationResult result) {

        // The null cancellation token means this request cannot be cancelled from here.
        client.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                .addOnSuccessListener(loc -> {
                    if (loc != null) {
                        saveLocation(loc, result);
                    } else {
                        result.onFail("Unable to fetch location");
                    }
                })
                .addOnFailureListener(e -> result.onFail("Unable to fetch location"));
    }

    /**
     * The geocoder call blocks, so the address is looked up on a worker thread; the fix and its
     * address are then cached and handed to onSuccess on the main thread.
     */
    private void saveLocation(Location loc, LocationResult result) {
        new Thread(() -> {
            String address = getAddress(loc);
            new Handler(Looper.getMainLooper()).post(() -> {
                cachedLocation = loc;
                cachedAddress = address;
                result.onSuccess(loc, address);
            });
        }).start();
    }

    /**
     * Returns the first line of the nearest match, or an empty string when there is no result or
     * the geocoder throws, so a failed lookup never fails the fetch.
     */
    private String getAddress(Location loc) {
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> list = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            if (list != null && !list.isEmpty())
                return list.get(0).getAddressLine(0);
        } catch (Exception ignored) {}
        return "";
    }

    public Location getCachedLocation() {
        return cachedLocation;
    }

    public String getCachedAddress() {
        return cachedAddress;
    }
}
