/*
 * Shows invoices as cards in a RecyclerView. Each row is inflated from the invoice layout and
 * filled from one DisInvoiceModel: labelled customer and invoice details, three amounts in
 * Indian-rupee currency format, and the remaining amount coloured red while a balance is due and
 * green otherwise. The adapter keeps the caller's list by reference. It reads that list by
 * position both when binding and when a row's button is tapped, so changes to the list must be
 * followed by a notify call before the rows are redrawn.
 */
package com.galtavia.cguindia.Distributor.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Distributor.model.DisInvoiceModel;
import com.galtavia.cguindia.R;
import com.google.android.material.button.MaterialButton;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class DisInvoiceAdapter extends RecyclerView.Adapter<DisInvoiceAdapter.InvoiceViewHolder> {

    private Context context;
    /**
     * Held as given, not copied. The list's size sets the row count, and the button listener reads
     * items from it by position.
     */
    private List<DisInvoiceModel> invoiceList;

    public DisInvoiceAdapter(Context context, List<DisInvoiceModel> invoiceList) {
        this.context = context;
        this.invoiceList = invoiceList;
    }

    @NonNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.invoice_layout, parent, false);
        return new InvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {
        DisInvoiceModel invoice = invoiceList.get(position);
        // A formatter is built on every bind. The en-IN locale gives the rupee sign and Indian
        // digit grouping, so 150000 is shown as 1,50,000 with two decimal places.
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

        holder.tvCustomerName.setText(invoice.getCustomerName());
        holder.tvMobile.setText("Mobile: " + invoice.getMobileNumber());
        holder.tvAddress.setText("Address: " + invoice.getAddress());
        holder.tvInvoiceNumber.setText("Invoice No.: " + invoice.getInvoiceNumber());
        holder.tvDate.setText("Date: " + invoice.getDate());

        // Formatting amounts as currency
        holder.tvTotalAmount.setText(currencyFormat.format(invoice.getTotalAmount()));
        holder.tvPaidAmount.setText(currencyFormat.format(invoice.getPaidAmount()));
        holder.tvRemainingAmount.setText(currencyFormat.format(invoice.getRemainingAmount()));

        // Highlight remaining amount if it's positive (i.e., due)
        if (invoice.getRemainingAmount() > 0) {
            // Both branches set a colour because row views are recycled. Without the else, a paid
            // row could keep the red set for an earlier due invoice.
            holder.tvRemainingAmount.setTextColor(ContextCompat.getColor(context, R.color.red_negative_balance));
        } else {
            // Reached for a remaining amount of 0 or below, so a fully paid invoice (remaining 0)
            // and an overpaid one (remaining -50) both show green.
            holder.tvRemainingAmount.setTextColor(ContextCompat.getColor(context, R.color.green_positive_balance));
        }
    }

    @Override
    public int getItemCount() {
        return invoiceList.size();
    }

    /**
     * Non-static so that the button listener can reach the adapter's invoiceList and context.
     */
    class InvoiceViewHolder extends RecyclerView.ViewHolder {
        TextView tvCustomerName, tvMobile, tvAddress, tvInvoiceNumber, tvDate;
        TextView tvTotalAmount, tvPaidAmount, tvRemainingAmount;
        MaterialButton btnViewInvoice;

        public InvoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvInvoiceNumber = itemView.findViewById(R.id.tvInvoiceNumber);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvPaidAmount = itemView.findViewById(R.id.tvPaidAmount);
            tvRemainingAmount = itemView.findViewById(R.id.tvRemainingAmount);
            btnViewInvoice = itemView.findViewById(R.id.btnViewInvoice);

            // Set once per holder, not per bind, so it looks up the row's current position on each
            // tap instead of holding on to one model.
            btnViewInvoice.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // getAdapterPosition returns NO_POSITION while a row is being removed or before
                // the layout catches up with a data change. The tap is then ignored, so
                // invoiceList.get is never called with -1.
                if (position != RecyclerView.NO_POSITION) {
                    DisInvoiceModel clickedInvoice = invoiceList.get(position);
                    Toast.makeText(context, "Viewing invoice: " + clickedInvoice.getInvoiceNumber(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
