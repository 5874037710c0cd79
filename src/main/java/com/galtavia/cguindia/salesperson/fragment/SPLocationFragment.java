/*
 * Backs a form screen that gathers a location record: country, state and city from three linked
 * spinners, a super stockist loaded for the chosen city, a document image and an agreement image
 * from camera or gallery, and the device's coordinates with a geocoded address beside a map.
 * onViewCreated binds the views, reads the saved auth token, registers every activity result
 * launcher, starts the map and the location request, and asks for location. Later work arrives
 * through those launchers, the spinner listeners and Retrofit callbacks on the main thread. The
 * picker dialog, the permission callback and the result launchers share the isPickingDocument flag
 * and tempCameraUri, so the flag must be set before a picker opens and the temp Uri must exist
 * before the camera starts. The host reads the outcome through the public getters and
 * validateInputs, which treat -1 ids, null Uris and "--" coordinates as missing.
 */
package com.galtavia.cguindia.salesperson.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.galtavia.cguindia.Model.LocationResponse;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so that mapView.getMapAsync(this) in onViewCreated delivers the
 * map to onMapReady, which is the only place googleMap gets set.
 */
public class SPLocationFragment extends Fragment implements OnMapReadyCallback {

    private Button btnDocument, btnAgreement;
    private ImageView ivDocument, ivAgreement;
    private GoogleMap googleMap;
    private MapView mapView;
    private TextView tvLatitude,tvLongitude ;
    private static final int LOCATION_PERMISSION = 101;
    private Spinner spinnerCountry, spinnerState, spinnerCity;
    private TextInputEditText  etAddress;
    private TextInputLayout tilAddress;
    private TextView tvDocumentName, tvAgreementName;
    private Spinner spinnerSuperStockist;
    private ApiService api;
    /**
     * Holds either "Bearer " plus the saved token or an empty string. An empty value makes
     * fetchSuperStockistsForCity stop before any request, but fetchLocations still sends it as it
     * is.
     */
    private String bearerToken = "";
    /**
     * These three lists back the country, state and city spinners, and each spinner position
     * indexes into them. A list must be replaced together with its adapter, or a position would
     * point at the wrong entry.
     */
    private List<LocationResponse.Country> countries = new ArrayList<>();
    private List<LocationResponse.State> currentStates = new ArrayList<>();
    private List<LocationResponse.City> currentCities = new ArrayList<>();
    /**
     * The value -1 means nothing is selected. The getters and validateInputs treat any value of
     * zero or less as unselected.
     */
    private int selectedCountryId = -1;
    private int selectedStateId = -1;
    private int selectedCityId = -1, selectedStockistId = -1;
    /**
     * Both Uris stay null until a gallery pick or a camera capture succeeds. Once set, a cancelled
     * later pick leaves the old value in place.
     */
    private Uri documentFileUri = null;
    private Uri agreementFileUri = null;
    private FusedLocationProviderClient fusedLocationClient;
    private ActivityResultLauncher<String> requestCameraPermissionLauncher;
    /**
     * This Uri is handed to the camera as EXTRA_OUTPUT. onSaveInstanceState saves it and
     * onViewCreated restores it, so the result launchers can still use it as the fallback when the
     * camera result carries no data Uri.
     */
    private Uri tempCameraUri; // for camera image

    private ActivityResultLauncher<String> pickDocumentLauncher;
    private ActivityResultLauncher<String> pickAgreementLauncher;

    private ActivityResultLauncher<Intent> documentLauncher;
    private ActivityResultLauncher<Intent> agreementLauncher;
    private Location currentLocation;
    private ActivityResultLauncher<String> requestLocationPermissionLauncher;
    /**
     * Records the target of the next pick: true for the document, false for the agreement. The
     * button listeners set it before the dialog opens, and the camera permission callback,
     * showImagePicker and openCamera all branch on it.
     */
    private boolean isPickingDocument = true; // to differentiate pick type

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_s_p_location, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A camera answer can reach a recreated fragment: the file it wrote comes back.
        if (savedInstanceState != null) tempCameraUri = savedInstanceState.getParcelable("tempCameraUri");

        // Bind UI
        spinnerCountry = view.findViewById(R.id.spinnerCountry);
        spinnerState = view.findViewById(R.id.spinnerState);
        spinnerCity = view.findViewById(R.id.spinnerCity);
        spinnerSuperStockist = view.findViewById(R.id.spinnerSuperStockist);
        tvLatitude = view.findViewById(R.id.tvLatitude);
        tvLongitude = view.findViewById(R.id.tvLongitude);

