/*
 * Sets up the ledger screen: inflates its layout, makes the back arrow act like the system back
 * action, and gives the RecyclerView a layout manager.
 */
package com.galtavia.cguindia.retailer.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.Adaptor.LedgerAdapter;
import com.galtavia.cguindia.superstockest.model.LedgerModel;

import java.util.List;

public class RetailerLedgerActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LedgerAdapter adapter;
    private List<LedgerModel> ledgerEntryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ledger);

        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());

        recyclerView = findViewById(R.id.ssledgerreccycler);
        // A LinearLayoutManager built with only a context lays rows out vertically, in order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


}
