package com.jalrafen.hindware;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.jalrafen.hindware.activities.SplashActivity;

import java.lang.Thread.UncaughtExceptionHandler;

public class App extends MultiDexApplication {

    // Instance of default crash handler
    private UncaughtExceptionHandler defaultHandler = null;

    /**
     * Field initialisers run after super() and before the rest of this body, so crashHandler is
     * already set when it is registered below.
     */
    public App() {
        super();
        // Save default crash handler
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // Register our own crash handler
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    // Our own crash handler: schedules a restart of the app and kills the process
    private UncaughtExceptionHandler crashHandler = new UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
            // drops whatever back stack survived the crash.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_ONE_SHOT lets this restart intent fire only once. The request code tells it
            // apart from other pending intents for SplashActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 192837, intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            // The clock counts from boot, so the delay is added to the current elapsed time.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent);

            Process.killProcess(Process.myPid());
            System.exit(2);
            // Call the original handler
            defaultHandler.uncaughtException(thread, ex);
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This loads the secondary dex files before onCreate or any class in them is used.
        MultiDex.install(App.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK is initialised before activateApp, which relies on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }
}
