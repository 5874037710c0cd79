/*
 * Foreground service that reports the device location. onCreate builds a high-accuracy request,
 * posts the ongoing notification and then subscribes to fused location updates. Each delivered fix
 * goes through sendLocation to the send-location call. The client and callback created in onCreate
 * are the same ones onDestroy uses to unsubscribe, so updates stop when the service is destroyed.
 * It returns no binder, so it runs only as a started service.
 */
package com.galtavia.cguindia.Utils;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.galtavia.cguindia.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationForegroundService extends Service {

    private FusedLocationProviderClient client;
    private LocationCallback callback;

    @Override
    public void onCreate() {
        super.onCreate();

        client = LocationServices.getFusedLocationProviderClient(this);

        // Intervals are in milliseconds: 5 * 60 * 1000 = 300000 (5 minutes) is the requested rate,
        // and 120000 (2 minutes) is the fastest rate accepted when a fix is available sooner.
        LocationRequest req = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5 * 60 * 1000)       // every 5 minutes
                .setFastestInterval(2 * 60 * 1000); // 2 minutes

        callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                // getLastLocation is the newest fix in the batch; it can be null, which
                // sendLocation ignores.
                sendLocation(result.getLastLocation());
            }
        };

        // Start foreground notification first
        startForegroundService();

        // Start location updates
        startLocationUpdates(req);
    }

    private void startLocationUpdates(LocationRequest req) {
        // Only fine-location permission is checked; without it the method returns quietly, leaving
        // the notification up but no updates requested.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Passing the main looper delivers onLocationResult on the main thread.
        client.requestLocationUpdates(req, callback, getMainLooper());
    }

    private void startForegroundService() {

        String channelId = "gps_channel";

        // Notification channels exist only from Android O on; the same channelId is given to the
        // builder below, and older versions ignore it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "Location Tracking",
                    NotificationManager.IMPORTANCE_LOW
            );

            getSystemService(NotificationManager.class)
                    .createNotificationChannel(channel);
        }

        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setContentTitle("CGU Attendance")
                .setContentText("Tracking location...")
                .setSmallIcon(R.drawable.location)
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // Declare the location foreground service type
            startForeground(1, notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);

        } else {
            startForeground(1, notification);
        }
    }

    /**
     * Posts the fix with its address line to send-location; the reply is not read.
     */
    private void sendLocation(Location location) {
        if (location == null) return;
        // The token is read again on every fix, so a token saved or cleared after the service
        // started is picked up at the next update; the empty default still produces a "Bearer "
        // header.
        String token = getSharedPreferences("cgu_prefs", MODE_PRIVATE).getString("auth_token", "");
        ApiClient.getClient(this).create(ApiService.class).sendLocation("Bearer " + token,
                location.getLatitude(), location.getLongitude(),
                AppConstants.getAddressLine(this, location.getLatitude(), location.getLongitude()))
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {}

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.e("LocationService", "send-location failed: " + t.getMessage());
                    }
                });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (client != null && callback != null) {
            client.removeLocationUpdates(callback);
        }
    }
}
