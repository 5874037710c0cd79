/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location),
 * SettingsClient: whether the device's location settings allow a request. The real library needs
 * Google Play services on the device, which the Robolectric host lacks (every location Task fails
 * there), so this plain class is compiled with the app in its place. Positions come from the
 * platform LocationManager's GPS provider, so a position set through Robolectric's
 * ShadowLocationManager reaches the app. Only the members the app calls.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SettingsClient {

    /** Status code of a device that has no GPS to turn on. */
    private static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /**
     * Succeeds when the GPS provider is on (or nothing is asked). When it is off, fails with the
     * real ResolvableApiException whose resolution opens the location settings screen; with no
     * GPS provider at all, with a plain ApiException.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (request.requests().isEmpty() || manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        if (!manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            return Tasks.forException(new ApiException(
                    new Status(SETTINGS_CHANGE_UNAVAILABLE, "This device has no GPS")));
        }
        PendingIntent turnOn = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(
                new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location is off", turnOn)));
    }
}
