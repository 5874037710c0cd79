/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common), which can't be had
 * here: the push service it starts can't be reached. It only keeps the apps started in this process.
 */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {

    private static final List<FirebaseApp> apps = new ArrayList<>();

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (apps.isEmpty()) {
            apps.add(new FirebaseApp());
        }
        return apps.get(0);
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }
}