        ivDocument = view.findViewById(R.id.ivDocument);
        btnDocument = view.findViewById(R.id.btnDocument);
        tvDocumentName = view.findViewById(R.id.tvDocumentName);

        ivAgreement = view.findViewById(R.id.ivAgreement);
        btnAgreement = view.findViewById(R.id.btnAgreement);
        tvAgreementName = view.findViewById(R.id.tvAgreementName);

        tilAddress = view.findViewById(R.id.tilAddress);
        etAddress = view.findViewById(R.id.etAddress);

        // Retrofit
        api = ApiClient.getClient(getContext()).create(ApiService.class);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());
// Load auth token from SharedPreferences
        SharedPreferences prefs = requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = prefs.getString("auth_token", null);
        // An empty saved token is treated the same as a missing one. bearerToken then stays empty,
        // which blocks the stockist fetch later on.
        if (token != null && !token.isEmpty()) {
            bearerToken = "Bearer " + token;
        } else {
            Toast.makeText(requireContext(), "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
            bearerToken = ""; // ensure it's always a string
        }
// ---- Permission launcher ----
        requestCameraPermissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                    // Runs after the system permission dialog closes. The target comes from
                    // isPickingDocument, because the permission request itself carries no document
                    // or agreement choice.
                    if (isGranted) {
                        if (isPickingDocument) {
                            openCameraForDocument();
                        } else {
                            openCameraForAgreement();
                        }
                    } else {
                        Toast.makeText(requireContext(), "Camera permission denied", Toast.LENGTH_SHORT).show();
                    }
                });

// ---- Gallery launchers ----
        pickDocumentLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                uri -> {
                    // A null Uri means the user left the picker without choosing a file, so any
                    // earlier selection is kept.
                    if (uri == null) return;
                    documentFileUri = uri;
                    // A failure to decode the preview is swallowed, so the Uri stays recorded and
                    // the name is still shown.
                    try { ivDocument.setImageURI(uri); } catch (Exception ignored) {}
                    if (tvDocumentName != null) tvDocumentName.setText(getFileNameFromUri(uri));
                });

        // Every launcher here is registered while the view is being created, before the fragment
        // starts, as the activity result API requires. Registering one later, for example from a
        // click, would throw.
        pickAgreementLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                uri -> {
                    if (uri == null) return;
                    agreementFileUri = uri;
                    try { ivAgreement.setImageURI(uri); } catch (Exception ignored) {}
                    if (tvAgreementName != null) tvAgreementName.setText(getFileNameFromUri(uri));
                });

