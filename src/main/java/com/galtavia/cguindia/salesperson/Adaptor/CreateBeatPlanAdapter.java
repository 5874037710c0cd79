/*
 * Renders one editable card per CreateBeatPlanModel day: the day of month, an area dropdown built
 * from areaOptions, and a comment field. Typing a comment or picking an area writes straight back
 * into that day's model, so dayList itself holds the user's choices when it is read later. Each
 * bind also sets a weekend indicator from the day's short weekday name. It applies a light holiday
 * tint when the chosen area is "Holiday".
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Model.CreateBeatPlanModel;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

public class CreateBeatPlanAdapter extends RecyclerView.Adapter<CreateBeatPlanAdapter.ViewHolder> {

    private final Context context;
    private final List<CreateBeatPlanModel> dayList;
    private final List<String> areaOptions;

    public CreateBeatPlanAdapter(Context context, List<CreateBeatPlanModel> dayList, List<String> areaOptions) {
        this.context = context;
        // Both lists are kept by reference, so the models the rows write into are the caller's own
        // objects.
        this.dayList = dayList;
        this.areaOptions = areaOptions;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.create_beat_plan_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CreateBeatPlanModel day = dayList.get(position);
        holder.bind(day);
    }

    @Override
    public int getItemCount() {
        return dayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDateIndicator;
        AutoCompleteTextView autoCompletePlanType;
        TextInputEditText etComment;
        MaterialCardView cardView;


        ArrayAdapter<String> areaAdapter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The layout's root view must be a MaterialCardView, or this cast throws
            // ClassCastException.
            cardView = (MaterialCardView) itemView; // Initialize card
            tvDateIndicator = itemView.findViewById(R.id.tvDateIndicator);
            autoCompletePlanType = itemView.findViewById(R.id.autoCompletePlanType);
            etComment = itemView.findViewById(R.id.etComment);
            // One ArrayAdapter is made per holder, created once here and reused for every day the
            // holder is later bound to.
            areaAdapter = new ArrayAdapter<>(
                    context,
                    android.R.layout.simple_dropdown_item_1line,
                    areaOptions
            );
            autoCompletePlanType.setAdapter(areaAdapter);
        }

        void bind(CreateBeatPlanModel day) {
            tvDateIndicator.setText(String.valueOf(day.getDayOfMonth()));
            // The old watcher must come off before the setText below. Otherwise setting this day's
            // comment would fire the watcher of the day the holder showed before, and overwrite
            // that day's comment.
            if (etComment.getTag() instanceof TextWatcher) {
                etComment.removeTextChangedListener((TextWatcher) etComment.getTag());
            }

            etComment.setText(day.getComment() == null ? "" : day.getComment());

            // Add new watcher
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    day.setComment(s.toString());
                }
            };
            // The new watcher captures this bind's day, so only this day's model receives later
            // edits. afterTextChanged stores the whole text each time.
            etComment.addTextChangedListener(textWatcher);
            etComment.setTag(textWatcher); // Save the watcher


            // Set the retained dropdown value
            autoCompletePlanType.setText(day.getSelectedArea(), false);

            // --- Date Indicator Drawable ---
            boolean isSaturday = "Sat".equalsIgnoreCase(day.getDayOfWeek());
            // Only the exact short names match, in any letter case. "SAT" or "sun" count as
            // weekend, but "Saturday" would not.
            boolean isSunday = "Sun".equalsIgnoreCase(day.getDayOfWeek());

            if (isSaturday || isSunday) {
                // Weekend indicator for Saturday or Sunday
                tvDateIndicator.setBackgroundResource(R.drawable.date_indicator_background_weekend);
            } else {
                // Regular indicator for other days
                tvDateIndicator.setBackgroundResource(R.drawable.date_indicater_background);
            }

            // Dynamic color for Holiday
            // Initial color setting
            updateCardColor(day.getSelectedArea());

            // Dropdown listener

            autoCompletePlanType.setOnItemClickListener((parent, view, position, id) -> {
                // The listener is replaced on each bind, so it writes into the day currently
                // shown. The chosen text is stored and the card tint is updated at once.
                String selected = areaAdapter.getItem(position);
                day.setSelectedArea(selected);
                updateCardColor(selected);
            });
        }

        private void updateCardColor(String selectedArea) {
            // Change color only when "Holiday" is selected
            if ("Holiday".equalsIgnoreCase(selectedArea)) {
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.holiday_background_light)); // Holiday background
            } else {
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white)); // Default White
            }
        }
    }
}
