package com.galtavia.cguindia;

import static org.junit.Assert.assertTrue;


import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavia.cguindia.Activity.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Steps the distributor job tests share. Meena Joshi (9000000012) is the distributor whose state
 * the tests change; her retailer Farhan Shaikh (9000000023) places the orders she handles.
 */
public abstract class DistributorJobTest extends JobTestBase {

    protected static final String MEENA = "9000000012", FARHAN = "9000000023";

    protected static HomeActivity loginMeena() {
        return login(DISTRIBUTOR, MEENA, "dist123");
    }

    /** Selects a bottom tab and returns the fragment it shows. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T tab(HomeActivity home, int tabId) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(tabId);
        waitUntil("the tab", () -> true);
        return (T) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /** The laid-out row of a list whose text contains the given words. */
    protected static View row(RecyclerView list, String words) {
        waitUntil("a row with " + words, () -> {
            layout(list);
            return find(list, words) != null;
        });
        return find(list, words);
    }

    private static View find(RecyclerView list, String words) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(words)) return list.getChildAt(i);
        }
        return null;
    }

    /** The first view of the type under a view, depth first. */
    protected static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A form POST to the backend as another user would send it from their own device. */
    protected static JsonObject call(String path, String token, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request.Builder request = new Request.Builder().url(backend.url() + path).post(form.build());
        if (token != null) request.header("Authorization", "Bearer " + token);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Farhan orders the products (id, quantity, ...) from Meena; returns the new order's id. */
    protected static int farhanOrders(int... productQuantities) {
        String token = call("login", null, "user_type", "retailer", "mobile", FARHAN, "password", "ret123")
                .get("token").getAsString();
        for (int i = 0; i < productQuantities.length; i += 2) {
            call("add-or-update-cart", token, "product_id", String.valueOf(productQuantities[i]),
                    "quantity", String.valueOf(productQuantities[i + 1]));
        }
        JsonObject placed = call("checkout", token);
        assertTrue(placed.toString(), placed.get("status").getAsBoolean());
        return placed.getAsJsonObject("data").get("id").getAsInt();
    }
}
