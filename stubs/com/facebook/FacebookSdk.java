// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-android-sdk): there is no
// Facebook service here, so initialising only records the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }
}
