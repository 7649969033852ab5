/*
 * Stand-in for Firebase's FirebaseInstanceId (see FirebaseInstanceIdService here): this process's
 * push token is a random id made on first use, in place of the one a Firebase server would issue.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
