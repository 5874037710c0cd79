package com.galtavia.cguindia.Utils;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds "Authorization: Bearer <auth_token>" from the cgu_prefs file to a request that carries no
 * Authorization header, once a token is saved. A request that carries one keeps it.
 */
public class AuthInterceptor implements Interceptor {

    private final Context context;

    public AuthInterceptor(Context context) {
        // The Retrofit client outlives the screen that first built it.
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = context.getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE)
                .getString("auth_token", "");
        if (request.header("Authorization") != null || token.isEmpty()) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder()
                .header("Authorization", "Bearer " + token)
                .build());
    }
}
