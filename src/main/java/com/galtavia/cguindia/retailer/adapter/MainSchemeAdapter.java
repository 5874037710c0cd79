/*
 * Renders retailer schemes as cards, each with a banner, a name, validity dates and a nested list
 * of prizes. onBindViewHolder takes the scheme at the given position and hands it to
 * ViewHolder.bind. bind fills the text, loads the banner through Glide, and gives the card's inner
 * RecyclerView a new SchemeAchievementAdapter over that scheme's prizes.
 */
package com.galtavia.cguindia.retailer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.model.DashboardData;

import java.util.List;

public class MainSchemeAdapter extends RecyclerView.Adapter<MainSchemeAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference; changes to the caller's list show only after the caller notifies this
     * adapter.
     */
    private final List<DashboardData.RetailerScheme> schemeList;

    public MainSchemeAdapter(Context context, List<DashboardData.RetailerScheme> schemeList) {
        this.context = context;
        this.schemeList = schemeList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scheme_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DashboardData.RetailerScheme scheme = schemeList.get(position);
        holder.bind(scheme);
    }

    @Override
    public int getItemCount() {
        return schemeList.size();
    }

    /**
     * Non-static so bind can reach the adapter's context for Glide and for the nested adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSchemeBanner;
        TextView tvSchemeName;
        TextView tvSchemeDates;
        RecyclerView achievementsRecyclerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivSchemeBanner = itemView.findViewById(R.id.ivSchemeBanner);
            tvSchemeName = itemView.findViewById(R.id.tvSchemeName);
            tvSchemeDates = itemView.findViewById(R.id.tvSchemeDates);
            achievementsRecyclerView = itemView.findViewById(R.id.achievementsRecyclerView);
        }

        void bind(DashboardData.RetailerScheme scheme) {
            tvSchemeName.setText(scheme.getName());

            // The dates are shown exactly as the model returns them; a null date prints as the
            // word null.
            String dateRange = "Valid: " + scheme.getStartDate() + " to " + scheme.getEndDate();
            tvSchemeDates.setText(dateRange);

            // Glide cancels any earlier load into a recycled banner view before starting this one,
            // so an old image does not land on a new card.
            Glide.with(context)
                    .load(scheme.getSchemeImage())
                    .placeholder(R.drawable.cgulogo)
                    .into(ivSchemeBanner);

            // Setup the nested RecyclerView for prizes
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            achievementsRecyclerView.setLayoutManager(layoutManager);

            // A new inner adapter is built on every bind, so a recycled card never shows the
            // previous scheme's prizes; SchemeAchievementAdapter counts a null prize list as zero
            // rows.
            SchemeAchievementAdapter achievementAdapter = new SchemeAchievementAdapter(context, scheme.getPrizes());
            achievementsRecyclerView.setAdapter(achievementAdapter);
        }
    }
}
