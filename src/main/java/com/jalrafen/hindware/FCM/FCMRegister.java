/*
 * Fetches the current Firebase instance ID token on a background worker thread. When a token
 * exists, it sends the token to receivers inside this app as a local broadcast with action
 * "save_deviceid" and extra "DeviceId".
 */
package com.jalrafen.hindware.FCM;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;

public class FCMRegister extends IntentService {
    public FCMRegister() {
        super("FCMRegister");
    }

    private void broadcastDeviceId(String ID) {
        Intent deviceIntent = new Intent("save_deviceid");
        deviceIntent.putExtra("DeviceId", ID);
        LocalBroadcastManager.getInstance(this).sendBroadcast(deviceIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
        String token = instanceID.getToken();

        // Null and empty tokens are dropped, so listeners only ever receive a usable value.
        if (token != null && !token.isEmpty()) {
            broadcastDeviceId(token);
        }
    }
}
