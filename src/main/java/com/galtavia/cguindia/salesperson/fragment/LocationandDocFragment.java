/*
 * Collects one sign-up step: cascading country, state and city dropdowns filled by a single
 * locations request, a free-text address, the device's last known position and six picked images.
 * onViewCreated binds the views and gives each upload section one shared content picker. It then
 * starts the locations fetch and the location permission check. Picking a country replaces the
 * state list and clears state and city; picking a state replaces the city list and clears city.
 * The host reads the results through validate and the getters; validate and getAddress need the
 * view to exist.
 */
package com.galtavia.cguindia.salesperson.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.galtavia.cguindia.Model.LocationResponse;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Super stockist sign-up, step 2: country, state, city and address, the device position, and the
 * GST, PAN, FSSAI, business, document and agreement images.
 */
public class LocationandDocFragment extends Fragment {

    /**
     * Links the permission request in checkLocationPermission to its reply in
     * onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION = 301;

    private AutoCompleteTextView autoCountry, autoState, autoCity;
    private TextInputLayout tilCountry, tilState, tilCity, tilAddress;
    private TextInputEditText etAddress;
    private TextView tvLatitude, tvLongitude;

    private List<LocationResponse.Country> countryList = new ArrayList<>();
    private List<LocationResponse.State> stateList = new ArrayList<>();
    private List<LocationResponse.City> cityList = new ArrayList<>();
    /**
     * Zero means nothing is picked, and validate treats zero as missing. Each higher-level pick
     * resets the levels below it to zero.
     */
    private int selectedCountryId = 0, selectedStateId = 0, selectedCityId = 0;
    /**
     * Both stay empty until a last known position arrives, and remain empty if permission is
     * refused or no location is cached.
     */
    private String latitude = "", longitude = "";

    // Upload sections in the order of uris: GST, PAN, FSSAI, business image, document, agreement
    private final int[] sectionIds = {R.id.uploadGstImage_ss, R.id.uploadPanImage_ss, R.id.uploadFssaiImage_ss,
            R.id.uploadBusinessImage_ss, R.id.uploadDocumentFile_ss, R.id.uploadAgreement_ss};
    /**
     * These titles line up by index with sectionIds, uris and previews. The loop runs over
     * sectionIds.length, so all four arrays must keep the same length and order.
     */
    private final String[] sectionTitles = {"GST Image", "PAN Image", "FSSAI Image",
            "Business Image", "Document", "Agreement"};
    /**
     * Holds the picked image for each section, null until chosen; the getters at the end read
     * fixed indexes 0 to 5.
     */
    private final Uri[] uris = new Uri[6];
    private final ImageView[] previews = new ImageView[6];
    /**
     * Holds the index of the section whose upload button was last tapped, or -1 before any tap.
     * The single picker callback uses it to decide which slot receives the result.
     */
    private int pickingFor = -1;
    private ActivityResultLauncher<String> pickImage;

    public LocationandDocFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher is registered in onCreate because activity-result registration has to
        // happen before the fragment starts. A cancelled pick returns a null uri and changes
        // nothing.
        pickImage = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (uri != null && pickingFor >= 0) {
                uris[pickingFor] = uri;
                previews[pickingFor].setImageURI(uri);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_locationand_doc, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        autoCountry = view.findViewById(R.id.autoCountry_ss);
        autoState = view.findViewById(R.id.autoState_ss);
        autoCity = view.findViewById(R.id.autoCity_ss);
        tilCountry = view.findViewById(R.id.tilCountry_ss);
        tilState = view.findViewById(R.id.tilState_ss);
        tilCity = view.findViewById(R.id.tilCity_ss);
        tilAddress = view.findViewById(R.id.tilAddress_ss);
        etAddress = view.findViewById(R.id.etAddress_ss);
        tvLatitude = view.findViewById(R.id.tvLatitude_ss);
        tvLongitude = view.findViewById(R.id.tvLongitude_ss);

        // Every section shares one layout with a title, a preview and a button. The loop sets the
        // title, keeps the preview, and makes the button record its index before it opens the
        // image picker.
        for (int i = 0; i < sectionIds.length; i++) {
            View section = view.findViewById(sectionIds[i]);
            ((TextView) section.findViewById(R.id.tvUploadTitle)).setText(sectionTitles[i]);
            previews[i] = section.findViewById(R.id.ivPreview);
            // The index is copied to a final local so each lambda captures its own section number.
            final int index = i;
            section.findViewById(R.id.btnUpload).setOnClickListener(v -> {
                pickingFor = index;
                pickImage.launch("image/*");
            });
        }

        // The click position is that of the (possibly filtered) dropdown, so the picked name is
        // looked up in the full list.
        autoCountry.setOnItemClickListener((parent, v, pos, id) -> {
            // Example: countries [India, Nepal] filtered down to just Nepal give pos 0. The name
            // Nepal is found at index 1 of countryList, so the right country is used.
            LocationResponse.Country country = countryList.get(names(countryList).indexOf((String) parent.getItemAtPosition(pos)));
            selectedCountryId = country.id;
            // A country without states gets an empty list, which leaves the state dropdown empty
            // instead of failing.
            stateList = country.states != null ? country.states : new ArrayList<>();
            autoState.setAdapter(adapter(names(stateList)));
            // Clearing the lower texts and ids stops a state or city of the previous country from
            // surviving the change.
            autoState.setText("");
            autoCity.setText("");
            selectedStateId = 0;
            selectedCityId = 0;
            tilCountry.setError(null);
        });
        autoState.setOnItemClickListener((parent, v, pos, id) -> {
            LocationResponse.State state = stateList.get(names(stateList).indexOf((String) parent.getItemAtPosition(pos)));
            selectedStateId = state.id;
            // A state without cities gets an empty list, and the city text and id are cleared for
            // the same reason as above.
            cityList = state.cities != null ? state.cities : new ArrayList<>();
            autoCity.setAdapter(adapter(names(cityList)));
            autoCity.setText("");
            selectedCityId = 0;
            tilState.setError(null);
        });
        autoCity.setOnItemClickListener((parent, v, pos, id) -> {
            // The lookup is by name, so when two cities share a name, indexOf returns the first
            // one and its id is kept.
            selectedCityId = cityList.get(names(cityList).indexOf((String) parent.getItemAtPosition(pos))).id;
            tilCity.setError(null);
        });

        // The locations fetch and the permission check run independently; neither waits for the
        // other.
        fetchLocations();
        checkLocationPermission();
    }

