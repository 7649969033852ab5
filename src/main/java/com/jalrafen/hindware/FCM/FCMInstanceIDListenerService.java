package com.jalrafen.hindware.FCM;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceIDListenerService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // Let FCMRegister fetch and broadcast the new token
        Intent intent = new Intent(this, FCMRegister.class);
        // FCMRegister reads the token on its worker thread, not in this callback.
        startService(intent);
    }
}
