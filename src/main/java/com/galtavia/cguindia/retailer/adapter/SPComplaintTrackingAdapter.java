/*
 * Shows the user's complaints as cards with an id, a date, a tidied subject, the message and a
 * colored status badge. The context is taken from the parent view in onCreateViewHolder, because
 * the constructor receives only the list. The status badge's background is chosen by matching the
 * lowercased status text.
 */
package com.galtavia.cguindia.retailer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.retailer.model.ComplaintTrackingModel;
import com.galtavia.cguindia.superstockest.model.MyComplaintModel;

import java.util.List;

public class SPComplaintTrackingAdapter extends RecyclerView.Adapter<SPComplaintTrackingAdapter.Holder> {

    private List<MyComplaintModel> list;
    private Context context;

    public SPComplaintTrackingAdapter(List<MyComplaintModel> list) {
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Set here because the constructor has no context; it is always set before any bind, since
        // binding needs a created holder.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.complaint_tracking_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MyComplaintModel item = list.get(position);

        holder.tvComplaintId.setText("Complain Id: " + item.getComplainId());
        holder.tvDate.setText(item.getCreatedAt());

        // Underscores become spaces and the first letter is capitalised; for example,
        // "late_delivery" becomes "Late delivery". A null or empty value passes through unchanged.
        String subject = item.getComplainType();
        if (subject != null && !subject.isEmpty()) {
            subject = subject.replace("_", " ");
            subject = subject.substring(0, 1).toUpperCase() + subject.substring(1);
        }
        holder.tvSubject.setText(subject);

        holder.tvDescription.setText("msg: " + item.getUserMessage());

        String status = item.getStatus();
        // The raw status text is shown as is; only the background depends on its value.
        holder.tvStatus.setText(status);

        // A null status keeps whatever background the recycled view already had.
        if (status != null) {
            // Matching is case-insensitive, so "RESOLVED" gets the approved background; any
            // unknown value falls back to the pending one.
            switch (status.toLowerCase()) {
                case "pending":
                    holder.tvStatus.setBackgroundResource(R.drawable.status_background_pending);
                    break;

                case "in_progress":
                    holder.tvStatus.setBackgroundResource(R.drawable.status_background_approved); // or create in_progress bg
                    break;

                case "resolved":
                    holder.tvStatus.setBackgroundResource(R.drawable.status_background_approved);
                    break;

                default:
                    holder.tvStatus.setBackgroundResource(R.drawable.status_background_pending);
            }
        }    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static because it holds only view references.
     */
    static class Holder extends RecyclerView.ViewHolder {

        TextView tvComplaintId, tvDate, tvSubject, tvDescription, tvStatus;

        public Holder(View itemView) {
            super(itemView);

            tvComplaintId = itemView.findViewById(R.id.tvComplaintId);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvSubject = itemView.findViewById(R.id.tvSubject);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvStatus = itemView.findViewById(R.id.tvStatus);
        }
    }

    /**
     * Callback contract for passing feedback text with a row position; it takes a
     * ComplaintTrackingModel rather than the MyComplaintModel the rows hold.
     */
    public interface ComplaintActionListener {
        void onFeedbackEntered(int position, ComplaintTrackingModel complaint, String feedbackText);

    }
}
