/*
 * Shows a beat plan as a vertical timeline, one row per BeatPlanData with a date badge of weekday,
 * day and month, plus the planned area and the remarks. Each bind parses the entry's plan date and
 * formats its parts with the device's default locale, and rows with no area read "Holiday". The
 * connector lines above and below each row's marker are hidden at the two ends of the list, so the
 * timeline starts at the first row and stops at the last.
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

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Model.ViewBeatPlanModel;
import com.google.android.material.card.MaterialCardView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ViewBeatPlanAdapter extends RecyclerView.Adapter<ViewBeatPlanAdapter.ViewHolder> {

    /**
     * Held by reference; position checks in binding use its current size, so the owner must notify
     * after changing it.
     */
    private final List<ViewBeatPlanModel.BeatPlanData> planEntries; // Data list
    private final Context context;
    private final SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat("EEE", Locale.getDefault());
    private final SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("dd", Locale.getDefault());
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());

    // Constructor
    public ViewBeatPlanAdapter(Context context, List<ViewBeatPlanModel.BeatPlanData> planEntries) {
        this.context = context;
        this.planEntries = planEntries;
    }

    @NonNull
    @Override
    public ViewBeatPlanAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sp_view_beat_plan_layout, parent, false);
        return new ViewBeatPlanAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewBeatPlanAdapter.ViewHolder holder, int position) {
        ViewBeatPlanModel.BeatPlanData entry = planEntries.get(position);


        // Date Parsing and Formatting
        Date date = null;
        try {
            // The plan date must be "yyyy-MM-dd". A null or unparseable date leaves date null, and
            // the three badge texts are emptied for this row.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            date = inputFormat.parse(entry.getPlan_date());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each badge part gets its own formatter, and the weekday and month abbreviations are
        // uppercased using the default locale.
        if (date != null) {
            // Formatting Day, Date, and Month
            holder.tvDayOfWeek.setText(new SimpleDateFormat("EEE", Locale.getDefault()).format(date).toUpperCase());
            holder.tvDayOfMonth.setText(new SimpleDateFormat("dd", Locale.getDefault()).format(date));
            holder.tvMonth.setText(new SimpleDateFormat("MMM", Locale.getDefault()).format(date).toUpperCase());
        } else {
            holder.tvDayOfWeek.setText("");
            holder.tvDayOfMonth.setText("");
            holder.tvMonth.setText("");
        }

        holder.tvComment.setText(entry.getRemarks());
        // A null area marks the day as a holiday in the display; otherwise the area's name is
        // shown.
        holder.tvArea.setText(entry.area != null ? entry.area.name : "Holiday");

        // Timeline ke liye vertical lines dikhayen ya chhupayein
        holder.timelineLineTop.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // Relies on planEntries.size() at bind time; after an append, the old last row needs
        // rebinding to show its bottom line again.
        holder.timelineLineBottom.setVisibility(position == planEntries.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Uses the same "yyyy-MM-dd" pattern as binding, but on failure, including a null string, it
     * returns a Date for the current moment instead of null.
     */
    private Date parseDate(String dateStr) {
        try {
            // Server format ke hisaab se parse karein
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            return sdf.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
            return new Date(); // Agar error aaye toh aaj ki date dikha do
        }
    }

    @Override
    public int getItemCount() {
        return planEntries.size();
    }

    // ViewHolder class for RecyclerView items
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The three date views form the badge, and tvArea and tvComment carry the plan details.
         */
        TextView tvDayOfWeek, tvDayOfMonth, tvMonth, tvArea, tvComment;
        MaterialCardView planCard;
        ImageView timelineCircle;
        /**
         * Connector segments above and below timelineCircle, toggled per row in onBindViewHolder.
         */
        View timelineLineTop, timelineLineBottom;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDayOfWeek = itemView.findViewById(R.id.tvDayOfWeek);
            tvDayOfMonth = itemView.findViewById(R.id.tvDayOfMonth);
            tvMonth = itemView.findViewById(R.id.tvMonth);
            tvArea = itemView.findViewById(R.id.tvArea);
            tvComment = itemView.findViewById(R.id.tvComment);
            timelineLineTop = itemView.findViewById(R.id.timelineLineTop);
            timelineLineBottom = itemView.findViewById(R.id.timelineLineBottom);
            timelineCircle = itemView.findViewById(R.id.timelineCircle);
            planCard = itemView.findViewById(R.id.planCard);

        }
    }
}
