/*
 * A form step that collects business details (reason, nature, name, and GST, PAN and FSSAI
 * numbers) plus one picture for each document, taken from the camera or the gallery. Each upload
 * button records which slot it fills, then opens a camera-or-gallery chooser. The camera path
 * checks the permission and creates a FileProvider URI for a temp file. Both paths end in
 * setPickedImage, which stores the URI for that slot and shows it. The slot, the temp URI and the
 * picked URIs are saved in onSaveInstanceState and restored in onCreate, so a result that arrives
 * after recreation still lands in the right slot. A host reads the values through the public
 * getters and validateInputs; nothing here sends them.
 */
package com.galtavia.cguindia.salesperson.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.galtavia.cguindia.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

public class BusinessInfoFragment extends Fragment {
    /**
     * Five uppercase letters, four digits, one uppercase letter: "ABCDE1234F" matches, while
     * lowercase input does not, which is why getPanNumber upper-cases the text.
     */
    private static final Pattern PAN_PATTERN =
            Pattern.compile("^[A-Z]{5}[0-9]{4}[A-Z]$");
    /**
     * Fifteen characters: two digits, the ten-character PAN shape, a character from 1-9 or A-Z, a
     * literal Z, then a digit or letter; "27ABCDE1234F1Z5" matches.
     */
    private static final Pattern GST_PATTERN =
            Pattern.compile("^[0-9]{2}[A-Z]{5}[0-9]{4}[A-Z][1-9A-Z]Z[0-9A-Z]$");
    private AutoCompleteTextView autoCustomerReason, autoNature;
    private TextInputEditText etBusinessName, etGSTNumber, etPANNumber, etFSSAINumber;
    private ImageView ivBusinessImage, ivGSTImage, ivPANImage, ivFSSAIImage;
    private Button btnUploadBusinessImage, btnUploadGST, btnUploadPAN, btnUploadFSSAI;

    private Uri businessImageUri, gstImageUri, panImageUri, fssaiImageUri;

    private enum PickType { BUSINESS, GST, PAN, FSSAI }
    /**
     * The slot the next picked image goes to. Each upload button sets it before the chooser opens,
     * and it stays null until then.
     */
    private PickType currentPickType = null;
    private TextInputLayout tilBusinessName, tilGst, tilPan;
    private ActivityResultLauncher<String> pickImageLauncher;          // gallery
    private ActivityResultLauncher<Intent> cameraLauncher;             // camera
    private ActivityResultLauncher<String> requestCameraPermissionLauncher;

    /**
     * The output location handed to the camera. The capture result carries no URI, so this field
     * is the only link to the photo file.
     */
    private Uri tempCameraUri; // camera photo uri

    private final String[] reasons = {"New", "Area Cut", "Replacement", "Name Change"};
    private final String[] nature = {"Partnership", "Propritor", "Company", "Firm/LLP"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A camera or gallery answer can reach a recreated fragment: its photo file and slot come
        // back, as do the pictures already picked.
        if (savedInstanceState != null) {
            tempCameraUri = savedInstanceState.getParcelable("tempCameraUri");
            currentPickType = (PickType) savedInstanceState.getSerializable("currentPickType");
            businessImageUri = savedInstanceState.getParcelable("businessImageUri");
            gstImageUri = savedInstanceState.getParcelable("gstImageUri");
            panImageUri = savedInstanceState.getParcelable("panImageUri");
            fssaiImageUri = savedInstanceState.getParcelable("fssaiImageUri");
        }

        // Gallery picker
        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                uri -> {
                    // Cancelling the picker gives a null URI, which is ignored.
                    if (uri == null || currentPickType == null) return;
                    setPickedImage(uri);
                });

