/*
 * Lists the names of the user's areas, read from a JSON array saved under AREA_LIST in the
 * USER_DATA preferences. The names are loaded into areaNameList before the adapter is built over
 * that same list, so it shows them from the start.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Model.UserData;
import com.galtavia.cguindia.R;
import com.galtavia.cguindia.salesperson.Adaptor.AreaListAdapter;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AreaListActivity extends AppCompatActivity {

    private MaterialToolbar toolbar;
    private RecyclerView rvAreaList;
    private AreaListAdapter adapter;
    private ArrayList<String> areaNameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_list);

        toolbar = findViewById(R.id.sparrtoolbar);
        rvAreaList = findViewById(R.id.rvAreaList);

        toolbar.setNavigationOnClickListener(v -> finish());

        // Runs before the adapter is created, so no change notification is needed.
        loadAreasFromPrefs();

        rvAreaList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AreaListAdapter(this, areaNameList);
        rvAreaList.setAdapter(adapter);
    }

    private void loadAreasFromPrefs() {
        SharedPreferences sp = getSharedPreferences("USER_DATA", MODE_PRIVATE);
        String areaJson = sp.getString("AREA_LIST", null);

        areaNameList.clear();

        // With nothing saved the list simply stays empty.
        if (areaJson != null) {
            // The TypeToken keeps the element type that erasure would drop, so Gson builds
            // UserData.Area objects rather than generic maps.
            Type type = new TypeToken<List<UserData.Area>>() {}.getType();
            List<UserData.Area> areaList = new Gson().fromJson(areaJson, type);

            for (UserData.Area area : areaList) {
                areaNameList.add(area.name);
            }
        }
    }
}
