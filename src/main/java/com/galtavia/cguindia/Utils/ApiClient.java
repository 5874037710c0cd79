/*
 * Builds one shared Retrofit instance on the first request, and every later caller reuses it. It
 * wraps an OkHttp client that runs AuthInterceptor and then basic logging, with 30-second connect
 * and read timeouts. It also uses a Gson converter with custom adapters for several city and area
 * list types. Endpoint paths declared on the service interface are relative and resolve against
 * BASE_URL.
 */
package com.galtavia.cguindia.Utils;

import android.content.Context;

import com.galtavia.cguindia.Model.SPMyDistributerListNewModel;
import com.galtavia.cguindia.Model.UserData;
import com.galtavia.cguindia.salesperson.Model.MySalesPersonData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Read once when the class loads, and the cgu.api.url system property overrides the default.
     * The value must end in a slash, both for Retrofit to accept it and for relative paths such as
     * login to append under it.
     */
    private static final String BASE_URL = System.getProperty("cgu.api.url", "https://backend.example/api/");
    private static Retrofit retrofit = null;

    public static Retrofit getClient(Context context) {
        // Built lazily on the first call. The context passed on that call is the only one handed
        // to AuthInterceptor; later calls ignore their context argument.
        if (retrofit == null) {

            // --- Interceptor for logs ---
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BASIC logs only the request and response lines, not headers or bodies. This
            // interceptor is added after AuthInterceptor, so it sees the request as that
            // interceptor left it.
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // --- OkHttp Client ---
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new AuthInterceptor(context)) // token interceptor
                    .addInterceptor(logging)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            // Each adapter is bound to one exact generic List type, so only fields declared with
            // that type use it. The ListOrObjectDeserializer ones accept either a JSON array or a
            // single object.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(
                            new TypeToken<List<MySalesPersonData.City>>(){}.getType(),
                            new ListOrObjectDeserializer<>(MySalesPersonData.City.class))
                    .registerTypeAdapter(
                            new TypeToken<List<MySalesPersonData.Area>>(){}.getType(),
                            new ListOrObjectDeserializer<>(MySalesPersonData.Area.class))
                    .registerTypeAdapter(
                            new TypeToken<List<SPMyDistributerListNewModel.CityModel>>(){}.getType(),
                            new FlexibleCityDeserializer())
                    .registerTypeAdapter(
                            new TypeToken<List<UserData.Area>>(){}.getType(),
                            new ListOrObjectDeserializer<>(UserData.Area.class))
                    .create();
            // --- Retrofit Client ---
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }
}
