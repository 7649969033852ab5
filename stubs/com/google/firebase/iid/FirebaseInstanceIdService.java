/*
 * Stand-in for Firebase's FirebaseInstanceIdService, which this machine can't have: the instance id
 * comes from a Firebase server. Started like the system starts the real one when the token changes,
 * it calls onTokenRefresh, then stops.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
