/*
 * Sends a multipart attendance request with the stored token and reports the outcome through
 * CallbackResponse. markAttendence reads the token, builds the call, logs the parameters and image
 * size, then enqueues it. The result arrives later on Retrofit's callback, either as success with
 * the raw body text or as fail with a short message.
 */
package com.galtavia.cguindia.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UtilMethods {

    private static final String TAG = "UtilMethods";

    /**
     * Each request ends in success or fail; success gets the tag "attendance" and the unparsed
     * response body.
     */
    public interface CallbackResponse {
        void success(String type, String data);
        void fail(String message);
    }

    public static void markAttendence(Context context,
                                      HashMap<String, RequestBody> params,
                                      MultipartBody.Part image,
                                      final CallbackResponse callbackResponse) {

        // A null context fails at once, before any request is built; params must also be non-null,
        // since it is logged with toString.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        SharedPreferences prefs = context.getSharedPreferences("cgu_prefs", Context.MODE_PRIVATE);
        String token = prefs.getString("auth_token", "");
        ApiService apiService = ApiClient.getClient(context.getApplicationContext())
                .create(ApiService.class);

        Call<ResponseBody> call = apiService.markAttendance("Bearer " + token, params, image);
        Log.d(TAG, "API Call Started");
        Log.d(TAG, "Params: " + params.toString());
        if (image != null) {
            okhttp3.RequestBody body = image.body();
            if (body != null) {
                try {
                    // contentLength can be -1 when the size is unknown; an IOException here is
                    // only printed, and the request still goes out.
                    long size = body.contentLength(); // bytes
                    Log.d(TAG, "Image Part Size: " + size + " bytes");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    Log.d(TAG, "onResponse: Code = " + response.code());

                    if (response.isSuccessful() && response.body() != null) {
                        // string() consumes the body, so it is read once, and that same text is
                        // both logged and passed on.
                        String res = response.body().string();
                        Log.d(TAG, "API Success Response: " + res);
                        callbackResponse.success("attendance", res);
                    } else {
                        // The error body is read only for the log; the caller gets the status
                        // code, e.g. "Server Error : 500".
                        String errorBody = (response.errorBody() != null) ?
                                response.errorBody().string() : "null";

                        Log.d(TAG, "API Error Response: " + errorBody);
                        callbackResponse.fail("Server Error : " + response.code());
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    callbackResponse.fail("Parsing Error");
                    Log.e(TAG, "Parsing Exception: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "API Call Failed: " + t.getMessage());
                // A failure with no message falls back to "Network Error".
                callbackResponse.fail(t.getMessage() != null ? t.getMessage() : "Network Error");
            }
        });
    }
}
