/*
 * Lists areas in rows that show the area name and the numeric city id, and supports searching by
 * name. filter rebuilds the shown list from a full copy kept at construction. Tapping a row shows
 * a toast with the name of the area at that row in the shown list.
 */
package com.galtavia.cguindia.salesperson.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Model.MySalesPersonData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AreaListAdaptor extends RecyclerView.Adapter<AreaListAdaptor.ViewHolder> {

    private final Context context;
    private List<MySalesPersonData.Area> areaList;
    private List<MySalesPersonData.Area> originalList; // keep original for filter

    public AreaListAdaptor(Context context, List<MySalesPersonData.Area> areaList) {
        this.context = context;
        // Both lists are copies of the passed list, so later changes the caller makes to it don't
        // show here. It also lets filter clear areaList without touching originalList.
        this.areaList = new ArrayList<>(areaList);
        this.originalList = new ArrayList<>(areaList); // backup for search
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.area_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MySalesPersonData.Area area = areaList.get(position);
        holder.tvAreaName.setText(area.getName());
        holder.tvCityName.setText(String.valueOf(area.getCity_id()));
    }

    @Override
    public int getItemCount() {
        return areaList.size();
    }

    //  Filter method
    public void filter(String text) {
        List<MySalesPersonData.Area> filteredList = new ArrayList<>();
        // text must not be null, since isEmpty is called on it. An empty string brings back every
        // area.
        if (text.isEmpty()) {
            filteredList.addAll(originalList);
        } else {
            // Both sides are lowercased with Locale.ROOT and compared by substring, so "NOR" keeps
            // "North Zone". Each call starts from originalList, so a shorter query widens the
            // result again.
            String filterPattern = text.toLowerCase(Locale.ROOT);
            for (MySalesPersonData.Area area : originalList) {
                if (area.getName().toLowerCase(Locale.ROOT).contains(filterPattern)) {
                    filteredList.add(area);
                }
            }
        }
        areaList.clear();
        areaList.addAll(filteredList);
        notifyDataSetChanged();
    }

    //  Item click shows the selected area in a toast
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCityName, tvAreaName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCityName = itemView.findViewById(R.id.tvCityName);
            tvAreaName = itemView.findViewById(R.id.tvAreaName);

            itemView.setOnClickListener(v -> {
                // getAdapterPosition gives NO_POSITION while the row is being removed or not yet
                // laid out, and the click is ignored then. Otherwise the index points into the
                // filtered areaList, so it matches what the row shows.
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    MySalesPersonData.Area selected = areaList.get(pos);
                    Toast.makeText(context, selected.getName() + " selected", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
