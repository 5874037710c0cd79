/*
 * Collects one form step's ID and image data: a qualification from a fixed list, one primary ID
 * document whose number field and image section are the only ID ones shown, and six images taken
 * with the camera or picked from the gallery. Each upload section keeps a UriAssigner in its
 * preview ImageView's tag. Pressing the section's button records that preview as targetImageView,
 * and whichever launcher returns later shows the image there and calls the stored assigner to fill
 * the matching URI field. The pending camera file and the chosen section survive recreation
 * through the saved state. Results are read through the public getters, which need the view to
 * have been created.
 */
package com.galtavia.cguindia.salesperson.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.galtavia.cguindia.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;

public class BusinessStep3Fragment extends Fragment {
    private TextInputEditText etAadharNumber, etPanNumber, etVoterIdNumber, etDrivingLicenseNumber;
    private MaterialAutoCompleteTextView etQualification, autoCompletePrimaryDocument;
    private TextInputLayout tilPrimaryDocument, tilAadharNumber, tilPanNumber, tilVoterIdNumber, tilDrivingLicenseNumber;

    /**
     * Each stays null until an image is delivered for its section; hiding a section later through
     * updateDocumentVisibility does not clear a URI already assigned.
     */
    private Uri aadharImageUri, panImageUri, voterIdImageUri, drivingLicenseImageUri, documentFileUri, shopImageUri;

    /**
     * Holds the exact label of the last dropdown item clicked, or "" if none; text typed into the
     * field never changes it.
     */
    private String selectedPrimaryDocument = "";

    private ActivityResultLauncher<Intent> imagePickerLauncher;
    /**
     * Preview of the section whose upload button was pressed last; both result callbacks write to
     * it and read its tag, so it must be set before either picker is launched.
     */
    private ImageView targetImageView;
    /**
     * Layout id of that section, saved so targetImageView can be found again after recreation; 0
     * until any upload button is pressed.
     */
    private int targetSectionId;

    private ActivityResultLauncher<Intent> cameraIntentLauncher;
    /**
     * content URI of the file the camera app is asked to write, used when the camera result
     * carries no data URI of its own.
     */
    private Uri tempCameraUri;

    private ActivityResultLauncher<String> requestCameraPermissionLauncher;

    /**
     * Parallel to qualificationValue: index i of one matches index i of the other, so both arrays
     * must keep the same length and order.
     */
    String[] qualificationDisplay = {
            "High School",
            "Intermediate",
            "Diploma",
            "Graduate",
            "Post Graduate"
    };

    /**
     * Codes returned by getQualificationForApi in place of the display labels above.
     */
    String[] qualificationValue = {
            "high_school",
            "intermediate",
            "diploma",
            "graduate",
            "post_graduate"
    };



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step3_business, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // TextInputs
        etAadharNumber = view.findViewById(R.id.etAadharNumber);
        etPanNumber = view.findViewById(R.id.etPanNumber);
        etVoterIdNumber = view.findViewById(R.id.etVoterIdNumber);
        etDrivingLicenseNumber = view.findViewById(R.id.etDrivingLicenseNumber);

        // Dropdowns
        etQualification = view.findViewById(R.id.etQualification);

        autoCompletePrimaryDocument = view.findViewById(R.id.autoCompleteIdType);

        // TextInputLayouts
        tilPrimaryDocument = view.findViewById(R.id.tilSelectedIdType);
        tilAadharNumber = view.findViewById(R.id.tilAadhar);
        tilPanNumber = view.findViewById(R.id.tilPan);
        tilVoterIdNumber = view.findViewById(R.id.tilVoter);
        tilDrivingLicenseNumber = view.findViewById(R.id.tildriving);

        ArrayAdapter<String> qualificationAdapter =
                new ArrayAdapter<>(
                        requireContext(),
                        android.R.layout.simple_list_item_1,
                        qualificationDisplay
                );

        etQualification.setAdapter(qualificationAdapter);

        // These labels must match the case strings in updateDocumentVisibility exactly, or picking
        // one shows no ID fields at all.
        String[] documentTypes = {
                "Aadhar Card",
                "PAN Card",
                "Voter ID",
                "Driving License"
        };

