/*
 * Screen showing invoices in a list through the distributor invoice adapter; its rows come from
 * four entries built in code, with no network call.
 */
package com.galtavia.cguindia.retailer.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Distributor.adaptor.DisInvoiceAdapter;
import com.galtavia.cguindia.Distributor.model.DisInvoiceModel;
import com.galtavia.cguindia.R;

import java.util.ArrayList;
import java.util.List;

public class RetailerInvoiceActivity extends AppCompatActivity {

    private RecyclerView invoiceRecyclerView;
    private DisInvoiceAdapter invoiceAdapter;
    private List<DisInvoiceModel> invoiceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssinvoice);

        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());

        invoiceRecyclerView = findViewById(R.id.ssinvoicereccycler);
        invoiceRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The list must be built before the adapter is created, because loadDummyInvoices assigns
        // invoiceList and the adapter takes that reference.
        loadDummyInvoices();
        invoiceAdapter = new DisInvoiceAdapter(this, invoiceList);
        invoiceRecyclerView.setAdapter(invoiceAdapter);

    }


    private void loadDummyInvoices() {
        invoiceList = new ArrayList<>();
        // In each row, the last amount equals the first minus the second, e.g. 20000.00 - 22481.60
        // = -2481.60 in the fourth row, so it can go negative.
        invoiceList.add(new DisInvoiceModel("Sample Dealer One", "0000000001", "Sample Town One", "INV-001", "2025-08-15", 50498.50, 0.00, 50498.50));
        invoiceList.add(new DisInvoiceModel("Sample Dealer Two", "0000000002", "Sample Town Two", "INV-002", "2025-08-16", 10000.00, 5000.00, 5000.00));
        invoiceList.add(new DisInvoiceModel("Sample Dealer Three", "0000000003", "Sample Town Three", "INV-003", "2025-08-17", 12500.00, 12500.00, 0.00));
        invoiceList.add(new DisInvoiceModel("Sample Dealer Four", "0000000004", "Sample Town Four", "INV-004", "2025-08-18", 20000.00, 22481.60, -2481.60));

    }
}
