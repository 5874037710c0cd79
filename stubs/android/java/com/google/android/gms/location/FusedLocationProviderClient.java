/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location),
 * FusedLocationProviderClient: last position, current position and updates, as real
 * play-services-tasks Tasks. The real library needs Google Play services on the device, which the
 * Robolectric host lacks (every location Task fails there), so this plain class is compiled with
 * the app in its place. Positions come from the platform LocationManager's GPS provider, so a
 * position set through Robolectric's ShadowLocationManager reaches the app. Only the members the
 * app calls.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FusedLocationProviderClient {

    private static final String PROVIDER = LocationManager.GPS_PROVIDER;

    private final Context context;
    /** The platform listener registered for each callback, so removeLocationUpdates finds it. */
    private final Map<LocationCallback, Forwarder> forwarders = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** The newest known GPS position, or null when there is none or location is off. */
    public Task<Location> getLastLocation() {
        if (!hasPermission()) return Tasks.forException(noPermission());
        LocationManager manager = manager();
        if (!manager.isProviderEnabled(PROVIDER)) return Tasks.forResult(null);
        return Tasks.forResult(manager.getLastKnownLocation(PROVIDER));
    }

    /**
     * A fresh GPS position: a recent known one at once, else the next one the device reports;
     * null when location is off or the platform gives up waiting.
     */
    public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
        if (!hasPermission()) return Tasks.forException(noPermission());
        TaskCompletionSource<Location> source =
                token == null ? new TaskCompletionSource<>() : new TaskCompletionSource<>(token);
        if (token != null && token.isCancellationRequested()) return source.getTask();
        LocationManager manager = manager();
        if (!manager.isProviderEnabled(PROVIDER)) {
            source.trySetResult(null);
            return source.getTask();
        }
        CancellationSignal signal = new CancellationSignal();
        if (token != null) token.onCanceledRequested(signal::cancel);
        android.location.LocationRequest request =
                new android.location.LocationRequest.Builder(0).setQuality(quality(priority)).build();
        manager.getCurrentLocation(PROVIDER, request, signal, context.getMainExecutor(),
                source::trySetResult);
        return source.getTask();
    }

    /** Sends each new GPS position to the callback on the looper (the caller's when null). */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback,
                                             Looper looper) {
        if (!hasPermission()) return Tasks.forException(noPermission());
        removeForwarder(callback);
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        Forwarder forwarder = new Forwarder(callback, request.maxUpdates());
        forwarders.put(callback, forwarder);
        android.location.LocationRequest platformRequest =
                new android.location.LocationRequest.Builder(request.intervalMillis())
                        .setMinUpdateIntervalMillis(
                                Math.min(request.fastestIntervalMillis(), request.intervalMillis()))
                        .setMaxUpdates(request.maxUpdates())
                        .setQuality(quality(request.priority()))
                        .build();
        manager().requestLocationUpdates(PROVIDER, platformRequest, new Handler(looper)::post,
                forwarder);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        removeForwarder(callback);
        return Tasks.forResult(null);
    }

    private void removeForwarder(LocationCallback callback) {
        Forwarder old = forwarders.remove(callback);
        if (old != null) manager().removeUpdates(old);
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static SecurityException noPermission() {
        return new SecurityException(
                "Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission");
    }

    private static int quality(int priority) {
        switch (priority) {
            case Priority.PRIORITY_HIGH_ACCURACY:
                return android.location.LocationRequest.QUALITY_HIGH_ACCURACY;
            case Priority.PRIORITY_BALANCED_POWER_ACCURACY:
                return android.location.LocationRequest.QUALITY_BALANCED_POWER_ACCURACY;
            default:
                return android.location.LocationRequest.QUALITY_LOW_POWER;
        }
    }

    /** Turns platform location reports into LocationResults, stopping after maxUpdates. */
    private final class Forwarder implements LocationListener {

        private final LocationCallback callback;
        private int remaining;

        Forwarder(LocationCallback callback, int maxUpdates) {
            this.callback = callback;
            this.remaining = maxUpdates;
        }

        @Override
        public void onLocationChanged(Location location) {
            deliver(Collections.singletonList(location));
        }

        @Override
        public void onLocationChanged(List<Location> locations) {
            if (!locations.isEmpty()) deliver(locations);
        }

        private void deliver(List<Location> locations) {
            if (forwarders.get(callback) != this || remaining <= 0) return;
            if (--remaining == 0) removeForwarder(callback);
            callback.onLocationResult(new LocationResult(locations));
        }
    }
}
