/*
 * Lists complaints with type, status and a formatted creation time. Tapping a row opens a detail
 * dialog, and open complaints can be closed or rejected with a required message. onBindViewHolder
 * fills the row through ViewHolder.bind, wires the buttons, and resets the message area, so every
 * bind starts with the input hidden and empty. Update Status reveals the message field and the
 * accept and reject buttons. Either button calls callUpdateApi, which posts the id, status and
 * message; on success it updates the matching model, rebinds the row and hides the controls. The
 * two date formatters are fields of the adapter, shared by every row it binds.
 */
package com.galtavia.cguindia.salesperson.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Model.DistributorResponseModel;
import com.galtavia.cguindia.salesperson.Model.MyComplaintResponse;
import com.galtavia.cguindia.salesperson.fragment.ComplaintDialogFragment;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SPComplaintAdapter
        extends RecyclerView.Adapter<SPComplaintAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference and may be null, which getItemCount guards against. callUpdateApi changes
     * the status of its elements in place.
     */
    private final List<MyComplaintResponse.ComplaintData> complaintList;

    /**
     * Rebuilt from saved preferences on every update call; no other shown code reads it.
     */
    private String bearerToken = "";

    /**
     * Parses the server's created_at value. Any value not in exactly this pattern throws, and bind
     * then falls back to the raw text.
     */
    private final SimpleDateFormat apiDateFormat =
            new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault());

    /**
     * Display pattern with a twelve-hour clock and an AM/PM marker in the device locale.
     */
    private final SimpleDateFormat uiDateFormat =
            new SimpleDateFormat(
                    "dd MMM yyyy, hh:mm a",
                    Locale.getDefault());

    public SPComplaintAdapter(
            Context context,
            List<MyComplaintResponse.ComplaintData> complaintList) {

        this.context = context;
        this.complaintList = complaintList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_complaints,
                        parent,
                        false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            @NonNull ViewHolder holder,
            int position) {

        MyComplaintResponse.ComplaintData complaint =
                complaintList.get(position);

        // Text and badge are set first. The listeners are then reattached so a recycled holder
        // acts on this row's complaint.
        holder.bind(complaint);

        // Only reveals the message field and action row; nothing is sent until Accept or Reject is
        // pressed.
        holder.btnUpdateStatus.setOnClickListener(v -> {
            holder.etMessage.setVisibility(View.VISIBLE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
        });

        // The message is read and trimmed when the button is pressed, so whitespace-only input
        // counts as empty and callUpdateApi refuses it.
        holder.btnReject.setOnClickListener(v ->
                callUpdateApi(
                        complaint.getId(),
                        "rejected",
                        holder.etMessage.getText().toString().trim(),
                        holder));

        // Accept sends the status value closed. bind has no closed case, so such rows get the
        // final else background.
        holder.btnAccept.setOnClickListener(v ->
                callUpdateApi(
                        complaint.getId(),
                        "closed",
                        holder.etMessage.getText().toString().trim(),
                        holder));

        // ---------------- HIDE BUTTON IF ALREADY CLOSED/REJECTED ----------------
        if (complaint.getStatus() != null &&
                (complaint.getStatus().equalsIgnoreCase("closed") ||
                        complaint.getStatus().equalsIgnoreCase("rejected"))) {

            // Closed or rejected complaints, in any letter case, cannot be updated again; a null
            // status keeps the button visible.
            holder.btnUpdateStatus.setVisibility(View.GONE);
        } else {
            holder.btnUpdateStatus.setVisibility(View.VISIBLE);
        }
        // Reset on every bind, after the buttons are wired, so a recycled holder never shows
        // another row's typed message or open controls.
        holder.etMessage.setVisibility(View.GONE);
        holder.etMessage.setText("");
        holder.buttonLayout.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return complaintList == null
                ? 0
                : complaintList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvComplaintTitle;
        TextView tvStatus;
        TextView tvAreaName;
        TextView tvCityName;
        TextView tvDate;
        ImageView ivIcon;
        Button btnUpdateStatus;
        LinearLayout buttonLayout;
        Button btnAccept;
        Button btnReject;
        EditText etMessage;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvComplaintTitle =
                    itemView.findViewById(R.id.tvComplaintTitle);
            tvStatus =
                    itemView.findViewById(R.id.tvStatus);
            tvAreaName =
                    itemView.findViewById(R.id.tvAreaName);
            tvCityName =
                    itemView.findViewById(R.id.tvCityName);
            btnUpdateStatus =
                    itemView.findViewById(R.id.btnUpdateStatus);
            tvDate =
                    itemView.findViewById(R.id.tvDate);
            ivIcon =
                    itemView.findViewById(R.id.ivIcon);
            etMessage =
                    itemView.findViewById(R.id.etMessage);
            buttonLayout =
                    itemView.findViewById(R.id.buttonLayout);
            btnAccept =
                    itemView.findViewById(R.id.btnAccept);
            btnReject =
                    itemView.findViewById(R.id.btnReject);
        }

        void bind(MyComplaintResponse.ComplaintData complaint) {

            tvComplaintTitle.setText(complaint.getComplain_type());
            tvStatus.setText(complaint.getStatus());

            // ---------------- DATE ----------------
            try {
                // A null or malformed created_at throws inside parse; the exception is caught and
                // the raw string is shown instead.
                java.util.Date parsedDate =
                        apiDateFormat.parse(complaint.getCreated_at());

                tvDate.setText(
                        uiDateFormat.format(parsedDate));

            } catch (Exception e) {
                tvDate.setText(complaint.getCreated_at());
            }

            // ---------------- AREA CITY ----------------
            tvAreaName.setVisibility(View.GONE);
            // Area and city views are always hidden here; no data is bound to them.
            tvCityName.setVisibility(View.GONE);

            // ---------------- STATUS BACKGROUND ----------------
            String status = complaint.getStatus();

            // Null-safe status match: pending and approved get their own backgrounds, and anything
            // else, including closed and null, gets the rejected one.
            if (status != null && status.equalsIgnoreCase("pending")) {
                tvStatus.setBackgroundResource(
                        R.drawable.status_background_pending);

            } else if (status != null &&
                    status.equalsIgnoreCase("approved")) {

                tvStatus.setBackgroundResource(
                        R.drawable.status_background_approved);

            } else {

                tvStatus.setBackgroundResource(
                        R.drawable.status_background_rejected);
            }

            itemView.setOnClickListener(v -> {

                // The dialog opens only when the context is an AppCompatActivity; with any other
                // context the tap does nothing.
                if (context instanceof AppCompatActivity) {

                    // Added with commitAllowingStateLoss, so a tap after the activity has saved
                    // its state does not throw, though the dialog may be lost if the activity is
                    // later restored.
                    ComplaintDialogFragment dialog =
                            ComplaintDialogFragment.newInstance(

                                    complaint.getComplain_type(),
                                    complaint.getStatus(),
                                    complaint.getName(),
                                    complaint.getSubject(),
                                    complaint.getCreated_at(),
                                    complaint.getUser_message()
                            );

                    ((AppCompatActivity) context)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .add(dialog, "ComplaintDialog")
                            .commitAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Checks the message, builds the request body and sends it asynchronously. The holder is used
     * afterwards to rebind the row and hide the controls.
     */
    private void callUpdateApi(
            int complaintId,
            String status,
            String message,
            ViewHolder holder) {

        // An empty message stops here with a toast, and no request is sent.
        if (message.isEmpty()) {
            Toast.makeText(context,
                    "Message required",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Reads the stored auth token with a null default and prefixes it with Bearer.
        String token =
                context.getSharedPreferences(
                                "cgu_prefs",
                                Context.MODE_PRIVATE)
                        .getString("auth_token", null);

        bearerToken = "Bearer " + token;

        // An untyped map lets the integer id and the string fields share one request body.
        Map<String, Object> body =
                new HashMap<>();

        body.put("id", complaintId);
        body.put("status", status);
        body.put("message", message);

        ApiService apiService =
                ApiClient.getClient(context)
                        .create(ApiService.class);

        Call<DistributorResponseModel> call =
                apiService.updateAreaComplainStatus(
                        bearerToken,
                        body);

        call.enqueue(
                new Callback<DistributorResponseModel>() {

                    @Override
                    public void onResponse(
                            Call<DistributorResponseModel> call,
                            Response<DistributorResponseModel> response) {

                        // A 2xx code with a body counts as success, and the server's msg is shown
                        // as it arrives.
                        if (response.isSuccessful()
                                && response.body() != null) {

                            Toast.makeText(
                                    context,
                                    response.body().getMsg(),
                                    Toast.LENGTH_SHORT).show();

                            // ---------------- REFRESH ITEM ----------------
                            for (MyComplaintResponse.ComplaintData c : complaintList) {
                                // Only the complaint with this id changes, and only when the body
                                // reports status true; a false reply leaves the model unchanged.
                                if (c.getId() == complaintId && response.body().isStatus()) c.setStatus(status);
                            }
                            // Uses the holder's current position. notifyItemChanged runs bind
                            // again, which reapplies the hide rule for closed and rejected
                            // complaints.
                            notifyItemChanged(holder.getAdapterPosition());

                            // ---------------- HIDE UI AFTER SUCCESS ----------------
                            holder.etMessage.setVisibility(View.GONE);
                            holder.buttonLayout.setVisibility(View.GONE);
                            // Hidden directly as well as through the rebind, even when the
                            // server's status flag was false.
                            holder.btnUpdateStatus.setVisibility(View.GONE);

                        } else {
                            // The failure toast leaves the message and buttons open, so the user
                            // can try again.
                            Toast.makeText(
                                    context,
                                    "Status update failed",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<DistributorResponseModel> call,
                            Throwable t) {

                        // Transport or parsing errors show the exception message, and nothing in
                        // the list changes.
                        Toast.makeText(
                                context,
                                t.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
