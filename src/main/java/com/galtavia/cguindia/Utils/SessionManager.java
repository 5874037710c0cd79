/*
 * Keeps the auth token in the private "cgu_session" preferences file through one shared editor:
 * saveToken writes it, getToken returns "" when none is saved, and logout clears every key in that
 * file. Writes use apply, so they finish asynchronously.
 */
package com.galtavia.cguindia.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    private static final String PREF_NAME = "cgu_session";
    private static final String KEY_TOKEN = "auth_token";

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void saveToken(String token) {
        editor.putString(KEY_TOKEN, token);
        editor.apply();
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public void logout() {
        editor.clear();
        editor.apply();
    }
}
