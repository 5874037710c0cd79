/*
 * Shows a list of invoices as RecyclerView rows, inflating one invoice_layout per row. The
 * caller's list is kept by reference, so row count and binding read whatever the list holds when
 * RecyclerView asks, and the caller has to notify the adapter after changing it. Each bind formats
 * the three amounts as Indian-locale currency and colours the remaining amount by its sign. The
 * holder wires the view button once, and the button looks up its invoice by the adapter position
 * at click time.
 */
package com.galtavia.cguindia.superstockest.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.model.InvoiceModel;
import com.google.android.material.button.MaterialButton;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    /**
     * Used to inflate rows, resolve colour resources and show toasts, so it has to outlive the
     * adapter's use.
     */
    private Context context;
    private List<InvoiceModel> invoiceList;

    public InvoiceAdapter(Context context, List<InvoiceModel> list) {
        this.context = context;
        this.invoiceList = list;
    }

    @NonNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout params of the row root apply.
        View view = LayoutInflater.from(context).inflate(R.layout.invoice_layout, parent, false);
        return new InvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {
        InvoiceModel invoice = invoiceList.get(position);
        // The en-IN currency format uses Indian digit grouping, so an amount of 125000.5 is shown
        // as ₹1,25,000.50.
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

        holder.tvCustomerName.setText(invoice.getCustomerName());
        holder.tvMobile.setText("Mobile: " + invoice.getMobileNumber());
        holder.tvAddress.setText("Address: " + invoice.getAddress());
        holder.tvInvoiceNumber.setText("Invoice No.: " + invoice.getInvoiceNumber());
        holder.tvDate.setText("Date: " + invoice.getDate());
        holder.tvTotalAmount.setText(currencyFormatter.format(invoice.getTotalAmount()));
        holder.tvPaidAmount.setText(currencyFormatter.format(invoice.getPaidAmount()));
        holder.tvRemainingAmount.setText(currencyFormatter.format(invoice.getRemainingAmount()));
        // A remaining amount above zero is shown in red, and zero or less in green. Both branches
        // set a colour because a recycled holder would otherwise keep the colour of the row it
        // showed before.
        if (invoice.getRemainingAmount() > 0) {
            holder.tvRemainingAmount.setTextColor(ContextCompat.getColor(context, R.color.red_negative_balance));
        } else {
            holder.tvRemainingAmount.setTextColor(ContextCompat.getColor(context, R.color.green_positive_balance));
        }
    }

    @Override
    public int getItemCount() {
        return invoiceList.size();
    }

    /**
     * The holder is non-static so its click listener can reach invoiceList and context of the
     * enclosing adapter.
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
            // The listener is attached once per holder rather than on every bind, so it reads the
            // row's current position when clicked instead of holding a stale one.
            btnViewInvoice.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // NO_POSITION is returned while the row is being removed or a layout is pending,
                // and skipping it avoids indexing the list with -1.
                if (position != RecyclerView.NO_POSITION) {
                    InvoiceModel clickedInvoice = invoiceList.get(position);
                    Toast.makeText(context, "Viewing invoice: " + clickedInvoice.getInvoiceNumber(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
