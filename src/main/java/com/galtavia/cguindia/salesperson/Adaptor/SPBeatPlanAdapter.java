/*
 * Shows beat plans as read-only cards with month, year, title, summary and a status badge, and
 * opens ViewBeatPlanActivity with the tapped plan's details. All binding happens in
 * onBindViewHolder; the ViewHolder only looks up the views once per inflated row.
 */
package com.galtavia.cguindia.salesperson.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Model.SPBeatPlanModel;
import com.galtavia.cguindia.salesperson.activity.ViewBeatPlanActivity;

import java.util.List;

public class SPBeatPlanAdapter
        extends RecyclerView.Adapter<SPBeatPlanAdapter.ViewHolder> {

    private final Context context;
    private final List<SPBeatPlanModel> planList;

    public SPBeatPlanAdapter(Context context,
                             List<SPBeatPlanModel> planList) {

        this.context = context;
        this.planList = planList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                         int viewType) {

        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.spbeat_plan_layout,
                        parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,
                                 int position) {

        SPBeatPlanModel plan = planList.get(position);

        holder.tvMonth.setText(plan.getMonthName());
        holder.tvYear.setText(plan.getYear());
        holder.tvPlanTitle.setText(plan.getTitle());
        holder.tvPlanSummary.setText(plan.getSummary());
        holder.tvStatus.setText(plan.getStatus());

        // Only approved, in any letter case, gets the approved badge; every other status,
        // including null, shows the pending badge.
        if ("approved".equalsIgnoreCase(plan.getStatus())) {
            holder.tvStatus.setBackgroundResource(
                    R.drawable.status_background_approved);
        } else {
            holder.tvStatus.setBackgroundResource(
                    R.drawable.status_background_pending);
        }

        // A new listener replaces the previous one each time the row is bound, so a recycled view
        // opens the plan for the position it was last bound to.
        holder.itemView.setOnClickListener(v -> {

            // Taken from the position of this bind call. The plan is read from the list again at
            // tap time, so any in-place edits made to that element since binding are included.
            int pos = position;
            if (pos == RecyclerView.NO_POSITION) return;

            SPBeatPlanModel clickedPlan = planList.get(pos);

            Intent intent = new Intent(
                    context,
                    ViewBeatPlanActivity.class
            );

            // The title extra carries the plan's name and the date extra carries the full month
            // value, under the same keys MySPBeatPlanListAdapter sends to this activity.
            intent.putExtra("BEAT_PLAN_TITLE",
                    clickedPlan.getName());

            intent.putExtra("BEAT_PLAN_DATE",
                    clickedPlan.getMonth());

            intent.putExtra("USER_ID", clickedPlan.getUserId());

            intent.putExtra("BEAT_PLAN_STATUS",
                    clickedPlan.getStatus());

            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return planList.size();
    }

    /**
     * Holds view references found once per inflated row, so binding does not repeat the lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvYear;
        TextView tvMonth;
        TextView tvPlanTitle;
        TextView tvPlanSummary;
        TextView tvStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvYear = itemView.findViewById(R.id.tvYear);
            tvMonth = itemView.findViewById(R.id.tvMonth);
            tvPlanTitle = itemView.findViewById(R.id.tvPlanTitle);
            tvPlanSummary = itemView.findViewById(
                    R.id.tvPlanSummary);
            tvStatus = itemView.findViewById(R.id.tvStatus);
        }
    }
}
