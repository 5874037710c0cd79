/*
 * Shows a fixed list of four sample invoices in a RecyclerView through InvoiceAdapter; nothing is
 * fetched. onCreate sets up the list view, builds the samples, then attaches the adapter.
 */
package com.galtavia.cguindia.superstockest.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.Adaptor.InvoiceAdapter;
import com.galtavia.cguindia.superstockest.model.InvoiceModel;

import java.util.ArrayList;
import java.util.List;

public class SSInvoiceActivity extends AppCompatActivity {

    private RecyclerView invoiceRecyclerView;
    private InvoiceAdapter invoiceAdapter;
    private List<InvoiceModel> invoiceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssinvoice);

        // Back button
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());

        // RecyclerView setup
        invoiceRecyclerView = findViewById(R.id.ssinvoicereccycler);
        invoiceRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Dummy data load
        loadDummyInvoices();

        // Adapter set
        invoiceAdapter = new InvoiceAdapter(this, invoiceList);
        // invoiceList is only assigned inside loadDummyInvoices, so the adapter has to be built
        // after that call or it would receive null.
        invoiceRecyclerView.setAdapter(invoiceAdapter);
    }

    // Dummy invoice data
    private void loadDummyInvoices() {
        // Each sample passes five text values followed by three amounts, where the third equals
        // the first minus the second, e.g. 10000.00 − 5000.00 = 5000.00.
        invoiceList = new ArrayList<>();
        invoiceList.add(new InvoiceModel(
                "Sample Customer One",
                "9000000001",
                "Sample Town A",
                "INV-001",
                "2025-08-15",
                50498.50,
                0.00,
                50498.50
        ));
        invoiceList.add(new InvoiceModel(
                "Sample Customer Two",
                "9000000002",
                "Sample Town B",
                "INV-002",
                "2025-08-16",
                10000.00,
                5000.00,
                5000.00
        ));

        invoiceList.add(new InvoiceModel(
                "Sample Customer Three",
                "9000000003",
                "Sample Town C",
                "INV-003",
                "2025-08-17",
                12500.00,
                12500.00,
                0.00
        ));

        // In the fourth sample the second amount exceeds the first, so the third is negative:
        // 20000.00 − 22481.60 = −2481.60, passed to the adapter as is.
        invoiceList.add(new InvoiceModel(
                "Sample Customer Four",
                "9000000004",
                "Sample Town D",
                "INV-004",
                "2025-08-18",
                20000.00,
                22481.60,
                -2481.60
        ));
    }
}
