/*
 * Shows a list of invoices in a RecyclerView, filled from entries built in code rather than
 * fetched from a server. onCreate builds the list before creating the adapter, which receives that
 * list.
 */
package com.galtavia.cguindia.Distributor.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Distributor.adaptor.DisInvoiceAdapter;
import com.galtavia.cguindia.Distributor.model.DisInvoiceModel;

import java.util.ArrayList;
import java.util.List;

public class DistributorInvoiceActivity extends AppCompatActivity {
    private RecyclerView invoiceRecyclerView;
    private DisInvoiceAdapter invoiceAdapter;
    private List<DisInvoiceModel> invoiceList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssinvoice);
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());
        invoiceRecyclerView=findViewById(R.id.ssinvoicereccycler);
        invoiceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Must run before the adapter is created, since invoiceList is null until this call
        // assigns it.
        loadDummyInvoices();
        invoiceAdapter=new DisInvoiceAdapter(this,invoiceList);
        invoiceRecyclerView.setAdapter(invoiceAdapter);
    }
    private void loadDummyInvoices() {
        invoiceList = new ArrayList<>();

        // In each entry the last amount equals the sixth argument minus the seventh, e.g. 10000.0
        // - 5000.0 = 5000.0, and the fourth entry gives 20000.0 - 22481.6 = -2481.6.
        invoiceList.add(new DisInvoiceModel("Rohan Mehta", "9000000001", "Sample Town",
                "INV-001", "2025-08-15", 50498.5, 0.0, 50498.5));

        invoiceList.add(new DisInvoiceModel("Suresh Verma", "9000000002", "Main Rd. Sampleville",
                "INV-002", "2025-08-16", 10000.0, 5000.0, 5000.0));

        invoiceList.add(new DisInvoiceModel("Vikram Singh", "9000000003", "Example Nagar",
                "INV-003", "2025-08-17", 12500.0, 12500.0, 0.0));

        invoiceList.add(new DisInvoiceModel("Manoj Yadav", "9000000004", "Sample District",
                "INV-004", "2025-08-18", 20000.0, 22481.6, -2481.6));
    }
}
