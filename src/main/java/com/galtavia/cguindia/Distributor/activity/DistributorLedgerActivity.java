/*
 * Sets up a ledger screen with a back arrow and a vertical RecyclerView of LedgerModel rows. No
 * request or list building happens here; the RecyclerView receives whatever the adapter field
 * holds at this point.
 */
package com.galtavia.cguindia.Distributor.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.Adaptor.LedgerAdapter;
import com.galtavia.cguindia.superstockest.model.LedgerModel;

import java.util.List;

public class DistributorLedgerActivity extends AppCompatActivity {
    private List<LedgerModel> ledgerEntryList;
    private RecyclerView recyclerView;
    private LedgerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ledger);
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());
        recyclerView = findViewById(R.id.ssledgerreccycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Attached after the layout manager, which the RecyclerView needs to lay out its rows.
        recyclerView.setAdapter(adapter);

    }
}
