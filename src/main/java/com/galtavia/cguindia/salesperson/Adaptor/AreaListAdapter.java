/*
 * Shows a list of area names, one row per string. Each row inflates item_area_list and puts the
 * string in its tvAreaName view.
 */
package com.galtavia.cguindia.salesperson.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;

import java.util.List;

public class AreaListAdapter extends RecyclerView.Adapter<AreaListAdapter.ViewHolder> {
    private Context context;
    private List<String> areaList;

    public AreaListAdapter(Context context, List<String> areaList) {
        this.context = context;
        // The list is kept by reference, so a caller that changes it must notify this adapter
        // before the row count and texts follow.
        this.areaList = areaList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_area_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvAreaName.setText(areaList.get(position));
    }

    @Override
    public int getItemCount() {
        return areaList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAreaName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The view is looked up once per holder, so binding only sets text on the cached view.
            tvAreaName = itemView.findViewById(R.id.tvAreaName);
        }
    }
}
