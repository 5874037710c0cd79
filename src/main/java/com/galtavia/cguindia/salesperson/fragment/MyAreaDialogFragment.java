/*
 * Shows a dialog that lists the areas under one salesperson and lets the user filter them by typed
 * text. newInstance stores the salesperson id, area id and area name as fragment arguments.
 * onCreateDialog shows the name, binds the search box and close button, then starts an
 * asynchronous request keyed by the salesperson id. When a successful reply arrives, each returned
 * entry's area object is gathered into areaList and a new adapter is attached to the list. Search
 * text is handed to that adapter, so nothing is filtered until the reply has arrived.
 */
package com.galtavia.cguindia.salesperson.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.AreaListAdaptor;
import com.galtavia.cguindia.salesperson.Model.MySalesPersonData;
import com.galtavia.cguindia.salesperson.Model.SPMySalePersonResponse;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAreaDialogFragment extends DialogFragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and the readers below; changing the
     * key on one side only would make the readers fall back to null or 0.
     */
    private static final String ARG_SALESPERSON_ID = "salesperson_id";
    private static final String ARG_AREA_ID = "area_id";
    private static final String ARG_AREA_NAME = "area_name";
    private ImageButton btnClose;

    /**
     * Refilled only in the success callback, where it is cleared first, so a second reply replaces
     * the areas instead of appending to them.
     */
    private List<MySalesPersonData.Area> areaList = new ArrayList<>();
    /**
     * Stays null until the first successful reply, which is why the search watcher checks for
     * null.
     */
    private AreaListAdaptor adapter;
    private RecyclerView rvAreaList;

    private TextInputEditText etSearchArea;

    /**
     * The values travel in the arguments Bundle rather than in fields, so a dialog recreated by
     * the fragment manager still has them.
     */
    public static MyAreaDialogFragment newInstance(int salesPersonId, int areaId, String areaName) {
        MyAreaDialogFragment fragment = new MyAreaDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SALESPERSON_ID, salesPersonId);
        args.putInt(ARG_AREA_ID, areaId);
        args.putString(ARG_AREA_NAME, areaName);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        LayoutInflater inflater = requireActivity().getLayoutInflater();

        // Inflated with a null parent because the builder's setView, further down, is what places
        // the view in the dialog.
        View dialogView = inflater.inflate(R.layout.my_area_list_dialog, null);

        TextView tvAreaName = dialogView.findViewById(R.id.tvAreaName_SALE);

        if (getArguments() != null) {
            String areaName = getArguments().getString(ARG_AREA_NAME);
            tvAreaName.setText(areaName);
        }

        etSearchArea = dialogView.findViewById(R.id.etSearchArea);

        btnClose = dialogView.findViewById(R.id.btnClose);
        rvAreaList = dialogView.findViewById(R.id.rvAreaList);
        rvAreaList.setLayoutManager(new LinearLayoutManager(requireContext()));

        // These use the views found above, so they must stay after the findViewById calls; the
        // request is only queued here, and its reply is handled later in the callback.
        setupSearch();
        setupCloseButton();
        getAreaListFromApi();


        builder.setView(dialogView);

        Dialog dialog = builder.create();

        // A transparent window background lets the layout's own background and shape show instead
        // of the dialog's default frame.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    private void setupCloseButton() {
        // Dismissing through the fragment also makes the fragment manager drop this dialog.
        btnClose.setOnClickListener(v -> dismiss());
    }

    private void getAreaListFromApi() {
        if (getArguments() == null) {
            Toast.makeText(getContext(), "Sales Person ID missing", Toast.LENGTH_SHORT).show();
            return;
        }
        // Token lena
        SharedPreferences prefs = requireContext().getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        // With no saved token the empty default is used, so the header is just "Bearer " and the
        // request is still sent.
        String token = prefs.getString("auth_token", "");   // exact key
        // Falls back to 0 only if the key is absent; newInstance always writes it.
        int salesPersonId = getArguments().getInt(ARG_SALESPERSON_ID, 0);

        ApiService apiService = ApiClient.getClient(getContext()).create(ApiService.class);

        // Sends the bearer header, the fixed role string "sales_person" and the id as text, e.g.
        // id 42 is sent as "42".
        Call<SPMySalePersonResponse> call = apiService.getMySalesPerson(
                "Bearer " + token,
                "sales_person",
                String.valueOf(salesPersonId)
        );

        call.enqueue(new Callback<SPMySalePersonResponse>() {
            @Override
            public void onResponse(Call<SPMySalePersonResponse> call, Response<SPMySalePersonResponse> response) {

                // The dialog may have been closed before the reply came.
                if (!isAdded()) return;

                // The body's status flag must also be true; an HTTP success whose status is false
                // still ends in "Response Failed".
                if (response.isSuccessful() && response.body() != null && response.body().status) {

                    areaList.clear();

                    for (MySalesPersonData person : response.body().data) {

                        //  Null safety (optional but recommended)
                        if (person.getArea_id() != null) {
                            // Entries with no area are skipped, e.g. three entries where one has a
                            // null area give two rows.
                            areaList.add(person.getArea_id());
                        }
                    }

                    // The adapter copies the list, so it is made once the areas are in.
                    adapter = new AreaListAdaptor(requireContext(), areaList);
                    rvAreaList.setAdapter(adapter);

                    // An empty result still gets an adapter, so the list shows no rows and the
                    // search watcher becomes active.
                    if (areaList.isEmpty()) {
                        Toast.makeText(getContext(), "No Area Found", Toast.LENGTH_SHORT).show();
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    Toast.makeText(getContext(), "Response Failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SPMySalePersonResponse> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getContext(), "API Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void setupSearch() {

        etSearchArea.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Text typed before the adapter exists is not replayed later, so filtering starts
                // only with the next edit after the reply.
                if (adapter != null) {
                    adapter.filter(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

    }

}
