/*
 * Shows each ExpenseData as a row with the date, from and to addresses, and TA, DA and total
 * amounts with a rupee sign. It also shows the remarks as the purpose and a bill image loaded with
 * Glide. The list is kept by reference and read at bind time.
 */
package com.galtavia.cguindia.salesperson.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Model.ExpenseData;

import java.util.List;

public class ExpenseAdapter extends RecyclerView.Adapter<ExpenseAdapter.ViewHolder> {

    Context context;
    List<ExpenseData> list;

    public ExpenseAdapter(Context context, List<ExpenseData> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_expense, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        ExpenseData model = list.get(position);

        // String concatenation turns a null field into the text "null" rather than failing.
        holder.txtDate.setText("Date: " + model.createdAt);
        holder.txtFromTo.setText("From: " + model.fromAddress + "   To: " + model.toAddress);
        holder.txtTA.setText("TA ₹" + model.taAmount);
        holder.txtDA.setText("DA ₹" + model.daAmount);
        holder.txtTotal.setText("₹" + model.totalAmount);
        holder.txtPurpose.setText("Purpose: " + model.remarks);

        // Glide shows the cgulogo drawable until the image loads. Loading into the same ImageView
        // replaces any earlier request for it, so a recycled row does not end up with a previous
        // row's bill.
        Glide.with(context)
                .load(model.expenseImage)
                .placeholder(R.drawable.cgulogo)
                .into(holder.imgBill);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtDate, txtFromTo, txtTA, txtDA, txtTotal, txtPurpose;
        ImageView imgBill;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Views are looked up once per holder, so binding only sets values.
            imgBill = itemView.findViewById(R.id.imgBill);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtFromTo = itemView.findViewById(R.id.txtFromTo);
            txtTA = itemView.findViewById(R.id.txtTA);
            txtDA = itemView.findViewById(R.id.txtDA);
            txtTotal = itemView.findViewById(R.id.txtTotal);
            txtPurpose = itemView.findViewById(R.id.txtPurpose);
        }
    }
}
