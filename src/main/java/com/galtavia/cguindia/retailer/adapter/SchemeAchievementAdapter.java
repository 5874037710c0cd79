/*
 * Lists the prizes of one scheme, each with an image, a name and progress toward its target.
 * onBindViewHolder first resets the card to a grey background with both progress lines hidden. It
 * then shows either the achieved message, or the target amount and the amount still left,
 * formatting rupee values with one shared en-IN currency formatter. Prize images go through
 * buildImageUrl, which turns a relative path into a full address before Glide loads it.
 */
package com.galtavia.cguindia.retailer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.model.DashboardData;
import com.google.android.material.card.MaterialCardView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class SchemeAchievementAdapter extends RecyclerView.Adapter<SchemeAchievementAdapter.ViewHolder> {

    private final Context context;
    private final List<DashboardData.Prize> achievementList;
    /**
     * Built once per adapter and reused for every row.
     */
    private final NumberFormat currencyFormatter;

    public SchemeAchievementAdapter(Context context, List<DashboardData.Prize> achievementList) {
        this.context = context;
        this.achievementList = achievementList;
        // Formatter for currency display (Indian Rupees)
        this.currencyFormatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scheme_achievement, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DashboardData.Prize prize = achievementList.get(position);

        // Target and total sale are whole numbers; both are formatted as currency further down.
        int target = prize.getTarget();
        int totalSale = prize.getTotalSale();

        // Glide.with on the item view ties the load to that view's lifecycle.
        Glide.with(holder.itemView)
                .load(buildImageUrl(prize.getImage()))
                .placeholder(R.drawable.cgulogo)
                .into(holder.ivItemImage);


        holder.tvItemName.setText(prize.getPrizeName());
        // Both lines and the background are reset before branching, so a recycled card never keeps
        // the state of another prize.
        holder.tvAchievementLeft.setVisibility(View.GONE);
        holder.tvAchievementPrice.setVisibility(View.GONE);
        holder.cardView.setCardBackgroundColor(Color.parseColor("#E9E9E9"));

        // Boolean.TRUE.equals treats a null flag as not achieved instead of failing on unboxing.
        if (Boolean.TRUE.equals(prize.getIsArchived())) {
            // Celebration/Achieved Logic
            holder.cardView.setCardBackgroundColor(Color.parseColor("#C1FB84"));
            holder.tvAchievementLeft.setVisibility(View.VISIBLE); // Ensure it's visible
            holder.tvAchievementLeft.setText("Scheme Achieved 🎉");

        } else {
            //  Ongoing Logic (Show Target and remaining amount)
            holder.tvAchievementPrice.setVisibility(View.VISIBLE);

            // Set the base message
            String priceMessage = "On purchase of " + currencyFormatter.format(target);
            holder.tvAchievementPrice.setText(priceMessage);

            // Calculate remaining achievement
            int left = target - totalSale;
            int remaining = Math.max(left, 0);

            if (remaining > 0) {
                holder.tvAchievementLeft.setVisibility(View.VISIBLE);
                holder.tvAchievementLeft.setText(currencyFormatter.format(remaining) + " more to go");
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null prize list counts as zero rows, so a scheme without prizes shows an empty inner
        // list.
        return achievementList != null ? achievementList.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivItemImage;
        TextView tvItemName;
        TextView tvAchievementPrice;
        TextView tvAchievementLeft;
        MaterialCardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView1);
            ivItemImage = itemView.findViewById(R.id.ivItemImage);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvAchievementPrice = itemView.findViewById(R.id.tvAchievementPrice);
            tvAchievementLeft = itemView.findViewById(R.id.tvAchievementLeft);
        }
    }

    // Helper to build the full URL if it's a relative path
    private String buildImageUrl(String path) {
        // Returns an empty string for a null or empty path. Any path starting with "http", which
        // includes https addresses, is used as is. Other paths are appended to the fixed public
        // base; for example, "img/a.png" becomes the base followed by "img/a.png".
        if (path == null || path.isEmpty()) {
            return "";
        }
        if (path.startsWith("http")) {
            return path;
        }
        // Base URL for images
        return "https://backend.example/public/" + path;
    }
}