        // Request CAMERA permission at runtime
        requestCameraPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> {

                    // A denied permission does nothing and shows no message.
                    if (granted) {
                        openCamera();
                    }
                });

        // Camera capture result
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only an OK result is used; a cancelled capture keeps whatever picture the
                    // slot already had.
                    if (result.getResultCode() == requireActivity().RESULT_OK) {
                        if (tempCameraUri != null) {
                            setPickedImage(tempCameraUri);
                        }
                    }
                }
        );
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("tempCameraUri", tempCameraUri);
        outState.putSerializable("currentPickType", currentPickType);
        outState.putParcelable("businessImageUri", businessImageUri);
        outState.putParcelable("gstImageUri", gstImageUri);
        outState.putParcelable("panImageUri", panImageUri);
        outState.putParcelable("fssaiImageUri", fssaiImageUri);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Shows pictures restored from saved state after recreation; a null URI leaves the
        // ImageView with no image.
        ivBusinessImage.setImageURI(businessImageUri);
        ivGSTImage.setImageURI(gstImageUri);
        ivPANImage.setImageURI(panImageUri);
        ivFSSAIImage.setImageURI(fssaiImageUri);
        setupUploadButtons();
        setupCustomerReason();
        setupNature();
    }

    private void setPickedImage(Uri uri) {
        // Callers reach this only after an upload button has set the slot, and that slot is
        // restored with saved state; switching on null would throw a NullPointerException.
        switch (currentPickType) {
            case BUSINESS:
                businessImageUri = uri;
                ivBusinessImage.setImageURI(uri);
                break;
            case GST:
                gstImageUri = uri;
                ivGSTImage.setImageURI(uri);
                break;
            case PAN:
                panImageUri = uri;
                ivPANImage.setImageURI(uri);
                break;
            case FSSAI:
                fssaiImageUri = uri;
                ivFSSAIImage.setImageURI(uri);
                break;
        }
    }

    private void setupCustomerReason() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                requireContext(),
                android.R.layout.simple_dropdown_item_1line,
                reasons
        );
        autoCustomerReason.setAdapter(adapter);

        // Tapping the field opens the full list, so the field works as a selector as well as
        // accepting typed text.
        autoCustomerReason.setOnClickListener(v -> autoCustomerReason.showDropDown());
    }

    private void setupNature() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                requireContext(),
                android.R.layout.simple_dropdown_item_1line,
                nature
        );
        autoNature.setAdapter(adapter);

        autoNature.setOnClickListener(v -> autoNature.showDropDown());
    }

    private void setupNatureAdapterIfNeeded() {
    }

    private void setupUploadButtons() {
        btnUploadBusinessImage.setOnClickListener(v -> {
            currentPickType = PickType.BUSINESS;
            showImagePickerDialog();

        });
        btnUploadGST.setOnClickListener(v -> {
            currentPickType = PickType.GST;
            showImagePickerDialog();
        });
        btnUploadPAN.setOnClickListener(v -> {
            currentPickType = PickType.PAN;
            showImagePickerDialog();
        });
        btnUploadFSSAI.setOnClickListener(v -> {
            currentPickType = PickType.FSSAI;
            showImagePickerDialog();
        });
    }
    private void showImagePickerDialog() {
        String[] options = {"Camera", "Gallery"};

        new AlertDialog.Builder(requireContext())
                .setTitle("Select Image")
                .setItems(options, (dialog, which) -> {
                    // Index 0 is "Camera" because of the order of the options array; any other
                    // index opens the gallery.
                    if (which == 0) {
                        checkCameraPermission();
                    } else {
                        pickImageLauncher.launch("image/*");
                    }
                })
                .show();
    }
    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            openCamera();

        } else {
            requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    private Uri createImageFileUri() {
        try {
            // Photos go in an "images" folder under the app's external cache. The authority,
            // package name plus ".provider", must match a FileProvider declared for the app whose
            // paths cover this folder; otherwise getUriForFile throws and null is returned.
            File imageDir = new File(requireContext().getExternalCacheDir(), "images");
            if (!imageDir.exists()) imageDir.mkdirs();

            // createTempFile adds a unique part to the prefix, so two photos taken in the same
            // millisecond still get different files.
            File imageFile = File.createTempFile(
                    "IMG_" + System.currentTimeMillis(),
                    ".jpg",
                    imageDir
            );

            return FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().getPackageName() + ".provider",
                    imageFile
            );

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private void openCamera() {
        tempCameraUri = createImageFileUri();
        // If no file could be created, the camera is not opened and no message is shown.
        if (tempCameraUri == null) return;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempCameraUri);
        // The write grant lets the camera app write the photo into this content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        cameraLauncher.launch(intent);
    }


    private void initViews(View view) {
        autoCustomerReason = view.findViewById(R.id.autoCustomerReason_dis);
        autoNature = view.findViewById(R.id.autoNature_dis);
        etBusinessName = view.findViewById(R.id.etBusinessNameinfo_businessinfo);

        ivBusinessImage = view.findViewById(R.id.ivBusinessImage);
        btnUploadBusinessImage = view.findViewById(R.id.btnUploadBusinessImage);

        etGSTNumber = view.findViewById(R.id.etGSTNumber);
        ivGSTImage = view.findViewById(R.id.ivGSTImage);
        btnUploadGST = view.findViewById(R.id.btnUploadGST);

        etPANNumber = view.findViewById(R.id.etPANNumber);
        ivPANImage = view.findViewById(R.id.ivPANImage);
        btnUploadPAN = view.findViewById(R.id.btnUploadPAN);

        etFSSAINumber = view.findViewById(R.id.etFSSAINumber);
        ivFSSAIImage = view.findViewById(R.id.ivFSSAIImage);
        btnUploadFSSAI = view.findViewById(R.id.btnUploadFSSAI);

        tilBusinessName = view.findViewById(R.id.tilBusinessname);
        tilGst = view.findViewById(R.id.tilGstNumber);
        tilPan = view.findViewById(R.id.tilPanNumber);
    }
    /**
     * Checks every field and records all errors instead of stopping at the first one; it returns
     * true only if all checks pass. The FSSAI number and the picked pictures are not checked.
     */
    public boolean validateInputs() {
        boolean valid = true;

        // Dropdown validation
        if (getCustomerReason().isEmpty()) {
            autoCustomerReason.setError("Customer reason required");
            valid = false;
        }

        if (getNatureOfBusiness().isEmpty()) {
            autoNature.setError("Nature of business required");
            valid = false;
        }

        // Clear old errors from layouts (so each submit starts clean)
        if (tilBusinessName != null) tilBusinessName.setError(null);
        if (tilGst != null) tilGst.setError(null);
        if (tilPan != null) tilPan.setError(null);

        String business = getBusinessName();
        String gst = getGstNumber();
        String pan = getPanNumber();

        // Business name required
        if (TextUtils.isEmpty(business)) {
            // When the TextInputLayout is missing, the error is shown on the EditText itself.
            if (tilBusinessName != null) tilBusinessName.setError("Business name is required");
            else etBusinessName.setError("Business name is required");
            valid = false;
        }

        // PAN validation (only if not empty)
        if (!TextUtils.isEmpty(pan) && !PAN_PATTERN.matcher(pan).matches()) {
            if (tilPan != null) tilPan.setError("Invalid PAN (Format: AAAAA9999A)");
            else etPANNumber.setError("Invalid PAN (Format: AAAAA9999A)");
            valid = false;
        }

        // GST validation (only if not empty)
        if (!TextUtils.isEmpty(gst) && !GST_PATTERN.matcher(gst).matches()) {
            if (tilGst != null) tilGst.setError("Invalid GST Number");
            else etGSTNumber.setError("Invalid GST Number");
            valid = false;
        }

        return valid;
    }

    // PAN: 5 letters + 4 digits + 1 letter
    private boolean isPanValid(String pan) {
        // Returns false for null. Otherwise the text is trimmed and upper-cased before matching,
        // so " abcde1234f " gives true.
        if (pan == null) return false;
        String normalized = pan.trim().toUpperCase(Locale.getDefault());
        return PAN_PATTERN.matcher(normalized).matches();
    }

    // GSTIN: 15 chars, standard pattern. Normalize to upper before check.
    private boolean isGstinValid(String gst) {
        // Same normalisation as the PAN check: null gives false, and " 27abcde1234f1z5" gives
        // true.
        if (gst == null) return false;
        String normalized = gst.trim().toUpperCase(Locale.getDefault());
        return GST_PATTERN.matcher(normalized).matches();
    }

    // Getters

    public String getBusinessName() { return etBusinessName == null ? "" : etBusinessName.getText().toString().trim(); }
    /**
     * Each getter trims the text and returns an empty string when its view has not been bound yet.
     * GST and PAN are also upper-cased in the default locale so that they can match the patterns.
     */
    public String getCustomerReason() { return autoCustomerReason == null ? "" : autoCustomerReason.getText().toString().trim(); }
    public String getNatureOfBusiness() { return autoNature == null ? "" : autoNature.getText().toString().trim(); }
    public String getGstNumber() { return etGSTNumber == null ? "" : etGSTNumber.getText().toString().trim().toUpperCase(Locale.getDefault()); }
    public String getPanNumber() { return etPANNumber == null ? "" : etPANNumber.getText().toString().trim().toUpperCase(Locale.getDefault()); }
    public String getFssaiNumber() { return etFSSAINumber == null ? "" : etFSSAINumber.getText().toString().trim(); }

    /**
     * Each URI is null until a picture is picked for that slot, and it survives recreation through
     * the saved state.
     */
    public Uri getBusinessImageUri() { return businessImageUri; }
    public Uri getGstImageUri() { return gstImageUri; }
    public Uri getPanImageUri() { return panImageUri; }
    public Uri getFssaiImageUri() { return fssaiImageUri; }
}
