/*
 * Documents page of the profile pager. showProfile turns each non-empty file or image URL of the
 * profile into a labelled DocumentModel and lists them with DocumentItemAdapter. The RecyclerView
 * gets its layout manager in bindViews, before the profile arrives, and each showProfile call sets
 * a new adapter. When no URL is present, the tvNoDocuments message is shown.
 */
package com.galtavia.cguindia.superstockest.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.Adaptor.DocumentItemAdapter;
import com.galtavia.cguindia.superstockest.model.DocumentModel;
import com.galtavia.cguindia.superstockest.model.ProfileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Documents tab of the profile: each uploaded file or image of the profile, with a preview button.
 */
public class ProfileDocumentsFragment extends ProfilePageFragment {

    private RecyclerView rvDocuments;
    private TextView tvNoDocuments;

    public ProfileDocumentsFragment() {
        super(R.layout.fragment_profile_documents);
    }

    @Override
    protected void bindViews(@NonNull View view) {
        rvDocuments = view.findViewById(R.id.rvDocuments);
        tvNoDocuments = view.findViewById(R.id.tvNoDocuments);
        // The layout manager is set here, ahead of the data, because a RecyclerView without one
        // lays out no rows.
        rvDocuments.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void showProfile(@NonNull ProfileModel.Data data) {
        // The order of these calls is the order of the rows. For example, a profile with only a
        // PAN and a GST image lists PAN, then GST.
        List<DocumentModel> documents = new ArrayList<>();
        addDocument(documents, "Document", data.documentFile);
        addDocument(documents, "Agreement", data.agreementFile);
        addDocument(documents, "Business image", data.businessImage);
        addDocument(documents, "Profile photo", data.profilePhoto);
        addDocument(documents, "PAN", data.panImage);
        addDocument(documents, "Aadhar", data.aadharImage);
        addDocument(documents, "FSSAI", data.fssaiImage);
        addDocument(documents, "GST", data.gstImage);
        addDocument(documents, "Driving license", data.drivingLicenseImage);
        addDocument(documents, "Voter Id", data.voterIdImage);

        rvDocuments.setAdapter(new DocumentItemAdapter(getContext(), documents));
        // Only the message's visibility changes; the RecyclerView stays visible, with no rows when
        // the list is empty.
        tvNoDocuments.setVisibility(documents.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static void addDocument(List<DocumentModel> documents, String name, String url) {
        // Null and empty URLs are skipped, so a label is listed only with a file.
        if (url != null && !url.isEmpty()) documents.add(new DocumentModel(name, url));
    }
}
