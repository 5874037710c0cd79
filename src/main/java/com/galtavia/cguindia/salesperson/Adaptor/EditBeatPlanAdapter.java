/*
 * Binds existing beat plan entries for editing, one row per BeatPlanData. Each row shows the plan
 * date as weekday, day and month, a remark field and an area dropdown. Remark edits go straight
 * into the row's data through a text watcher. Choosing an area sets the row's area_id from that
 * data's areaIdMap. A row whose area id is 0 or whose area name is empty is shown as Holiday, with
 * its remark cleared and the field disabled.
 */
package com.galtavia.cguindia.salesperson.Adaptor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Model.ViewBeatPlanModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditBeatPlanAdapter extends RecyclerView.Adapter<EditBeatPlanAdapter.ViewHolder> {

    private final Context context;
    private final List<ViewBeatPlanModel.BeatPlanData> list;
    private final List<String> areaOptions;

    public EditBeatPlanAdapter(Context context,
                               List<ViewBeatPlanModel.BeatPlanData> list,
                               List<String> areaOptions) {
        this.context = context;
        // The list is kept by reference, so edits land in the caller's BeatPlanData objects.
        this.list = list;
        this.areaOptions = areaOptions;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.row_edit_beat_plan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        ViewBeatPlanModel.BeatPlanData data = list.get(position);

        // ---------- DATE ----------
        try {
            SimpleDateFormat inputFormat =
                    new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // plan_date must be in yyyy-MM-dd form. A null or unparsable value throws, the
            // exception is dropped, and the three date labels keep whatever the holder showed
            // before.
            Date date = inputFormat.parse(data.getPlan_date());

            if (date != null) {
                // All three outputs use the default locale, so weekday and month names follow the
                // device language.
                holder.tvDayOfWeek.setText(
                        new SimpleDateFormat("EEE", Locale.getDefault()).format(date)
                );
                holder.tvDay.setText(
                        new SimpleDateFormat("dd", Locale.getDefault()).format(date)
                );
                holder.tvMonth.setText(
                        new SimpleDateFormat("MMM", Locale.getDefault()).format(date)
                );
            }
        } catch (Exception ignored) {}

        // ---------- SAFE TEXT WATCHER ----------
        if (holder.etRemark.getTag() instanceof TextWatcher) {
            // Removing the previous watcher first keeps the setText below from writing this row's
            // remark into the data the holder was bound to before.
            holder.etRemark.removeTextChangedListener(
                    (TextWatcher) holder.etRemark.getTag()
            );
        }

        // ---------- REMARK ----------
        holder.etRemark.setText(data.getRemarks());
        if (holder.etRemark.getTag() instanceof TextWatcher) {
            holder.etRemark.removeTextChangedListener(
                    (TextWatcher) holder.etRemark.getTag()
            );
        }

        // ---------- AREA DROPDOWN ----------
        ArrayAdapter<String> areaAdapter = new ArrayAdapter<>(
                context,
                android.R.layout.simple_dropdown_item_1line,
                areaOptions
        );
        // A fresh dropdown adapter is built on every bind, over the same areaOptions list.
        holder.autoCompleteArea.setAdapter(areaAdapter);

        // Posted, so it runs after the new watcher below is attached. Its setText calls go through
        // that watcher, so a Holiday row's remarks become empty in data. A holder rebound to another
        // day before this runs is left to that day's own post.
        holder.autoCompleteArea.post(() -> {
            if (holder.getAdapterPosition() != position) return;
            // Area id 0, a null name and an empty name each count as Holiday.
            if (data.getArea_id() == 0
                    || data.getArea_name() == null
                    || data.getArea_name().isEmpty()) {

                holder.autoCompleteArea.setText("Holiday", false);
                holder.etRemark.setText("");
                holder.etRemark.setEnabled(false);

            } else {

                holder.autoCompleteArea.setText(data.getArea_name(), false);

                //  Explicitly display remark
                holder.etRemark.setText(data.getRemarks());
                // The field is enabled again because a recycled holder may have been disabled by a
                // Holiday row.
                holder.etRemark.setEnabled(true);
            }
        });
        TextWatcher textWatcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remarks are stored on every change, each time holding the full current text.
                data.setRemarks(s.toString());
            }
            @Override public void afterTextChanged(Editable s) { }
        };

        holder.etRemark.addTextChangedListener(textWatcher);
        holder.etRemark.setTag(textWatcher);

        // ---------- AREA SELECTION ----------
        holder.autoCompleteArea.setOnItemClickListener((parent, view, pos, id) -> {
            String selected = (String) parent.getItemAtPosition(pos); // pos counts in the filtered dropdown

            // Choosing Holiday, or any name missing from areaIdMap, leaves the id at 0, which the
            // next bind shows as Holiday. Only area_id is written here.
            int selectedId = 0;
            if (!selected.equalsIgnoreCase("Holiday")
                    && data.getAreaIdMap() != null
                    && data.getAreaIdMap().containsKey(selected)) {

                selectedId = data.getAreaIdMap().get(selected);
            }

            data.setArea_id(selectedId);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The holder is static because it needs nothing from the adapter; it only caches the row's
     * views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDay, tvMonth, tvDayOfWeek;
        EditText etRemark;
        AutoCompleteTextView autoCompleteArea;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tvDayOfMonth_panBeat);
            tvMonth = itemView.findViewById(R.id.tvMonth_panBeat);
            tvDayOfWeek = itemView.findViewById(R.id.tvDayOfWeek_panBeat);
            etRemark = itemView.findViewById(R.id.etRemark_planBeat);
            autoCompleteArea =
                    itemView.findViewById(R.id.autoCompletePlanType_beatPlan);
        }
    }
}
