/*
 * Shows a fixed, in-code list of five distributor ledger entries in a vertical RecyclerView, with
 * no network or storage access. onCreate inflates the layout, wires the back arrow to the normal
 * back action, then builds the list before creating the adapter, because the adapter receives the
 * list reference when it is constructed.
 */
package com.galtavia.cguindia.superstockest.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.Adaptor.DistributorLedgerAdapter;
import com.galtavia.cguindia.superstockest.model.DistributorLedgerModel;

import java.util.ArrayList;
import java.util.List;

public class AmountLedgerforDistributerActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private DistributorLedgerAdapter adapter;
    private List<DistributorLedgerModel> ledgerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amount_ledgerfor_distributer);
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());

        recyclerView = findViewById(R.id.ssamountdistibutorreccycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Must run before the adapter is created below; otherwise ledgerList is still null when it
        // is passed to DistributorLedgerAdapter.
        loadDummyData();

        adapter = new DistributorLedgerAdapter(this, ledgerList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Assigns a new list on each call; every entry passes a name, a phone string and two amounts
     * to the model constructor, in that order.
     */
    private void loadDummyData() {
        ledgerList = new ArrayList<>();
        ledgerList.add(new DistributorLedgerModel(
                "DEMO PARTY ONE",
                "9000000001",
                28000, 14000));

        ledgerList.add(new DistributorLedgerModel(
                "DEMO PARTY TWO",
                "9000000002",
                100000, 80000));

        ledgerList.add(new DistributorLedgerModel(
                "DEMO PARTY THREE",
                "9000000003",
                40000, 10000));

        ledgerList.add(new DistributorLedgerModel(
                "Demo party four",
                "9000000004",
                25462, 24500));

        ledgerList.add(new DistributorLedgerModel(
                "DEMO PARTY FIVE",
                "9000000005",
                38700, 8000));
    }
}