    private void fetchLocations() {
        SharedPreferences prefs = requireActivity().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        // The token is read from cgu_prefs; if it is missing, the header becomes just the "Bearer
        // " prefix.
        String bearerToken = "Bearer " + prefs.getString("auth_token", "");
        ApiService apiService = ApiClient.getClient(getContext()).create(ApiService.class);

        apiService.getLocations(bearerToken).enqueue(new Callback<LocationResponse>() {
            @Override
            public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
                // The reply can arrive after the fragment is detached. Returning early avoids
                // requireContext throwing and avoids writing to views that are gone.
                if (!isAdded()) return;
                // Only a successful reply with a body, a true status and a non-null list replaces
                // countryList; any other reply keeps the old list and shows a toast.
                if (response.isSuccessful() && response.body() != null && response.body().status
                        && response.body().data != null) {
                    countryList = response.body().data;
                    autoCountry.setAdapter(adapter(names(countryList)));
                } else {
                    Toast.makeText(requireContext(), "Failed to load locations", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(requireContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds display names in list order, so name i matches item i of the source; the indexOf
     * lookups rely on this to map a name back to its object. Items of any other type are skipped,
     * so only lists of one of these three types keep that match.
     */
    private List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object o : items) {
            if (o instanceof LocationResponse.Country) names.add(((LocationResponse.Country) o).name);
            else if (o instanceof LocationResponse.State) names.add(((LocationResponse.State) o).name);
            else if (o instanceof LocationResponse.City) names.add(((LocationResponse.City) o).name);
        }
        return names;
    }

    private ArrayAdapter<String> adapter(List<String> data) {
        return new ArrayAdapter<>(requireContext(), android.R.layout.simple_dropdown_item_1line, data);
    }

    private void checkLocationPermission() {
        // Only fine location is checked. If it is already granted, the position is read at once;
        // otherwise fine and coarse are both requested and the answer arrives in
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            fetchPosition();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, for fine location, decides. A refusal leaves latitude and
        // longitude empty and shows no message.
        if (requestCode == LOCATION_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fetchPosition();
        }
    }

    @SuppressWarnings("MissingPermission")
    private void fetchPosition() {
        // getLastLocation returns the cached position and can succeed with null. A null location
        // or a detached fragment leaves the fields unchanged.
        LocationServices.getFusedLocationProviderClient(requireActivity()).getLastLocation()
                .addOnSuccessListener(location -> {
                    if (location == null || !isAdded()) return;
                    // String.valueOf keeps the double's digits as they are; for example, 28.6139
                    // becomes "28.6139" with no rounding.
                    latitude = String.valueOf(location.getLatitude());
                    longitude = String.valueOf(location.getLongitude());
                    tvLatitude.setText(latitude);
                    tvLongitude.setText(longitude);
                });
    }

    /**
     * Country, state, city and address are required; every error shows at once.
     */
    public boolean validate() {
        tilCountry.setError(selectedCountryId == 0 ? "Country required" : null);
        tilState.setError(selectedStateId == 0 ? "State required" : null);
        tilCity.setError(selectedCityId == 0 ? "City required" : null);
        // The address goes through getAddress, so input made only of spaces counts as empty.
        tilAddress.setError(getAddress().isEmpty() ? "Address required" : null);
        return selectedCountryId != 0 && selectedStateId != 0 && selectedCityId != 0 && !getAddress().isEmpty();
    }

    public String getAddress() {
        // getText can be null, which gives an empty string; trimming turns "  " into "".
        return etAddress.getText() == null ? "" : etAddress.getText().toString().trim();
    }
    /**
     * Ids are returned as strings, so a level that was never picked returns "0".
     */
    public String getCountryId() { return String.valueOf(selectedCountryId); }
    public String getStateId() { return String.valueOf(selectedStateId); }
    public String getCityId() { return String.valueOf(selectedCityId); }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }

    /**
     * Each image getter returns null while its section has no pick; the index follows the order of
     * sectionIds.
     */
    public Uri getGstUri() { return uris[0]; }
    public Uri getPanUri() { return uris[1]; }
    public Uri getFssaiUri() { return uris[2]; }
    public Uri getBusiness_image() { return uris[3]; }
    public Uri getDocumentUri() { return uris[4]; }
    public Uri getAgreementUri() { return uris[5]; }
}
