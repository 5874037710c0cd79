/*
 * Location page of the profile pager. showProfile joins the names of the profile's areas, reduces
 * the city field to one value whatever its shape, and writes the filled fields as "label: value"
 * lines into a single TextView.
 */
package com.galtavia.cguindia.superstockest.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.superstockest.model.ProfileModel;

import java.util.List;
import java.util.Map;

/**
 * Location tab of the profile: address, areas, city, state, country and coordinates.
 */
public class ProfileLocationFragment extends ProfilePageFragment {

    private TextView tvProfileLocation;

    public ProfileLocationFragment() {
        super(R.layout.fragment_profile_location);
    }

    @Override
    protected void bindViews(@NonNull View view) {
        tvProfileLocation = view.findViewById(R.id.tvProfileLocation);
    }

    @Override
    protected void showProfile(@NonNull ProfileModel.Data data) {
        // Area names are joined with ", ", so areas A and B give "A, B". A null areaId leaves the
        // builder empty, and addLine then skips the Area line.
        StringBuilder areas = new StringBuilder();
        if (data.areaId != null) {
            for (ProfileModel.Area area : data.areaId) {
                if (areas.length() > 0) areas.append(", ");
                areas.append(area.name);
            }
        }
        // city_id comes as a list of cities, an object with a name, or as plain text.
        Object city = data.city;
        // Only the first city of a list is used; an empty list becomes null, and the City line is
        // dropped.
        if (city instanceof List) city = ((List<?>) city).isEmpty() ? null : ((List<?>) city).get(0);
        // A map stands for a city object, and its "name" entry is shown. Plain text passes both
        // checks unchanged.
        if (city instanceof Map) city = ((Map<?, ?>) city).get("name");

        StringBuilder sb = new StringBuilder();
        addLine(sb, "Address", data.address);
        // The StringBuilder is passed as an Object; addLine uses its toString, so an empty builder
        // is skipped.
        addLine(sb, "Area", areas);
        addLine(sb, "City", city);
        // State and country are objects; a null one gives a null name, which addLine skips.
        addLine(sb, "State", data.state != null ? data.state.name : null);
        addLine(sb, "Country", data.country != null ? data.country.name : null);
        addLine(sb, "Latitude", data.latitude);
        addLine(sb, "Longitude", data.longitude);
        tvProfileLocation.setText(sb.toString());
    }
}
