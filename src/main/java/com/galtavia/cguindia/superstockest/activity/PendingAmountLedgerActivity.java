/*
 * Shows pending ledger rows from a fixed list built in memory, with a search box that filters them
 * as the user types. onCreate builds the list before the adapter and creates the adapter before
 * the search watcher, because the watcher calls adapter.filter on every text change.
 */
package com.galtavia.cguindia.superstockest.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.Adaptor.SSPendingLedgerAdaptor;
import com.galtavia.cguindia.superstockest.model.SSPendingLedgerModel;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

public class PendingAmountLedgerActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private EditText etSearch;
    private SSPendingLedgerAdaptor adapter;
    private List<SSPendingLedgerModel> ledgerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_amount_ledger);

        initViews();
        setupToolbar();
        // Rows are created in code rather than loaded, so the screen works offline and always
        // shows the same four entries.
        loadDummyData();
        setupRecyclerView();
        // Attached last, because its watcher calls the adapter, which is created only in
        // setupRecyclerView.
        setupSearch();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.pendingLedgerRecyclerView);
        etSearch = findViewById(R.id.etSearch);
    }

    private void setupToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void loadDummyData() {
        ledgerList = new ArrayList<>();
        ledgerList.add(new SSPendingLedgerModel("Rohan Mehta", 7500, 7500, 0));
        ledgerList.add(new SSPendingLedgerModel("Suresh Patel", 5000, 4500, 500));
        ledgerList.add(new SSPendingLedgerModel("Vikram Singh", 3500, 1500, 2000));
        ledgerList.add(new SSPendingLedgerModel("Shree Traders", 10000, 0, 10000));
    }

    private void setupRecyclerView() {
        adapter = new SSPendingLedgerAdaptor(this, ledgerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void setupSearch() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes the whole current text on each change, including the empty string when
                // the box is cleared. How matching works is left to the adapter.
                adapter.filter(s.toString());
            }
            @Override public void afterTextChanged(Editable s) {}
        });
    }
}