// ---- Camera launchers ----
        documentLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    int resultCode = result.getResultCode(); // int
                    Intent data = result.getData();

                    // A cancelled or failed capture leaves documentFileUri unchanged, even though
                    // openCamera has already created a temp file and overwritten tempCameraUri.
                    if (resultCode == Activity.RESULT_OK) {
                        Uri docUri = null;
                        // A gallery or chooser pick returns the chosen Uri in the result intent. A
                        // camera capture with EXTRA_OUTPUT usually returns no data, so the code
                        // falls back to tempCameraUri. For example, RESULT_OK with a null intent
                        // makes docUri the FileProvider Uri made just before launch.
                        if (data != null && data.getData() != null) {
                            docUri = data.getData();
                        } else {
                            docUri = tempCameraUri; // from camera
                        }

                        // docUri is null only when neither the result nor tempCameraUri supplied
                        // one, and then the previous selection stays as it was.
                        if (docUri != null) {
                            documentFileUri = docUri;
                            ivDocument.setImageURI(docUri);
                            tvDocumentName.setText(getFileNameFromUri(docUri));
                        }
                    }
                });

        // Mirrors documentLauncher but writes the agreement Uri, preview and name. It shares the
        // same tempCameraUri fallback for camera captures.
        agreementLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    int resultCode = result.getResultCode();
                    Intent data = result.getData();

                    if (resultCode == Activity.RESULT_OK) {
                        Uri agrUri = null;
                        if (data != null && data.getData() != null) {
                            agrUri = data.getData();
                        } else {
                            agrUri = tempCameraUri;
                        }

                        if (agrUri != null) {
                            agreementFileUri = agrUri;
                            ivAgreement.setImageURI(agrUri);
                            tvAgreementName.setText(getFileNameFromUri(agrUri));
                        }
                    }
                });

        // Map setup
        mapView = view.findViewById(R.id.mapView_distributor);
        // MapView needs onCreate forwarded with the saved state before getMapAsync. The lifecycle
        // overrides further down forward the remaining calls.
        mapView.onCreate(savedInstanceState);
        // onMapReady is called later on the main thread, so googleMap stays null until then. The
        // code that uses the map either runs from onMapReady or checks googleMap for null first.
        mapView.getMapAsync(this);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity());

        // Button click listeners
        btnDocument.setOnClickListener(v -> {
            // The flag is set before the dialog opens so that the permission callback and
            // openCamera send the result to the document fields.
            isPickingDocument = true;
            showImagePicker();
        });
        btnAgreement.setOnClickListener(v -> {
            isPickingDocument = false;
            showImagePicker();
        });
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());

        // Permission launcher for location
        requestLocationPermissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                        granted -> {
                            // When permission is granted, the latitude and longitude text are
                            // filled first. The marker and address follow only if the map is
                            // already ready. If it is not, onMapReady finds the permission granted
                            // and places them itself.
                            if (granted) {
                                fetchCurrentLocationInternal();
                                // Asked from onMapReady too: the marker and address follow.
                                if (googleMap != null) {
                                    googleMap.setMyLocationEnabled(true);
                                    fetchLocation();
                                }
                            } else {
                                // A denied permission leaves the "--" placeholder, which
                                // getLatitude and getLongitude return and validateInputs rejects.
                                if (tvLatitude != null) tvLatitude.setText("--");
                                if (tvLongitude != null) tvLongitude.setText("--");
                            }
                        });
        // Fetch locations
        fetchLocations();

        // The listeners are attached right after the location request is queued. Its callback runs
        // later on the main thread, so the country listener is already in place when
        // populateCountrySpinner selects the first entry.
        setupSpinnerListeners();
        // Asks for fine location through the result launcher if it is not granted. The outcome
        // fills the latitude/longitude text, and the map marker once onMapReady has run.
        fetchCurrentLocation();
    }
    private void showImagePicker() {
        // An index in this array is the which value in the click handler: 0 is Camera and 1 is
        // Gallery.
        final String[] options = {"Camera", "Gallery"};

        new AlertDialog.Builder(requireContext())
                .setTitle("Select Image")
                .setItems(options, (dialog, which) -> {
                    if (which == 0) { // Camera
                        checkCameraPermission();
                    } else { // Gallery
                        if (isPickingDocument) {
                            // GetContent with an image MIME type opens the system content picker,
                            // and its result goes to the gallery launcher for the current target.
                            pickDocumentLauncher.launch("image/*");
                        } else {
                            pickAgreementLauncher.launch("image/*");
                        }
                    }
                })
                .show();
    }
    private void checkCameraPermission() {
        // When camera permission is already held, the camera opens at once. Otherwise the
        // permission launcher's callback opens it later through openCameraForDocument or
        // openCameraForAgreement.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    private void openCamera() {
        // The temp file Uri has to exist before launch, because the result launchers read
        // tempCameraUri when the camera returns no data.
        tempCameraUri = createImageFileUri();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempCameraUri);
        // This flag lets the camera app write into the FileProvider Uri, which it could not
        // otherwise open for writing.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        if (isPickingDocument) {
            documentLauncher.launch(intent);
        } else {
            agreementLauncher.launch(intent);
        }
    }
    /**
     * Takes the target as an argument when permission is already held. When permission must first
     * be asked, the callback routes by isPickingDocument instead, so the flag should agree with
     * isDocument.
     */
    private void checkCameraPermissionAndOpen(boolean isDocument) {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {

            if (isDocument) {
                openCameraForDocument();
            } else {
                openCameraForAgreement();
            }

        } else {
            requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    /**
     * Offers the same two choices as showImagePicker, but the target is fixed to the document:
     * camera goes through the permission check with true, and gallery goes straight to
     * pickDocumentLauncher.
     */
    private void showDocumentPicker() {
        final String[] options = {"Camera", "Gallery"};

        new AlertDialog.Builder(requireContext())
                .setTitle("Select Image")
                .setItems(options, (dialog, which) -> {
                    if (which == 0) { // Camera
                        checkCameraPermissionAndOpen(true); // true => document
                    } else { // Gallery
                        pickDocumentLauncher.launch("image/*");
                    }
                })
                .show();
    }

    /**
     * The agreement counterpart of showDocumentPicker. It passes false for the camera and uses
     * pickAgreementLauncher for the gallery.
     */
    private void showAgreementPicker() {
        final String[] options = {"Camera", "Gallery"};

        new AlertDialog.Builder(requireContext())
                .setTitle("Select Image")
                .setItems(options, (dialog, which) -> {
                    if (which == 0) { // Camera
                        checkCameraPermissionAndOpen(false); // false => agreement
                    } else { // Gallery
                        pickAgreementLauncher.launch("image/*");
                    }
                })
                .show();
    }
    private void openCameraForDocument() {
        tempCameraUri = createImageFileUri();
        // When the temp file could not be created, nothing is launched, so no result arrives and
        // the current document stays as it is.
        if (tempCameraUri == null) return;

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempCameraUri);
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        documentLauncher.launch(cameraIntent);
    }

    private void openCameraForAgreement() {
        tempCameraUri = createImageFileUri();
        // Stops here in the same way when file creation fails, leaving agreementFileUri untouched.
        if (tempCameraUri == null) return;

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempCameraUri);
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        agreementLauncher.launch(cameraIntent);
    }


    // Create a temp file for camera and return a FileProvider uri
    private Uri createImageFileUri() {
        // The file goes in an "images" folder under the app's external cache. The Uri comes from
        // FileProvider with the authority packageName + ".provider". getUriForFile throws when no
        // configured provider path covers the file, and the catch below then returns null.
        try {
            // Create a file inside the external cache dir
            File storageDir = new File(requireContext().getExternalCacheDir(), "images");
            // The result of mkdirs is ignored. If the folder still does not exist, createTempFile
            // throws and the method returns null.
            if (!storageDir.exists()) storageDir.mkdirs();

            // createTempFile puts random characters between the prefix and the ".jpg" suffix, so
            // two captures in the same millisecond still get different files.
            File imageFile = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", storageDir);

            // Get content URI via FileProvider
            return FileProvider.getUriForFile(requireContext(),
                    requireContext().getPackageName() + ".provider",
                    imageFile);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Builds one chooser that lists gallery apps through ACTION_PICK and adds the camera as an
     * extra initial choice. Whichever is chosen, the result reaches the document or agreement
     * launcher, which prefers the returned data Uri and otherwise falls back to the tempCameraUri
     * set here.
     */
    private void showImagePickerDialog(boolean isDocument) {
        // Pick existing image
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");

        // Camera capture intent
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create temp file for camera
        File photoFile = null;
        try {
            File storageDir = new File(requireContext().getExternalCacheDir(), "images");
            if (!storageDir.exists()) storageDir.mkdirs();
            photoFile = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", storageDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If no file could be made, the camera choice is still offered, but without an output Uri,
        // and tempCameraUri keeps its previous value.
        if (photoFile != null) {
            tempCameraUri = FileProvider.getUriForFile(requireContext(),
                    requireContext().getPackageName() + ".provider",
                    photoFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempCameraUri);
            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        // Create chooser
        Intent chooser = Intent.createChooser(pickIntent, "Select Image");
        // EXTRA_INITIAL_INTENTS places the camera intent in the chooser next to the apps that
        // answer the pick intent.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});

        // Launch using correct launcher
        if (isDocument) {
            documentLauncher.launch(chooser);
        } else {
            agreementLauncher.launch(chooser);
        }
    }

    /* ----------------------
       Location fetching logic
       ---------------------- */

    /**
     * Fetch current location:
     * - check permission; if granted -> fetch location via FusedLocationProvider
     * - if permission not granted -> request it and then fetch (internal method)
     */
    private void fetchCurrentLocation() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            fetchCurrentLocationInternal();
        } else {
            requestLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }
    /**
     * getLastLocation returns the cached fix, which may be null when the device has no recent one.
     * A null fix, a failed task and a SecurityException all show "--", which validateInputs treats
     * as no location.
     */
    @SuppressLint("SetTextI18n")
    private void fetchCurrentLocationInternal() {
        try {
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(loc -> {
                        if (loc != null) {
                            // The text shows String.valueOf of the double, such as 28.6139, and
                            // getLatitude and getLongitude later return this text trimmed.
                            if (tvLatitude != null) tvLatitude.setText(String.valueOf(loc.getLatitude()));
                            if (tvLongitude != null) tvLongitude.setText(String.valueOf(loc.getLongitude()));
                        } else {
                            if (tvLatitude != null) tvLatitude.setText("--");
                            if (tvLongitude != null) tvLongitude.setText("--");
                        }
                    })
                    .addOnFailureListener(e -> {
                        if (tvLatitude != null) tvLatitude.setText("--");
                        if (tvLongitude != null) tvLongitude.setText("--");
                    });
        } catch (SecurityException se) {
            // A SecurityException is caught here in case the permission is withdrawn between the
            // caller's check and this call.
            if (tvLatitude != null) tvLatitude.setText("--");
            if (tvLongitude != null) tvLongitude.setText("--");
        }
    }

    /**
     * Takes the first address line of the single best geocoder match and clears any error on the
     * address field. Any exception, such as no geocoder service or an I/O failure, leaves the
     * field as it was.
     */
    private void fillAddressFromLocation(Location loc) {
        try {
            android.location.Geocoder geocoder = new android.location.Geocoder(requireContext(), Locale.getDefault());
            // Asks for at most one result, and only that one is used.
            List<Address> addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                String fullAddress = address.getAddressLine(0); // Full address
                etAddress.setText(fullAddress);
                tilAddress.setError(null);            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ----------------------
       Permission for location
       ---------------------- */

    private void askLocationPermission() {
        // Asks through requestLocationPermissionLauncher, whose result places the marker once the
        // map is ready.
        if (ActivityCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // With permission already held, it places the marker and address at once. Otherwise
            // the permission launcher does so after a grant.
            fetchLocation();
        } else {
            requestLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /* ----------------------
       Map / location helpers
       ---------------------- */

    private void fetchLocation() {
        // Uses its own client from the activity rather than the field. The callback uses googleMap
        // without a null check, so this method must run only after onMapReady, as both of its
        // callers ensure.
        FusedLocationProviderClient client =
                LocationServices.getFusedLocationProviderClient(requireActivity());

        // Only success is handled. A null fix or a failed task leaves the map without a marker and
        // the address field unchanged.
        client.getLastLocation().addOnSuccessListener(location -> {
            if (location != null) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();

                LatLng current = new LatLng(lat, lng);

                // Clearing first removes the marker from any earlier call, so only one marker is
                // shown.
                googleMap.clear();
                googleMap.addMarker(
                        new MarkerOptions().position(current).title("Your Current Location")
                );

                // Zoom level 18 frames the area around the marker at street level.
                googleMap.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(current, 18f)
                );

                // Unlike fillAddressFromLocation, this does not clear the address field's error,
                // so an error set earlier by validateInputs stays until the next validation.
                fillAddress(location);
            }
        });
    }

    private void fillAddress(Location loc) {
        try {
            // The Geocoder lookup runs in the success callback on the main thread, and any failure
            // is swallowed, leaving the address empty for the user to type.
            Geocoder geocoder = new Geocoder(requireContext(), Locale.getDefault());
            List<Address> list =
                    geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);

            if (list != null && !list.isEmpty()) {
                Address address = list.get(0);
                etAddress.setText(address.getAddressLine(0));
            }
        } catch (Exception ignored) {}
    }

    /**
     * Stores the map, then enables the location dot only when fine location is already granted,
     * because setMyLocationEnabled throws a SecurityException without that permission.
     */
    @Override
    public void onMapReady(@NonNull GoogleMap map) {
        googleMap = map;
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // If permission is missing, askLocationPermission asks for it. The launcher's callback
        // then sees googleMap set and enables the dot and marker.
        if (ActivityCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            googleMap.setMyLocationEnabled(true);
            fetchLocation();
        } else {
            askLocationPermission();
        }
    }

    /* ----------------------
       MapView lifecycle
       ---------------------- */

    @Override
    public void onResume() { super.onResume(); mapView.onResume(); }

    /**
     * Each MapView lifecycle call is forwarded from the fragment. Without them the map would not
     * start, resume or release its resources correctly.
     */
    @Override
    public void onPause() { super.onPause(); mapView.onPause(); }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroyView is the only forward that checks for a null mapView. The others expect
        // onViewCreated to have set it.
        if (mapView != null) mapView.onDestroy();
    }

    @Override
    public void onLowMemory() { super.onLowMemory(); mapView.onLowMemory(); }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The Uri is Parcelable and may be null. It is saved so that a camera result reaching a
        // recreated fragment can still find the captured file.
        outState.putParcelable("tempCameraUri", tempCameraUri);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    private void setupSpinnerListeners() {
        // Selections flow downward: a country fills the state spinner, the selection of its first
        // state fills the city spinner, and the selection of the first city fetches the stockists.
        // Changing a higher spinner rebuilds everything below it.
        spinnerCountry.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int pos, long id) {
                // The range check keeps a position that is out of step with countries from
                // indexing past the list, and it resets the downstream spinners.
                if (pos >= 0 && pos < countries.size()) {
                    LocationResponse.Country country = countries.get(pos);
                    selectedCountryId = country.id;
                    // A country whose states are null gets an empty list, so later calls to size()
                    // and the state spinner work on an empty set.
                    currentStates = country.states == null ? new ArrayList<>() : country.states;
                    populateStateSpinner(currentStates);
                } else {
                    selectedCountryId = -1;
                    currentStates = new ArrayList<>();
                    populateStateSpinner(currentStates);
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });

        spinnerState.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int pos, long id) {
                // Positions index into currentStates, which the country listener replaced together
                // with the state adapter.
                if (pos >= 0 && pos < currentStates.size()) {
                    LocationResponse.State state = currentStates.get(pos);
                    selectedStateId = state.id;
                    // A null cities list becomes an empty one. Populating the city spinner with it
                    // also clears the stockist spinner.
                    currentCities = state.cities == null ? new ArrayList<>() : state.cities;
                    populateCitySpinner(currentCities);
                } else {
                    selectedStateId = -1;
                    currentCities = new ArrayList<>();
                    populateCitySpinner(currentCities);
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });

        spinnerCity.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int pos, long id) {
                if (pos >= 0 && pos < currentCities.size()) {
                    LocationResponse.City city = currentCities.get(pos);
                    selectedCityId = city.id;
                    // fetch dependent stockists when a city is selected
                    fetchSuperStockistsForCity(selectedCityId);
                } else {
                    // An invalid position only resets the id. The stockist spinner keeps whatever
                    // list it was showing.
                    selectedCityId = -1;
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });
    }

    /* populate country spinner with list of Country from response */
    private void populateCountrySpinner(List<LocationResponse.Country> list) {
        List<String> names = new ArrayList<>();
        // A null name shows as an empty row, so the names stay at the same positions as the
        // entries in list.
        for (LocationResponse.Country c : list) names.add(c.name == null ? "" : c.name);

        // The adapter needs a context, and a detached fragment has none. A late callback therefore
        // stops here without touching the views.
        if (!isAdded()) return;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, names);
        spinnerCountry.setAdapter(adapter);

        // select first if exists
        if (!list.isEmpty()) {
            // Selecting position 0 lets the country listener fill the state spinner without any
            // user action.
            spinnerCountry.setSelection(0);
        }
    }

    private void populateStateSpinner(List<LocationResponse.State> list) {
        List<String> names = new ArrayList<>();
        for (LocationResponse.State s : list) names.add(s.name == null ? "" : s.name);

        if (!isAdded()) return;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, names);
        spinnerState.setAdapter(adapter);
        // A non-empty list selects its first state, so the cities follow. An empty list clears the
        // city and stockist spinners directly here rather than relying on the state listener.
        if (!list.isEmpty()) spinnerState.setSelection(0);
        else {
            // clear city & stockists
            populateCitySpinner(new ArrayList<>());
            populateStockistSpinner(new ArrayList<>());
        }
    }

    /* populate city spinner */
    private void populateCitySpinner(List<LocationResponse.City> list) {
        List<String> names = new ArrayList<>();
        for (LocationResponse.City c : list) names.add(c.name == null ? "" : c.name);

        if (!isAdded()) return;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, names);
        spinnerCity.setAdapter(adapter);
        // Selecting the first city starts its stockist fetch through the city listener. An empty
        // list only clears the stockist spinner.
        if (!list.isEmpty()) spinnerCity.setSelection(0);
        else {
            // clear stockists
            populateStockistSpinner(new ArrayList<>());
        }
    }

    /**
     * Uses requireContext, so it has to run while the fragment is attached. The network callbacks
     * check isAdded before they call it.
     */
    private void populateStockistSpinner(List<StockistItem> list) {
        List<String> names = new ArrayList<>();
        for (StockistItem s : list) names.add(s.name == null ? "" : s.name);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_dropdown_item, names);
        spinnerSuperStockist.setAdapter(adapter);
        if (!list.isEmpty()) {
            spinnerSuperStockist.setSelection(0);
            // The first stockist's id is recorded at once instead of waiting for the listener. For
            // example, a list with ids 7 and 9 sets 7 now, and picking position 1 later sets 9.
            selectedStockistId = list.get(0).id;
            // listen to selection to update selectedStockistId
            spinnerSuperStockist.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> parent, View view, int pos, long id) {
                    if (pos >= 0 && pos < list.size()) selectedStockistId = list.get(pos).id;
                }
                @Override
                public void onNothingSelected(android.widget.AdapterView<?> parent) {}
            });
        } else selectedStockistId = -1;
    }

    /**
     * One call returns the whole tree: countries with their states and each state's cities nested
     * inside. The states and cities spinners are filled from that nested data, not from further
     * requests.
     */
    private void fetchLocations() {
        if (bearerToken == null) bearerToken = ""; // ensure string

        Call<LocationResponse> call = api.getLocations(bearerToken);
        call.enqueue(new Callback<LocationResponse>() {
            @Override
            public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
                // The callback may arrive after the view is gone, and the toast and spinner code
                // both need an attached fragment.
                if (!isAdded() || getContext() == null) return; // safe guard

                // A response counts as success only when it is HTTP 2xx, has a body, and that
                // body's status flag is true. Anything else shows a toast and leaves the spinners
                // as they were.
                if (response.isSuccessful() && response.body() != null && response.body().status) {
                    // backend returns countries in `data`
                    countries = response.body().data != null ? response.body().data : new ArrayList<>();
                    populateCountrySpinner(countries);
                } else {
                    Toast.makeText(requireContext(), "Failed to load locations", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {
                // A transport failure, such as no connection or a timeout, shows its message only
                // while the fragment is attached.
                if (!isAdded()) return;
                Toast.makeText(getContext(), "Network error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Every path here refills the stockist spinner, either with server data or with an empty list,
     * so one city's stockists do not stay after another city is selected. The one exception is a
     * response that arrives after the fragment is detached.
     */
    private void fetchSuperStockistsForCity(int cityId) {
        Log.d("SPLocFrag", "fetchSuperStockistsForCity called with cityId=" + cityId + " bearerTokenPresent=" + (bearerToken != null && !bearerToken.isEmpty()));

        // Defensive: token check
        if (bearerToken == null || bearerToken.isEmpty()) {
            // Without a token, the user sees why the list is empty, and the spinner is cleared
            // instead of being sent a request that cannot succeed.
            Toast.makeText(requireContext(), "Not logged in \u2014 cannot fetch stockists", Toast.LENGTH_SHORT).show();
            populateStockistSpinner(new ArrayList<>()); // clear spinner to avoid stale data
            return;
        }

        // Ids of zero or less, such as the -1 "none" value, clear the list without calling the
        // server.
        if (cityId <= 0) {
            // here we just clear spinner and return
            populateStockistSpinner(new ArrayList<>());
            return;
        }

        if (bearerToken == null) bearerToken = ""; // keep safe

        Log.d("SPLocFrag", "fetchSuperStockistsForCity -> cityId=" + cityId + " tokenPresent=" + !bearerToken.isEmpty());

        // The city id goes with the token, and the response is parsed into the inner
        // StockistResponse model.
        Call<StockistResponse> call = api.getSuperStockist(bearerToken, cityId);
        call.enqueue(new Callback<StockistResponse>() {
            @Override
            public void onResponse(Call<StockistResponse> call, Response<StockistResponse> response) {
                if (!isAdded() || getContext() == null) return;
                Log.d("SPLocFrag", "fetchSuperStockistsForCity onResponse code=" + response.code());

                try {
                    if (response.isSuccessful()) {
                        StockistResponse body = response.body();
                        if (body != null) {
                            Log.d("SPLocFrag", "body.status=" + body.status + " msg=" + body.msg + " data-size=" + (body.data != null ? body.data.size() : 0));
                            // The spinner is filled only when status is true and data holds at
                            // least one entry. Any other 2xx body clears it.
                            if (body.status && body.data != null && !body.data.isEmpty()) {
                                populateStockistSpinner(body.data);
                                return;
                            } else {
                                // ok response but no data
                                populateStockistSpinner(new ArrayList<>());
                                // log server message
                                if (body.msg != null) Log.w("SPLocFrag", "Server msg: " + body.msg);
                                return;
                            }
                        } else {
                            Log.w("SPLocFrag", "Response successful but body == null");
                        }
                    } else {
                        // non-2xx
                        String err = "HTTP " + response.code();
                        try {
                            if (response.errorBody() != null) {
                                // errorBody can be read only once, and reading it may throw an
                                // IOException, which the catch below logs. For a 500 reply, err
                                // becomes "HTTP 500 - " followed by the body text.
                                String errorText = response.errorBody().string();
                                Log.e("SPLocFrag", "errorBody: " + errorText);
                                err += " - " + errorText;
                            }
                        } catch (Exception ex) {
                            Log.e("SPLocFrag", "errorBody read failed", ex);
                        }
                        // The toast is followed by the fallback below, which clears the spinner.
                        Toast.makeText(getContext(), "Server error fetching stockists: " + err, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("SPLocFrag", "onResponse exception", e);
                }

                // fallback: clear list on error / no data
                populateStockistSpinner(new ArrayList<>());
            }

            @Override
            public void onFailure(Call<StockistResponse> call, Throwable t) {
                if (!isAdded()) return;
                Log.e("SPLocFrag", "fetchSuperStockistsForCity onFailure", t);
                Toast.makeText(requireContext(), "Network error while fetching stockists: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                // A network failure clears the list in the same way as a server error.
                populateStockistSpinner(new ArrayList<>());
            }
        });
    }
    /**
     * Returns the DISPLAY_NAME from the content resolver when the provider supplies one, and
     * otherwise the last segment of the Uri path. For example, a path ending "/media/42" gives
     * "42". A null Uri returns null, which a TextView shows as empty.
     */
    private String getFileNameFromUri(Uri uri) {
        if (uri == null) return null;

        String result = null;
        ContentResolver resolver = requireContext().getContentResolver();

        // query may return a null cursor, in which case the code goes straight to the path
        // fallback.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    // A provider without a DISPLAY_NAME column gives index -1, which is skipped
                    // rather than read.
                    if (nameIndex >= 0) {
                        result = cursor.getString(nameIndex);
                    }
                }
            } catch (Exception e) {
                // ignore
            } finally {
                cursor.close();
            }
        }

        // The path fallback runs when the query returned nothing, had no name column, or threw.
        if (result == null) {
            String path = uri.getPath();
            if (path != null) {
                // A path with no slash is used as it stands.
                int cut = path.lastIndexOf('/');
                if (cut != -1) {
                    result = path.substring(cut + 1);
                } else {
                    result = path;
                }
            }
        }

        return result;
    }
    /**
     * Public getters expose the form to its host. An unset value comes back as an empty string,
     * null or -1, as each one shows.
     */
    public String getAddress() {
        return etAddress == null ? "" : etAddress.getText().toString().trim();
    }

    public String getCountryId() {
        // Turns the id into the string form used by callers. For example, 12 gives "12", and -1
        // gives "".
        return selectedCountryId <= 0 ? "" : String.valueOf(selectedCountryId);
    }

    public String getStateId() {
        return selectedStateId <= 0 ? "" : String.valueOf(selectedStateId);
    }

    public String getCityId() {
        return selectedCityId <= 0 ? "" : String.valueOf(selectedCityId);
    }

     public Uri getAgreementFileUri() {
        return agreementFileUri; // null if not picked
    }

    public Uri getDocumentFileUri() {
        return documentFileUri; // null if not picked
    }
     public int getSelectedStockistId() {
        return selectedStockistId; // -1 if not selected
    }

    /**
     * Returns the text as shown, so it can be "--" when no fix was found. validateInputs checks
     * for that placeholder.
     */
    public String getLatitude() {
        return tvLatitude == null ? "" : tvLatitude.getText().toString().trim();
    }

    public String getLongitude() {
        return tvLongitude == null ? "" : tvLongitude.getText().toString().trim();
    }
    /**
     * Checks every field without stopping at the first failure, so several toasts can queue
     * together, and it returns false if any check fails. The address error appears on its input
     * layout instead of in a toast.
     */
    public boolean validateInputs() {
        boolean ok = true;

        // A blank address puts an error on tilAddress. A later fix of the address is cleared only
        // when this runs again or when fillAddressFromLocation fills the field.
        if (getAddress().isEmpty()) {
            tilAddress.setError("Address is required");
            ok = false;
        } else {
            tilAddress.setError(null);
        }

        // Ids of zero or less mean no selection, matching the -1 set when a list is empty or a
        // position is out of range.
        if (selectedCountryId <= 0) {
            Toast.makeText(getContext(), "Please select country", Toast.LENGTH_SHORT).show();
            ok = false;
        }
        if (selectedStateId <= 0) {
            Toast.makeText(getContext(), "Please select state", Toast.LENGTH_SHORT).show();
            ok = false;
        }
        if (selectedCityId <= 0) {
            Toast.makeText(getContext(), "Please select city", Toast.LENGTH_SHORT).show();
            ok = false;
        }
        // The stockist id is -1 after an empty list or a failed fetch, so this check also catches
        // a city that has no stockists.
        if (selectedStockistId <= 0) {
            Toast.makeText(getContext(), "Please select Super Stockist", Toast.LENGTH_SHORT).show();
            ok = false;
        }

        // Both the empty string and the "--" placeholder from a failed fix count as no location.
        // For example, a denied permission gives "--" for both values, which produces two toasts
        // and returns false.
        if (getLatitude().isEmpty() || getLatitude().equals("--")) {
            Toast.makeText(getContext(), "Location not detected", Toast.LENGTH_SHORT).show();
            ok = false;
        }
        if (getLongitude().isEmpty() || getLongitude().equals("--")) {
            Toast.makeText(getContext(), "Location not detected", Toast.LENGTH_SHORT).show();
            ok = false;
        }

        return ok;
    }

    /* --------------------------
       Helper Models for dropdowns
       -------------------------- */


    public class StockistItem {
        /**
         * This id becomes selectedStockistId, and it must be above zero to pass validateInputs.
         */
        public int id;
        public String name;
    }

    /**
     * The body of the stockist call. status must be true and data non-empty for the spinner to be
     * filled, and msg is only logged.
     */
    public class StockistResponse {
        public boolean status;
        public String msg;
        public List<StockistItem> data;
    }

}
