package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics is not served): it keeps
 * the user properties and writes each event with its parameters to the log instead of sending it.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final Bundle userProperties = new Bundle();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserProperty(String name, String value) {
        userProperties.putString(name, value);
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params + " " + userProperties);
    }
}
