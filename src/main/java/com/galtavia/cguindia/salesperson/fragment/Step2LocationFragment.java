/*
 * Collects one wizard step's location: a country, state, city and area chosen from cascading
 * dropdowns, plus a free-text address, and shows the device's last known position on a map while
 * filling the address from it. The whole location tree is loaded once from the API, using a bearer
 * token from shared preferences. Each pick takes the chosen item's nested child list and resets
 * every level below it. Chosen ids are kept as ints, with 0 meaning nothing is chosen;
 * `validateInputs` and the getters read them. Map work starts in `onViewCreated`, and the
 * permission check runs again from `onMapReady` because no marker can be drawn before the map
 * exists.
 */
package com.galtavia.cguindia.salesperson.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Step2LocationFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Each dropdown gets an adapter built from the list field of the same level, in the same
     * order, so a list index identifies the picked item.
     */
    private AutoCompleteTextView autoCompleteCountry,autoCompleteState,autoCompleteCity,autoCompleteArea;
    private TextInputEditText etAddress;
    private TextInputLayout tilCountry,tilState,tilCity,tilArea,tilAddress;

    private ApiService apiService;
    private String bearerToken = "";
    /**
     * Holds the full tree from the API; the state, city and area lists are the nested lists of
     * whichever parent is currently chosen.
     */
    private List<LocationResponse.Country> countryList = new ArrayList<>();
    private List<LocationResponse.State> stateList = new ArrayList<>();
    private List<LocationResponse.City> cityList = new ArrayList<>();
    private List<LocationResponse.Area> areaList = new ArrayList<>();

    /**
     * 0 means no choice at that level: `validateInputs` flags any level whose id is still 0, and
     * picking a parent sets every lower level back to 0.
     */
    private int selectedCountryId = 0, selectedStateId = 0, selectedCityId = 0, selectedAreaId = 0;

    private MapView mapView;
    private GoogleMap googleMap;
    private FusedLocationProviderClient fusedClient;
    private Location currentLocation;
    /**
     * Request code matched in `onRequestPermissionsResult` to tell this request apart from others.
     */
    private static final int LOCATION_PERMISSION = 101;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step2_personal, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // ================= Dropdowns =================
        autoCompleteCountry = view.findViewById(R.id.autoCompleteCountry);
        autoCompleteState   = view.findViewById(R.id.autoCompleteState);
        autoCompleteCity    = view.findViewById(R.id.autoCompleteCity);
        autoCompleteArea    = view.findViewById(R.id.autoCompleteArea);

        // ================= Address =================
        etAddress = view.findViewById(R.id.etAddress);

        // ================= TextInputLayouts =================
        tilCountry = view.findViewById(R.id.tilCountry);
        tilState   = view.findViewById(R.id.tilState);
        tilCity    = view.findViewById(R.id.tilCity);
        tilArea    = view.findViewById(R.id.tilArea);
        tilAddress = view.findViewById(R.id.tilAddress);

        apiService = ApiClient.getClient(getContext()).create(ApiService.class);

        // Bearer token
        SharedPreferences prefs = requireActivity()
                .getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        // The token gets the HTTP bearer-scheme prefix and is sent with the `getLocations` call.
        bearerToken = "Bearer " + prefs.getString("auth_token", "");

        // The country dropdown has no adapter until the reply arrives, so no country can be picked
        // before then.
        fetchLocations();

        // ================= Dropdown listeners =================
        autoCompleteCountry.setOnItemClickListener((parent, v, pos, id) -> {
            // Picking a country swaps in that country's states and clears the state, city and area
            // choices, because they belonged to the previous country.
            pos = fullPosition(parent, pos, countryList, c -> c.name);
            selectedCountryId = countryList.get(pos).id;
            stateList = countryList.get(pos).states;
            populateState();
            autoCompleteState.setText("");
            selectedStateId = 0;
            resetCityArea();
            tilCountry.setError(null);
        });

        // Picking a state swaps in its cities and clears the city and area, which belonged to the
        // previous state.
        autoCompleteState.setOnItemClickListener((parent, v, pos, id) -> {
            pos = fullPosition(parent, pos, stateList, s -> s.name);
            selectedStateId = stateList.get(pos).id;
            cityList = stateList.get(pos).cities;
            populateCity();
            autoCompleteCity.setText("");
            selectedCityId = 0;
            resetArea();
            tilState.setError(null);
        });

        // Picking a city swaps in its areas and clears the area, which belonged to the previous
        // city.
        autoCompleteCity.setOnItemClickListener((parent, v, pos, id) -> {
            pos = fullPosition(parent, pos, cityList, c -> c.name);
            selectedCityId = cityList.get(pos).id;
            areaList = cityList.get(pos).areas;
            populateArea();
            autoCompleteArea.setText("");
            selectedAreaId = 0;
            tilCity.setError(null);
        });

        // Area is the last level, so picking one only records its id and clears its error.
        autoCompleteArea.setOnItemClickListener((parent, v, pos, id) -> {
            pos = fullPosition(parent, pos, areaList, a -> a.name);
            selectedAreaId = areaList.get(pos).id;
            tilArea.setError(null);
        });

        // If the layout has no map view, `googleMap` stays null, so `fetchLocation` stops before
        // drawing and never autofills the address.
        mapView = view.findViewById(R.id.mapView_retailer);

        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(this);
        }
        fusedClient = LocationServices.getFusedLocationProviderClient(requireActivity());
        // This can run before the map is ready, in which case `fetchLocation` returns early;
        // `onMapReady` checks again once the map exists.
        checkLocationPermission();
    }
    // ================= API =================
    private void fetchLocations() {

        apiService.getLocations(bearerToken).enqueue(new Callback<LocationResponse>() {
            @Override
            public void onResponse(Call<LocationResponse> call,
                                   Response<LocationResponse> response) {

                // The wizard may have been left before the reply came.
                if (!isAdded()) return;

                // A reply counts only if the HTTP call succeeded, a body came back and its own
                // status flag is true; any other case shows a toast.
                if (response.isSuccessful()
                        && response.body() != null
                        && response.body().status) {

                    countryList = response.body().data;
                    populateCountry();

                } else {
                    Toast.makeText(requireContext(),
                            "Failed to load locations",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {
                // `requireContext` throws once the fragment is detached, so this guard must stay
                // ahead of the toast.
                if (!isAdded()) return;
                Toast.makeText(requireContext(),
                        t.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // `grantResults[0]` is the fine-location answer, because `checkLocationPermission` asks
        // for fine first and coarse second.
        if (requestCode == LOCATION_PERMISSION) {

            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                fetchLocation(); // permission granted -> fetch location

            } else {
                Toast.makeText(requireContext(),
                        "Permission denied",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    // ================= POPULATE =================
    private void populateCountry() {
        // Names are added in list order, so adapter row i is item i of `countryList`; the other
        // three populate methods keep the same order.
        List<String> names = new ArrayList<>();
        for (LocationResponse.Country c : countryList) names.add(c.name);
        autoCompleteCountry.setAdapter(simpleAdapter(names));
    }

    private void populateState() {
        List<String> names = new ArrayList<>();
        for (LocationResponse.State s : stateList) names.add(s.name);
        autoCompleteState.setAdapter(simpleAdapter(names));
    }

    private void populateCity() {
        List<String> names = new ArrayList<>();
        for (LocationResponse.City c : cityList) names.add(c.name);
        autoCompleteCity.setAdapter(simpleAdapter(names));
    }

    private void populateArea() {
        List<String> names = new ArrayList<>();
        for (LocationResponse.Area a : areaList) names.add(a.name);
        autoCompleteArea.setAdapter(simpleAdapter(names));
    }

    /** The tapped entry's index in the full list: a click position counts in the filtered dropdown. */
    private static <T> int fullPosition(android.widget.AdapterView<?> parent, int pos, List<T> list,
                                        java.util.function.Function<T, String> name) {
        // Example: the cities are [Delhi, Goa, Kerala] and the user types "Ke". Only Kerala shows,
        // at position 0, and the name at 0 is "Kerala", which the loop finds at index 2.
        Object picked = parent.getItemAtPosition(pos);
        // With duplicate names the first match wins.
        for (int i = 0; i < list.size(); i++) if (name.apply(list.get(i)).equals(picked)) return i;
        // If no name matches, the click position is used unchanged.
        return pos;
    }

    /**
     * Shared by all four dropdowns, so list order matches the backing lists.
     */
    private ArrayAdapter<String> simpleAdapter(List<String> data) {
        return new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_dropdown_item_1line,
                data);
    }

    // The lists point into the loaded location data, so they are replaced rather than cleared
    private void resetCityArea() {
        cityList = new ArrayList<>();
        areaList = new ArrayList<>();
        // Installing empty adapters stops city and area names of the previous state from still
        // being offered.
        populateCity();
        populateArea();
        autoCompleteCity.setText("");
        autoCompleteArea.setText("");
        selectedCityId = 0;
        selectedAreaId = 0;
    }

    private void resetArea() {
        areaList = new ArrayList<>();
        populateArea();
        autoCompleteArea.setText("");
        selectedAreaId = 0;
    }

    // ================= VALIDATION =================
    public boolean validateInputs() {

        // Every check runs instead of returning at the first failure, so all missing fields show
        // their errors at once.
        boolean valid = true;

        if (selectedCountryId == 0) {
            tilCountry.setError("Country required");
            valid = false;
        }
        if (selectedStateId == 0) {
            tilState.setError("State required");
            valid = false;
        }
        if (selectedCityId == 0) {
            tilCity.setError("City required");
            valid = false;
        }
        if (selectedAreaId == 0) {
            tilArea.setError("Area required");
            valid = false;
        }
        // `getAddress` trims the text, so an address of only spaces counts as missing.
        if (getAddress().isEmpty()) {
            tilAddress.setError("Address required");
            valid = false;
        }

        return valid;
    }

    // ================= GETTERS =================
    public String getCountryId() { return String.valueOf(selectedCountryId); }
    public String getStateId()   { return String.valueOf(selectedStateId); }
    public String getCityId()    { return String.valueOf(selectedCityId); }
    public String getAreaId()    { return String.valueOf(selectedAreaId); }
    public String getAddress()   {
        return etAddress.getText() == null
                ? ""
                : etAddress.getText().toString().trim();
    }

    // ================= LOCATION =================
    private void askLocationPermission() {

        if (ActivityCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            fetchLocation();

        } else {

            ActivityCompat.requestPermissions(requireActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION);
        }
    }

    private void fetchLocation() {

        FusedLocationProviderClient client =
                LocationServices.getFusedLocationProviderClient(requireActivity());

        client.getLastLocation()
                .addOnSuccessListener(location -> {

                    // `getLastLocation` can give null when no fix is cached; then no marker is
                    // drawn and the address is not filled.
                    if (location == null) return;

                    double lat = location.getLatitude();
                    double lng = location.getLongitude();

                    LatLng current = new LatLng(lat, lng);

                    // If the map is not ready yet, the same fetch runs again from `onMapReady`.
                    if (googleMap == null) return;

                    // Clearing first means repeated fetches leave a single marker.
                    googleMap.clear(); // remove old markers

                    googleMap.addMarker(new MarkerOptions()
                            .position(current)
                            .title("Your Current Location"));

                    // Zoom level 18 is a close, street-level view centred on the marker.
                    googleMap.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(current, 18));

                    // Autofill address
                    fillAddress(location);
                });
    }
    /**
     * The geocoder call blocks, so the address is looked up on a worker thread and set on the main
     * thread.
     */
    private void fillAddress(Location loc) {
        // The context is captured on the main thread, because calling `requireContext` later on
        // the worker could throw after the fragment detaches.
        Context context = requireContext();
        new Thread(() -> {
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                // Only one result is requested, and only its first address line is used.
                List<Address> list = geocoder.getFromLocation(
                        loc.getLatitude(),
                        loc.getLongitude(),
                        1);

                if (list != null && !list.isEmpty()) {
                    String line = list.get(0).getAddressLine(0);
                    // View changes must happen on the main thread, so the text is posted to the
                    // main looper.
                    new Handler(Looper.getMainLooper()).post(() -> etAddress.setText(line));
                }
            } catch (Exception ignored) {}
        }).start();
    }
    @Override
    public void onMapReady(@NonNull GoogleMap map) {
        googleMap = map;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // Runs the permission check again so the marker can be placed now that `googleMap` is set.
        checkLocationPermission();

    }
    private void checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            fetchLocation();

        } else {
            // Uses the fragment's own `requestPermissions`, so the result is delivered to this
            // fragment's `onRequestPermissionsResult`.
            requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION);
        }
    }

    // ================= LIFECYCLE =================
    @Override public void onResume() { super.onResume(); if (mapView != null) mapView.onResume(); }
    @Override public void onPause() { super.onPause(); if (mapView != null) mapView.onPause(); }
    /**
     * The field is nulled after `onDestroy` so later lifecycle calls skip the destroyed map.
     */
    @Override public void onDestroyView() { if (mapView != null){ mapView.onDestroy(); mapView=null;} super.onDestroyView(); }
    @Override public void onLowMemory() { super.onLowMemory(); if (mapView!=null) mapView.onLowMemory(); }

}
