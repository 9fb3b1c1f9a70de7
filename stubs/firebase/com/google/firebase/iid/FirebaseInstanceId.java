/*
 * Stand-in for Firebase Instance ID: FirebaseInstanceId. The real one asks Google's servers
 * (through Play services) for a push token; here a token is made once per install and kept in the
 * app's SharedPreferences.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Hands out this install's push token.
 */
public class FirebaseInstanceId {

    private static final String PREFERENCES = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    /** Used only when no application is running (no preferences to keep the token in). */
    private String memoryToken;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The token of this install, made on the first call and the same on every later one. */
    public synchronized String getToken() {
        Context context = currentApplication();
        if (context == null) {
            if (memoryToken == null) {
                memoryToken = newToken();
            }
            return memoryToken;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = newToken();
            preferences.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
    }

    /** The running Application, found without the app having to pass a Context. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
