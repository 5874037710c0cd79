/*
 * Shows sales-person beat plans as rows with a name, month, mobile number and status, and gives
 * rows whose status is Pending buttons to open, approve or reject the plan. onBindViewHolder
 * passes each plan to ViewHolder.bind, which picks the status badge and whether the buttons show.
 * Approve and Reject both call updateStatus. It reads the saved auth token and sends the user id,
 * the year-month part of the plan month and the new status through ApiService. On a successful
 * reply it updates the model and rebinds the row. The adapter keeps the caller's list by
 * reference, so any change the caller makes to that list must be followed by a notify call.
 */
package com.galtavia.cguindia.salesperson.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Model.MySPBeatPlanModel;
import com.galtavia.cguindia.salesperson.Model.SPBeatPlanModel;
import com.galtavia.cguindia.salesperson.activity.ViewBeatPlanActivity;
import com.google.android.material.button.MaterialButton;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MySPBeatPlanListAdapter
        extends RecyclerView.Adapter<MySPBeatPlanListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly, and updateStatus
     * changes the status of its elements in place.
     */
    private final List<SPBeatPlanModel> planList;

    public MySPBeatPlanListAdapter(Context context,
                                   List<SPBeatPlanModel> planList) {

        this.context = context;
        this.planList = planList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                         int viewType) {

        // Inflated with attachToRoot false so the parent's layout params apply while RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_sales_person_beat_plan,
                        parent,
                        false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,
                                 int position) {

        SPBeatPlanModel plan = planList.get(position);
        holder.bind(plan);
    }

    @Override
    public int getItemCount() {
        return planList.size();
    }

    /**
     * Non-static so its click handlers and updateStatus can use the adapter's context and call
     * notifyItemChanged.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvSalespersonName;
        TextView tvDate;
        TextView tvStatus;
        LinearLayout buttonLayout;
        MaterialButton btnViewEdit;
        MaterialButton btnApprove;
        MaterialButton btnReject;
        TextView tvMobile_saleBeat;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);

            tvSalespersonName =
                    itemView.findViewById(R.id.tvSalespersonName);

            tvDate =
                    itemView.findViewById(R.id.tvDate);

            tvStatus =
                    itemView.findViewById(R.id.tvStatus);

            buttonLayout =
                    itemView.findViewById(R.id.buttonLayout);

            btnViewEdit =
                    itemView.findViewById(R.id.spbeatplanbtnViewEdit);

            btnApprove =
                    itemView.findViewById(R.id.spbeatplanbtnApprove);

            btnReject =
                    itemView.findViewById(R.id.spbeatplanbtnReject);

            tvMobile_saleBeat = itemView.findViewById(R.id.tvMobile_saleBeat);
        }

        void bind(SPBeatPlanModel plan) {

            tvSalespersonName.setText(plan.getName());

            tvDate.setText("Date" + plan.getMonth());

            tvStatus.setText(plan.getStatus());
            tvMobile_saleBeat.setText("Mobile" + plan.getMobile());

            // Captured here for the View/Edit intent, whose title is this name followed by " Beat
            // Plan".
            String name = plan.getName();

            // Status is compared case-insensitively. Pending shows the action buttons, Approved
            // shows the approved badge, and anything else, including null or rejected, gets the
            // rejected badge with the buttons hidden.
            if ("Pending".equalsIgnoreCase(plan.getStatus())) {

                tvStatus.setBackgroundResource(
                        R.drawable.status_background_pending);

                buttonLayout.setVisibility(View.VISIBLE);

                // Listeners are set only when the row is Pending; the other branches hide
                // buttonLayout rather than clearing them.
                btnViewEdit.setOnClickListener(v -> {

                    Intent intent =
                            new Intent(context,
                                    ViewBeatPlanActivity.class);

                    intent.putExtra(
                            "BEAT_PLAN_TITLE",
                            name + " Beat Plan"
                    );
                    // The full month value goes to the detail screen; only updateStatus trims it
                    // to year-month.
                    intent.putExtra("BEAT_PLAN_DATE", plan.getMonth());
                    intent.putExtra("BEAT_PLAN_STATUS", plan.getStatus());
                    intent.putExtra("USER_ID", plan.getUserId());

                    context.startActivity(intent);
                });

                btnApprove.setOnClickListener(v -> {

                    // The position is read at tap time rather than bind time. NO_POSITION means
                    // the row is being removed or is not yet laid out, and in that case no request
                    // is sent.
                    int pos = getAdapterPosition();

                    if (pos != RecyclerView.NO_POSITION) {

                        // Status values are sent in lower case and stored as they are after
                        // success. bind still matches them because all its comparisons ignore
                        // case.
                        updateStatus(
                                plan,
                                "approved",
                                pos
                        );
                    }
                });

                btnReject.setOnClickListener(v -> {

                    int pos = getAdapterPosition();

                    if (pos != RecyclerView.NO_POSITION) {

                        updateStatus(
                                plan,
                                "rejected",
                                pos
                        );
                    }
                });

            } else if ("Approved".equalsIgnoreCase(plan.getStatus())) {

                tvStatus.setBackgroundResource(
                        R.drawable.status_background_approved);

                buttonLayout.setVisibility(View.GONE);

            } else {

                tvStatus.setBackgroundResource(
                        R.drawable.status_background_rejected);

                buttonLayout.setVisibility(View.GONE);
            }
        }

        // Returns the "yyyy-MM" part of the plan date, or "" if too short
        private String extractYearMonth(String planDate) {

            // Null, or any string under seven characters such as a six-character value, returns an
            // empty string. Anything longer keeps its first seven characters, whatever they are.
            if (planDate == null || planDate.length() < 7)
                return "";

            // "2026-02" from "2026-02-06"
            return planDate.substring(0, 7);
        }

        /**
         * Sends one status change for the plan's user and month, and reports the outcome by toast.
         * It never changes the list size, only the status of the given plan.
         */
        private void updateStatus(SPBeatPlanModel plan,
                                  String status,
                                  int position) {

            // Reads the token saved under auth_token in cgu_prefs. A missing entry yields an empty
            // string, which the next check catches, stopping before any request is made.
            String token =
                    context.getSharedPreferences(
                                    "cgu_prefs",
                                    Context.MODE_PRIVATE)
                            .getString("auth_token", "");

            if (token.isEmpty()) {

                Toast.makeText(
                        context,
                        "Token missing",
                        Toast.LENGTH_SHORT
                ).show();

                return;
            }

            String bearerToken = "Bearer " + token;

            // A service proxy is created for each call from ApiClient's Retrofit client.
            ApiService api =
                    ApiClient.getClient(context)
                            .create(ApiService.class);

            // The same user type is sent with every request from this adapter.
            String userType = "sales_person";

            int userId = plan.getUserId();

            // A month value of seven or more characters sends its first seven; a short or null one
            // sends an empty month.
            String selectedMonth =
                    extractYearMonth(plan.getMonth());

            api.updateBeatPlanStatus(
                            bearerToken,
                            userType,
                            String.valueOf(userId),
                            selectedMonth,
                            status
                    )
                    .enqueue(new Callback<MySPBeatPlanModel>() {

                        @Override
                        public void onResponse(
                                Call<MySPBeatPlanModel> call,
                                Response<MySPBeatPlanModel> response) {

                            // Success needs both a 2xx code and a parsed body. A 2xx reply with an
                            // empty body falls to the failure toast showing that code.
                            if (response.isSuccessful()
                                    && response.body() != null) {

                                Toast.makeText(
                                        context,
                                        "Status Updated Successfully",
                                        Toast.LENGTH_SHORT
                                ).show();

                                // Rebinds the row at the position captured when the button was
                                // tapped, with the new status once the server took it.
                                if (response.body().isStatus()) plan.setStatus(status);
                                // Runs even when isStatus is false, in which case the row is
                                // redrawn with its unchanged status.
                                notifyItemChanged(position);

                            } else {

                                // Non-2xx replies show only the HTTP status code and leave the
                                // model untouched.
                                Toast.makeText(
                                        context,
                                        "Update Failed : " + response.code(),
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                        }

                        @Override
                        public void onFailure(
                                Call<MySPBeatPlanModel> call,
                                Throwable t) {

                            // Network or conversion errors show the exception message and leave
                            // the row as it was.
                            Toast.makeText(
                                    context,
                                    t.getMessage(),
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    });
        }
    }
}
