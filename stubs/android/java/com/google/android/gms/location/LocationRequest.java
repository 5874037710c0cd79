/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location),
 * LocationRequest and its Builder: what a location request asks for. The real library needs Google
 * Play services on the device, which the Robolectric host lacks (every location Task fails there),
 * so this plain class is compiled with the app in its place. Positions come from the platform
 * LocationManager's GPS provider, so a position set through Robolectric's ShadowLocationManager
 * reaches the app. Only the members the app calls.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    /** The older constant, same value as {@link Priority#PRIORITY_HIGH_ACCURACY}. */
    public static final int PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY;

    private int priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY;
    private long intervalMillis = 60 * 60 * 1000L;
    private long fastestIntervalMillis = intervalMillis / 6;
    private int maxUpdates = Integer.MAX_VALUE;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        if (millis < 0) throw new IllegalArgumentException("interval < 0: " + millis);
        this.intervalMillis = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) throw new IllegalArgumentException("fastest interval < 0: " + millis);
        this.fastestIntervalMillis = millis;
        return this;
    }

    int priority() {
        return priority;
    }

    long intervalMillis() {
        return intervalMillis;
    }

    long fastestIntervalMillis() {
        return fastestIntervalMillis;
    }

    int maxUpdates() {
        return maxUpdates;
    }

    public static final class Builder {

        private final LocationRequest request = new LocationRequest();

        public Builder(int priority, long intervalMillis) {
            request.setPriority(priority);
            request.setInterval(intervalMillis);
            request.setFastestInterval(intervalMillis);
        }

        public Builder setMaxUpdates(int maxUpdates) {
            if (maxUpdates <= 0) throw new IllegalArgumentException("maxUpdates <= 0: " + maxUpdates);
            request.maxUpdates = maxUpdates;
            return this;
        }

        public LocationRequest build() {
            LocationRequest copy = new LocationRequest();
            copy.priority = request.priority;
            copy.intervalMillis = request.intervalMillis;
            copy.fastestIntervalMillis = request.fastestIntervalMillis;
            copy.maxUpdates = request.maxUpdates;
            return copy;
        }
    }
}