        ArrayAdapter<String> documentAdapter =
                new ArrayAdapter<>(
                        requireContext(),
                        android.R.layout.simple_dropdown_item_1line,
                        documentTypes
                );

        autoCompletePrimaryDocument.setAdapter(documentAdapter);

        autoCompletePrimaryDocument.setOnItemClickListener((parent, v, position, id) -> {

            selectedPrimaryDocument = documentTypes[position];

        });

        // Registers the gallery launcher before any upload button can launch it.
        setupImagePicker();

        // Each lambda becomes the preview's tag and writes the delivered URI into one field; the
        // string is the title shown on the section.
        setupUploadSection(view.findViewById(R.id.uploadAadharImage),
                "Aadhar Image",
                uri -> aadharImageUri = uri);

        setupUploadSection(view.findViewById(R.id.uploadPanImage),
                "PAN Image",
                uri -> panImageUri = uri);

        setupUploadSection(view.findViewById(R.id.uploadVoterIdImage),
                "Voter ID Image",
                uri -> voterIdImageUri = uri);

        setupUploadSection(view.findViewById(R.id.uploadDrivingLicenseImage),
                "Driving License Image",
                uri -> drivingLicenseImageUri = uri);

        // The document file and shop image sections are never hidden by updateDocumentVisibility,
        // so they stay visible whatever document is chosen.
        setupUploadSection(view.findViewById(R.id.uploadDocumentFile),
                "Document File",
                uri -> documentFileUri = uri);

        setupUploadSection(view.findViewById(R.id.uploadAgreement),
                "Shop Image",
                uri -> shopImageUri = uri);
        // A camera or gallery answer can reach a recreated fragment: the photo file and the
        // section it goes to come back.
        if (savedInstanceState != null) {
            tempCameraUri = savedInstanceState.getParcelable("tempCameraUri");
            // Runs after the setupUploadSection calls, so the restored preview already carries its
            // assigner tag; if no section with the saved id is found, targetImageView stays null
            // and a late result is ignored.
            View section = view.findViewById(savedInstanceState.getInt("targetSectionId"));
            if (section != null) targetImageView = section.findViewById(R.id.ivPreview);
        }
        // Starts with all four ID number fields and ID image sections hidden until a document type
        // is picked.
        updateDocumentVisibility("");
        // A view keeps only one item-click listener, so this one replaces the listener set above;
        // it records the label and then shows that document's fields.
        autoCompletePrimaryDocument.setOnItemClickListener((parent, v, position, id) -> {

            selectedPrimaryDocument = documentTypes[position];

            updateDocumentVisibility(selectedPrimaryDocument);

        });

