// Stand-in for the Facebook Android SDK's app events: activating the app logs nothing anywhere.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
