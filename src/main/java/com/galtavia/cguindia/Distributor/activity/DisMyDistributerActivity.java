/*
 * Lists distributors from a fixed in-memory set of six entries instead of a server call. onCreate
 * sets the back arrow, gives the list a vertical layout, fills the list, then binds it to the
 * adapter.
 */
package com.galtavia.cguindia.Distributor.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Distributor.adaptor.disMyDistributerListAdapter;
import com.galtavia.cguindia.Distributor.model.disMyDistributerListModel;
import com.galtavia.cguindia.R;

import java.util.ArrayList;
import java.util.List;

public class DisMyDistributerActivity extends AppCompatActivity {

    private RecyclerView distributorRecyclerView;
    private disMyDistributerListAdapter distributorAdapter;
    private List<disMyDistributerListModel> distributorList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssdistributor);

        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());

        distributorRecyclerView = findViewById(R.id.ssdistibutorreccycler);
        distributorRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Dummy Data
        loadDummyData();

        // distributorList is created only inside loadDummyData, so that call must run before this
        // constructor or the adapter would receive null.
        distributorAdapter = new disMyDistributerListAdapter(this, distributorList);
        distributorRecyclerView.setAdapter(distributorAdapter);
    }

    private void loadDummyData() {
        distributorList = new ArrayList<>();

        // Arguments are strings in the order the model's constructor takes them; the last two are
        // numeric text such as "0" or "50000".
        distributorList.add(new disMyDistributerListModel("Ramesh Kumar Verma", "9000000001", "0", "50000"));
        distributorList.add(new disMyDistributerListModel("Kanpur Traders", "9876543210", "5000", "0"));
        distributorList.add(new disMyDistributerListModel("Lucknow Supplies", "8887776665", "0", "12342"));
        distributorList.add(new disMyDistributerListModel("Prayagraj Enterprises", "9998887776", "0", "34523"));
        distributorList.add(new disMyDistributerListModel("Agra Wholesalers", "7778889990", "12423", "0"));
        // This entry repeats the name and phone of the one above with both amounts "0", so the
        // list shows two rows for the same pair.
        distributorList.add(new disMyDistributerListModel("Agra Wholesalers", "7778889990", "0", "0"));
    }
}