        // Granting the permission continues straight into openCamera; a denial only shows a toast
        // and nothing is launched.
        requestCameraPermissionLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.RequestPermission(),
                        isGranted -> {

                            if (isGranted) {

                                openCamera();

                            } else {

                                Toast.makeText(
                                        requireContext(),
                                        "Camera permission denied",
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                        }
                );

        cameraIntentLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> {

                            // A cancelled or failed capture changes nothing, so the previous
                            // preview and URI for that section stay as they were.
                            if (result.getResultCode() == Activity.RESULT_OK) {

                                Uri uri = null;

                                // Prefer a URI returned by the camera app
                                if (result.getData() != null && result.getData().getData() != null) {

                                    uri = result.getData().getData();

                                }

                                // Otherwise use the output file passed to the camera
                                else if (tempCameraUri != null) {

                                    uri = tempCameraUri;

                                }

                                // The assigner comes from the tag set in setupUploadSection, so
                                // the URI lands in the field of the section whose button was
                                // pressed.
                                if (uri != null && targetImageView != null) {

                                    targetImageView.setImageURI(uri);

                                    UriAssigner assigner =
                                            (UriAssigner) targetImageView.getTag();

                                    if (assigner != null) {

                                        assigner.assignUri(uri);
                                    }
                                }
                            }
                        }
                );
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores a null URI too if no capture was started; onViewCreated reads both keys back.
        outState.putParcelable("tempCameraUri", tempCameraUri);
        outState.putInt("targetSectionId", targetSectionId);
    }

    private void openCamera() {

        // A new file for every capture, so a fresh photo never overwrites one already assigned to
        // another section.
        tempCameraUri = createImageFileUri();

        // If the file or its URI could not be made, the camera is not opened and the user gets no
        // message.
        if (tempCameraUri == null) return;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // With EXTRA_OUTPUT the camera app writes the full image into this file; the write-grant
        // flag lets it open the content URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempCameraUri);

        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        cameraIntentLauncher.launch(intent);
    }

    private Uri createImageFileUri() {

        try {

            // Files go in an "images" folder of the app's external cache; mkdirs creates it on
            // first use.
            File storageDir =
                    new File(
                            requireContext().getExternalCacheDir(),
                            "images"
                    );

            if (!storageDir.exists()) {

                storageDir.mkdirs();
            }

            // createTempFile adds its own unique characters between prefix and ".jpg", so two
            // captures in the same millisecond still get different files.
            File imageFile =
                    File.createTempFile(
                            "IMG_" + System.currentTimeMillis(),
                            ".jpg",
                            storageDir
                    );

            // The authority is the package name plus ".provider"; getUriForFile throws if no
            // FileProvider with that authority covers this path, and the catch turns that into a
            // null return.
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

    /**
     * Opens the camera at once when the permission is already held, otherwise asks for it and lets
     * requestCameraPermissionLauncher continue.
     */
    private void checkCameraPermissionAndOpen() {

        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED) {

            openCamera();

        } else {

            requestCameraPermissionLauncher.launch(
                    Manifest.permission.CAMERA
            );
        }
    }


    private Uri createCameraImageUri() {
        try {
            File imageFile = new File(
                    requireContext().getCacheDir(),
                    "IMG_" + System.currentTimeMillis() + ".jpg"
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

    /**
     * Gallery results carry the picked image's URI in the returned intent's data; unlike the
     * camera path there is no fallback, so a result without one is ignored.
     */
    private void setupImagePicker() {

        imagePickerLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> {

                            if (result.getResultCode() == Activity.RESULT_OK
                                    && result.getData() != null) {

                                Uri selectedUri =
                                        result.getData().getData();

                                if (targetImageView != null && selectedUri != null) {

                                    targetImageView.setImageURI(selectedUri);

                                    UriAssigner assigner =
                                            (UriAssigner) targetImageView.getTag();

                                    if (assigner != null) {

                                        assigner.assignUri(selectedUri);
                                    }
                                }
                            }
                        }
                );
    }

    /**
     * Wires one included upload layout, which must contain tvUploadTitle, ivPreview and btnUpload,
     * since a missing one leaves a null view and the calls below throw.
     */
    private void setupUploadSection(
            View layout,
            String title,
            UriAssigner assigner
    ) {

        TextView tvTitle =
                layout.findViewById(R.id.tvUploadTitle);

        ImageView ivPreview =
                layout.findViewById(R.id.ivPreview);

        MaterialButton btnUpload =
                layout.findViewById(R.id.btnUpload);

        tvTitle.setText(title);

        // The tag is how a result callback later finds which URI field to fill.
        ivPreview.setTag(assigner);

        btnUpload.setOnClickListener(v -> {

            // Recorded before the dialog opens because both launchers' callbacks are shared by all
            // sections and deliver to whatever target is set last.
            targetImageView = ivPreview;
            targetSectionId = layout.getId();

            new AlertDialog.Builder(requireContext())
                    .setTitle("Select Image")

                    .setItems(
                            new String[]{"Camera", "Gallery"},
                            (dialog, which) -> {

                                // Item 0 is "Camera"; any other index is treated as "Gallery".
                                if (which == 0) {

                                    checkCameraPermissionAndOpen();

                                } else {

                                    Intent galleryIntent =
                                            new Intent(
                                                    Intent.ACTION_PICK,
                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                            );

                                    imagePickerLauncher.launch(
                                            galleryIntent
                                    );
                                }
                            }
                    )

                    .show();
        });
    }

    /**
     * Callback kept in each preview's tag; assignUri stores a delivered image URI in that
     * section's field.
     */
    private interface UriAssigner {
        void assignUri(Uri uri);
    }

    public boolean validateInputs() {
    return true;
    }

    /**
     * Hides all four ID number fields and ID image sections, then shows the pair for documentType;
     * "" or any label outside the four cases leaves all hidden. Example: "PAN Card" shows only
     * tilPanNumber and uploadPanImage.
     */
    private void updateDocumentVisibility(String documentType) {

        tilAadharNumber.setVisibility(View.GONE);
        tilPanNumber.setVisibility(View.GONE);
        tilVoterIdNumber.setVisibility(View.GONE);
        tilDrivingLicenseNumber.setVisibility(View.GONE);

        // The layouts are hidden through fields, but the upload sections need the root view, so
        // without one they keep their current visibility.
        View root = getView();

        if (root == null) return;

        root.findViewById(R.id.uploadAadharImage)
                .setVisibility(View.GONE);

        root.findViewById(R.id.uploadPanImage)
                .setVisibility(View.GONE);

        root.findViewById(R.id.uploadVoterIdImage)
                .setVisibility(View.GONE);

        root.findViewById(R.id.uploadDrivingLicenseImage)
                .setVisibility(View.GONE);

        switch (documentType) {

            case "Aadhar Card":

                tilAadharNumber.setVisibility(View.VISIBLE);

                root.findViewById(R.id.uploadAadharImage)
                        .setVisibility(View.VISIBLE);

                break;

            case "PAN Card":

                tilPanNumber.setVisibility(View.VISIBLE);

                root.findViewById(R.id.uploadPanImage)
                        .setVisibility(View.VISIBLE);

                break;

            case "Voter ID":

                tilVoterIdNumber.setVisibility(View.VISIBLE);

                root.findViewById(R.id.uploadVoterIdImage)
                        .setVisibility(View.VISIBLE);

                break;

            case "Driving License":

                tilDrivingLicenseNumber.setVisibility(View.VISIBLE);

                root.findViewById(R.id.uploadDrivingLicenseImage)
                        .setVisibility(View.VISIBLE);

                break;

            default:

                // nothing shown

                break;
        }
    }

    // ---------- GETTERS ----------

    public String getAadharNumber() {
        // A null Editable is reported as ""; otherwise surrounding spaces are trimmed, the same
        // way as in the other number getters.
        return etAadharNumber.getText() == null
                ? ""
                : etAadharNumber.getText().toString().trim();
    }

    public String getPanNumber() {
        return etPanNumber.getText() == null
                ? ""
                : etPanNumber.getText().toString().trim();
    }

    public String getVoterIdNumber() {
        return etVoterIdNumber.getText() == null
                ? ""
                : etVoterIdNumber.getText().toString().trim();
    }

    public String getDrivingLicenseNumber() {
        return etDrivingLicenseNumber.getText() == null
                ? ""
                : etDrivingLicenseNumber.getText().toString().trim();
    }

    public String getQualification() {

        return etQualification.getText() == null
                ? ""
                : etQualification.getText().toString().trim();

    }
    /**
     * Matches the trimmed qualification text against qualificationDisplay ignoring case and
     * returns the value at the same index, e.g. "post graduate" gives "post_graduate"; empty text
     * or typed text matching no label gives "".
     */
    public String getQualificationForApi() {

        String selected = getQualification();

        for (int i = 0; i < qualificationDisplay.length; i++) {

            if (qualificationDisplay[i].equalsIgnoreCase(selected)) {

                return qualificationValue[i];
            }
        }

        return "";
    }
    /**
     * The URI getters return null for a section that has received no image.
     */
    public Uri getAadharImageUri() {

        return aadharImageUri;
    }

    public Uri getPanImageUri() {
        return panImageUri;
    }

    public Uri getVoterIdImageUri() {
        return voterIdImageUri;
    }

    public Uri getDrivingLicenseImageUri() {
        return drivingLicenseImageUri;
    }

    public Uri getDocumentFileUri() {
        return documentFileUri;
    }

    public Uri getShopImageUri() {
        return shopImageUri;
    }
    public String getPrimaryDocument() {

        return selectedPrimaryDocument;
    }
}
