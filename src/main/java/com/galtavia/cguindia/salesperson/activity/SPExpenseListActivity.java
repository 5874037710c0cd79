/*
 * Lists the salesperson's expenses and opens the add-expense screen from the floating button.
 * onCreate turns on edge-to-edge drawing and pads the root view by the system bar insets. It then
 * builds the bearer header from the saved token and creates the Retrofit service before
 * loadExpenses uses it. Each successful load swaps in the returned list with a new ExpenseAdapter.
 * loadExpenses also runs from onResume, so the list is fetched again after returning from the add
 * screen.
 */
package com.galtavia.cguindia.salesperson.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.R;
import com.galtavia.cguindia.Utils.ApiClient;
import com.galtavia.cguindia.Utils.ApiService;
import com.galtavia.cguindia.salesperson.Adaptor.ExpenseAdapter;
import com.galtavia.cguindia.salesperson.Model.ExpenseData;
import com.galtavia.cguindia.salesperson.Model.ExpenseModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SPExpenseListActivity extends AppCompatActivity {

    RecyclerView rvExpense;
    FloatingActionButton fabAddExpense;
    ApiService apiService;
    ExpenseAdapter adapter;
    List<ExpenseData> list=new ArrayList<>();
    private String bearerToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_spexpense_list);
        // Padding the root by the status and navigation bar sizes keeps content from being drawn
        // under them once edge-to-edge is enabled.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });


        // Token
        SharedPreferences sp = getSharedPreferences("cgu_prefs", MODE_PRIVATE);
        String token = sp.getString("auth_token", null);

        if (token == null || token.isEmpty()) {
            Toast.makeText(this, "No auth token found. Login first.", Toast.LENGTH_SHORT).show();
        }
        bearerToken = "Bearer " + token;
        rvExpense=findViewById(R.id.rvExpense);
        fabAddExpense=findViewById(R.id.fabAddExpense);

        rvExpense.setLayoutManager(new LinearLayoutManager(this));
        fabAddExpense.setOnClickListener(v -> {
            Intent intent=new Intent(this,SPAddExpenseActivity.class);
            startActivity(intent);
        });
        // Must be created before loadExpenses, which reads this field.
        apiService= ApiClient.getClient(this).create(ApiService.class);

        loadExpenses();

    }

    private void loadExpenses() {
        Call<ExpenseModel> call = apiService.getMyExpenses(bearerToken);
        call.enqueue(new Callback<ExpenseModel>() {
            @Override
            public void onResponse(Call<ExpenseModel> call, Response<ExpenseModel> response) {
                // Only a successful reply with a body whose status is true changes the list. Any
                // other reply leaves the screen as it was and shows no message.
                if (response.isSuccessful() && response.body() != null && response.body().status) {
                    // The field is pointed at the response's own list and a fresh adapter is
                    // attached, instead of refilling the earlier list.
                    list = response.body().data;
                    adapter = new ExpenseAdapter(SPExpenseListActivity.this, list);
                    rvExpense.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<ExpenseModel> call, Throwable t) {
                Toast.makeText(SPExpenseListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including right after onCreate.
        loadExpenses();
    }
}
