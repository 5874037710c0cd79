/*
 * Records a sales person's punch-in and punch-out, each with a camera selfie and the current
 * location. At start it loads today's times from the server, asks for location permission, checks
 * the GPS settings and gets a fix from the last known location or a fresh one. Each fix also sets
 * the address and moves the map marker. A punch goes through startPunch, openCamera,
 * onActivityResult, prepareParams and callAttendanceApi, which share punchType, params, imageFile
 * and userLocation in that order. Successful punches save today's date, the shown times and the
 * device time of punch-in in "attendance_pref". validatePunchOut uses that saved time to allow
 * punch-out only 5 minutes after punch-in.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.AppConstants;
import com.galtavia.cguindia.Utils.CustomProgressBar;
import com.galtavia.cguindia.Utils.FileUtils;
import com.galtavia.cguindia.Utils.UtilMethods;
import com.galtavia.cguindia.salesperson.Model.AttendanceResponse;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.Priority;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MarkAttendanceActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final String PREF = "attendance_pref";
    private static final String KEY_DATE = "date";
    private static final String KEY_IN_TIME = "in_time";
    private static final String KEY_OUT_TIME = "out_time";
    private static final String KEY_IN_MILLIS = "in_millis";
    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final long MIN_OUT_TIME = 5 * 60 * 1000; // 5 minutes

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int LOCATION_REQ = 101;

    private FusedLocationProviderClient locationClient;
    private GoogleMap mMap;

    /**
     * Stays null until a fix arrives. startPunch and onActivityResult refuse to go on while it is
     * null.
     */
    private Location userLocation;
    /**
     * Reset from AppConstants.getAddressLine on each new fix, so it always matches the latest
     * userLocation.
     */
    private String currentAddress = "";
    private TextView punchInBtn, punchOutBtn;
    private TextView inTimeTv, outTimeTv;

    /**
     * Holds "punch_in" or "punch_out". It is set before the camera opens and read after the camera
     * returns to choose the parameter names and the selfie field.
     */
    private String punchType = "";
    private File imageFile;
    private CustomProgressBar progressBar;

    MaterialButton btnViewTimesheet;

    /**
     * Reused for every punch and cleared in startPunch. getTodayAttendance uses its own local map
     * instead.
     */
    private HashMap<String, RequestBody> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_attendance);

        punchInBtn = findViewById(R.id.punch_in_btn);
        punchOutBtn = findViewById(R.id.punch_out_btn);
        inTimeTv = findViewById(R.id.tvCheckInTime);
        outTimeTv = findViewById(R.id.tvCheckOutTime);

        btnViewTimesheet = findViewById(R.id.btnViewTimesheet);
        btnViewTimesheet.setOnClickListener(v -> {
            startActivity(new Intent(this, AttendanceCalendarActivity.class));
        });

        progressBar = new CustomProgressBar();

        locationClient = LocationServices.getFusedLocationProviderClient(this);

        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);

        if (mapFragment != null)
            mapFragment.getMapAsync(this);

        // The server's answer for today decides the first state of the time labels and buttons.
        getTodayAttendance();

        punchInBtn.setOnClickListener(v -> startPunch("punch_in"));
        punchOutBtn.setOnClickListener(v -> validatePunchOut());
        // When permission is already granted, askLocationPermission also calls checkGpsEnabled, so
        // the settings check runs here as well as on the next line.
        askLocationPermission();

        checkGpsEnabled();

        // If permission already granted → fetch location immediately
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // onResume also fetches a location, so on a first start with permission granted the
            // fetch runs twice.
            fetchLocationSilently();
        }
    }

    // ================= LOCATION =================
    private void askLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            checkGpsEnabled();   // Permission already granted → check GPS
        } else {
            // The dialog cannot be dismissed without choosing. "Allow" asks for fine and coarse
            // location, and "Deny" goes straight to this app's system settings page.
            new AlertDialog.Builder(this)
                    .setTitle("GPS Permission")
                    .setMessage("CGU collects location data to mark attendance.")
                    .setCancelable(false)
                    .setPositiveButton("Allow", (d, w) ->
                            ActivityCompat.requestPermissions(
                                    this,
                                    new String[]{
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION
                                    },
                                    LOCATION_REQ))
                    .setNegativeButton("Deny", (d, w) -> openAppSettings())
                    .show();
        }
    }

    private void getTodayAttendance() {
        progressBar.showProgress(this);

        // This local map hides the field, so a status fetch never clears the parameters of a punch
        // that is still in progress.
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("type", part("get_attendance"));

        UtilMethods.markAttendence(this, params, null,
                new UtilMethods.CallbackResponse() {
                    @Override
                    public void success(String from, String message) {
                        progressBar.hideProgress();

                        AttendanceResponse res = new Gson().fromJson(message, AttendanceResponse.class);

                        // A false status shows the server message and resets to the state with no
                        // punches.
                        if (!res.isStatus()) {
                            toast(res.getMsg());
                            showDefaultState();
                            return;
                        }

                        // Handle IN time
                        if (res.getIn_time() != null) {
                            String inTime = formatTime(res.getIn_time());
                            inTimeTv.setText(inTime);
                            punchInBtn.setVisibility(View.GONE);
                            punchOutBtn.setVisibility(View.VISIBLE);
                        } else {
                            inTimeTv.setText("--:--");
                            punchInBtn.setVisibility(View.VISIBLE);
                            punchOutBtn.setVisibility(View.GONE);
                        }

                        // Handle OUT time
                        if (res.getOut_time() != null) {
                            String outTime = formatTime(res.getOut_time());
                            outTimeTv.setText(outTime);
                            punchOutBtn.setVisibility(View.GONE);
                        } else {
                            outTimeTv.setText("--:--");
                        }
                    }

                    @Override
                    public void fail(String from) {
                        progressBar.hideProgress();
                        toast(from);
                        // On failure the `from` text is shown as the message, and the screen falls
                        // back to the state with no punches.
                        showDefaultState();
                    }
                });
    }

    private void showDefaultState() {
        inTimeTv.setText("--:--");
        outTimeTv.setText("--:--");
        punchInBtn.setVisibility(View.VISIBLE);
        punchOutBtn.setVisibility(View.GONE);
    }

    private void startPunch(String type) {
        this.punchType = type;
        // Clearing drops the keys from an earlier punch, for example the in_* fields, so they are
        // not sent again with punch-out.
        this.params.clear();

        // The progress indicator stays up through the camera step. It is hidden by an early return
        // here, by a camera cancel or error, or by the API callback.
        progressBar.showProgress(this);

        // A location fix is required before punching
        if (userLocation == null) {
            toast("Location not ready, please wait");
            progressBar.hideProgress();
            return;
        }

        openCamera();
    }

    private void validatePunchOut() {
        SharedPreferences prefs = getSharedPreferences(PREF, MODE_PRIVATE);
        // With no saved punch-in time the default is 0, so `spent` is the full epoch time and the
        // check always passes.
        long inMillis = prefs.getLong(KEY_IN_MILLIS, 0);
        long spent = System.currentTimeMillis() - inMillis;

        // Example: punch-in saved at T and a tap at T+240000 gives 240000 < 300000, which is
        // refused. At T+300000 the punch is allowed.
        if (spent < MIN_OUT_TIME) {
            toast("Punch Out allowed after 5 minutes");
            return;
        }

        startPunch("punch_out");
    }

    @SuppressLint("MissingPermission")
    private void fetchLocationSilently() {

        // getLastLocation gives null when no fix is cached, and that case falls through to a fresh
        // location request.
        locationClient.getLastLocation().addOnSuccessListener(location -> {
            if (location != null) {
                userLocation = location;
                currentAddress = AppConstants.getAddressLine(this, location.getLatitude(), location.getLongitude());
                updateMap(location);
            } else {
                // No last location → fallback request
                fetchLocationFallback();
            }
        });
    }

    private String getAddress(Location loc) {
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> list = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            return list != null && !list.isEmpty() ? list.get(0).getAddressLine(0) : "N/A";
        } catch (Exception e) {
            return "N/A";
        }
    }

    // ================= CAMERA =================
    private void openCamera() {
        // Takes a photo with the camera only, compressed to 400 and capped at 720×720. The picked
        // image comes back through onActivityResult.
        ImagePicker.with(this)
                .cameraOnly()
                .compress(400)
                .maxResultSize(720, 720)
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2001 is the request code used for the GPS settings dialog in checkGpsEnabled, so that
        // result is handled and returned before the image-result path.
        if (requestCode == 2001) {
            if (resultCode == RESULT_OK) {
                toast("GPS Enabled");
                fetchLocationSilently();
            } else {
                toast("GPS required for attendance");
            }
            return;
        }

        // Also guards a camera result that arrives after the fix was lost. The progress indicator
        // is hidden so that it does not stay up.
        if (userLocation == null) {
            toast("Location not available, try again");
            progressBar.hideProgress();
            return;
        }

        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // FileUtils resolves the content URI to a file path, and that file is the selfie
            // uploaded by callAttendanceApi.
            imageFile = new File(FileUtils.getPath(this, uri));

            prepareParams();
            callAttendanceApi();
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            toast(ImagePicker.getError(data));
            progressBar.hideProgress();
        }
        // A cancelled camera only hides the progress indicator and sends no request.
        if (resultCode == RESULT_CANCELED) {
            progressBar.hideProgress();
            return;
        }
    }

    private void prepareParams() {
        // Uses the punchType chosen in startPunch, which has already survived the round trip
        // through the camera.
        params.put("type", part(punchType));

        if (punchType.equals("punch_in")) {
            params.put("in_latitude", part(String.valueOf(userLocation.getLatitude())));
            params.put("in_longitude", part(String.valueOf(userLocation.getLongitude())));
            // Punch-in sends "N/A" for an empty address, while punch-out sends currentAddress as
            // it stands, even if it is empty.
            params.put("in_address", part(currentAddress.isEmpty() ? "N/A" : currentAddress));
        } else {
            params.put("out_latitude", part(String.valueOf(userLocation.getLatitude())));
            params.put("out_longitude", part(String.valueOf(userLocation.getLongitude())));
            params.put("out_address", part(currentAddress));
        }
    }

    @SuppressLint("MissingPermission")
    private void fetchLocationFallback() {
        // Asks for a fresh fix at balanced power. A null result leaves userLocation as it was, so
        // punches stay blocked until a later fix arrives.
        locationClient.getCurrentLocation(
                Priority.PRIORITY_BALANCED_POWER_ACCURACY,
                null   // no cancellation token
        ).addOnSuccessListener(location -> {
            if (location != null) {
                userLocation = location;
                currentAddress = AppConstants.getAddressLine(this, location.getLatitude(), location.getLongitude());
                updateMap(location);
            }
        });
    }

    private void callAttendanceApi() {
        MultipartBody.Part img = MultipartBody.Part.createFormData(punchType.equals("punch_in") ? "in_selfie_image" : "out_selfie_image", imageFile.getName(), RequestBody.create(MediaType.parse("image/*"), imageFile));

        UtilMethods.markAttendence(this, params, img,
                new UtilMethods.CallbackResponse() {
                    @Override
                    public void success(String from, String message) {
                        progressBar.hideProgress();

                        AttendanceResponse res = new Gson().fromJson(message, AttendanceResponse.class);

                        SharedPreferences.Editor ed = getSharedPreferences(PREF, MODE_PRIVATE).edit();

                        if (!res.isStatus()) {
                            // Even on a false status, a message containing "already marked"
                            // (compared in lower case) still saves today's date, but it saves no
                            // times.
                            if (res.getMsg().toLowerCase().contains("already marked")) {
                                ed.putString(KEY_DATE, today());
                                ed.apply();
                            }
                            toast(res.getMsg());
                            return;
                        }

                        // Every successful punch saves today's date. The times are saved only when
                        // the response includes them.
                        ed.putString(KEY_DATE, today());

                        // Handle IN time
                        if (res.getIn_time() != null) {
                            String formattedInTime = formatTime(res.getIn_time());
                            inTimeTv.setText(formattedInTime);
                            punchInBtn.setVisibility(View.GONE);
                            punchOutBtn.setVisibility(View.VISIBLE);
                            ed.putString(KEY_IN_TIME, formattedInTime);
                            // This is the device clock at the moment the response arrives, not the
                            // server's in_time, and it is the value validatePunchOut measures
                            // from.
                            ed.putLong(KEY_IN_MILLIS, System.currentTimeMillis());
                        }

                        // Handle OUT time
                        if (res.getOut_time() != null) {
                            String formattedOutTime = formatTime(res.getOut_time());
                            outTimeTv.setText(formattedOutTime);
                            punchOutBtn.setVisibility(View.GONE);
                            ed.putString(KEY_OUT_TIME, formattedOutTime);
                        }

                        // One apply writes the date, times and millis together.
                        ed.apply();
                        toast(res.getMsg());
                        // Fetches the status again so that the screen matches the server. This
                        // shows the progress indicator again until that call ends.
                        getTodayAttendance();
                    }

                    @Override
                    public void fail(String from) {
                        progressBar.hideProgress();
                        toast(from);
                    }
                });
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // Fixes that arrive before this point are not drawn, because updateMap returns early while
        // mMap is null.
        mMap = googleMap;
    }

    private void updateMap(Location loc) {
        if (mMap == null) return;
        LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
        // Clearing first keeps a single marker. The camera zooms to level 16 on the fix.
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(latLng).title("You are here"));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }


    private RequestBody part(String value) {
        // Each plain form field is sent as a text/plain part.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    private String today() {
        // Formats the current day as "yyyy-MM-dd" in the default locale. The result is compared
        // and saved as KEY_DATE.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    private void restoreTodayState() {
        SharedPreferences prefs = getSharedPreferences(PREF, MODE_PRIVATE);
        String date = prefs.getString(KEY_DATE, "");

        if (today().equals(date)) {
            String inTime = prefs.getString(KEY_IN_TIME, "");
            String outTime = prefs.getString(KEY_OUT_TIME, "");

            inTimeTv.setText(inTime.isEmpty() ? "--:--" : inTime);
            outTimeTv.setText(outTime.isEmpty() ? "--:--" : outTime);

            if (!inTime.isEmpty() && outTime.isEmpty()) {
                punchInBtn.setVisibility(View.GONE);
                punchOutBtn.setVisibility(View.VISIBLE);
            } else if (!outTime.isEmpty()) {
                punchInBtn.setVisibility(View.GONE);
                punchOutBtn.setVisibility(View.GONE);
            } else {
                punchInBtn.setVisibility(View.VISIBLE);
                punchOutBtn.setVisibility(View.GONE);
            }

        } else {
            prefs.edit().clear().apply();
            inTimeTv.setText("--:--");
            outTimeTv.setText("--:--");
            punchInBtn.setVisibility(View.VISIBLE);
            punchOutBtn.setVisibility(View.GONE);
        }
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void checkGpsEnabled() {

        // Builds a high-accuracy request with a 10 s interval and a 5 s fastest interval. It is
        // used only to check the device settings, and setAlwaysShow lets the system dialog appear.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest)
                        .setAlwaysShow(true);

        SettingsClient client = LocationServices.getSettingsClient(this);

        Task<LocationSettingsResponse> task =
                client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(locationSettingsResponse -> {
            // GPS already ON → do nothing
        });

        task.addOnFailureListener(e -> {
            // Only a resolvable failure opens the system dialog, whose answer returns to
            // onActivityResult with 2001. Any other failure does nothing.
            if (e instanceof ResolvableApiException) {
                try {
                    ((ResolvableApiException) e)
                            .startResolutionForResult(this, 2001);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == LOCATION_REQ) {
            // Only the first result is checked, and it belongs to ACCESS_FINE_LOCATION, which is
            // first in the requested array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkGpsEnabled();
            } else {
                toast("Location permission required for attendance");
                openAppSettings();
            }
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // The "package" URI with this app's package name opens this app's own details page.
        intent.setData(Uri.fromParts("package", getPackageName(), null));

        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs again each time the screen returns, for example after system settings or the
        // camera, to refresh the fix while permission is held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            fetchLocationSilently();
        }
    }

    private String formatTime(String dateTime) {
        // Expects a date, a space and then a time. Example: a value whose part after the space is
        // 09:30:15 gives "09:30". A value with no space, or a time shorter than 5 characters,
        // gives "--:--".
        if (dateTime == null || dateTime.isEmpty() || !dateTime.contains(" ")) {
            return "--:--";
        }
        try {
            String[] parts = dateTime.split(" ");
            if (parts.length > 1) {
                return parts[1].substring(0, 5);
            }
            return "--:--";
        } catch (Exception e) {
            return "--:--";
        }
    }

}
