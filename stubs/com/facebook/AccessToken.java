// Stand-in for the Facebook Android SDK: a signed-in user. There is none unless one is given with
// setCurrentAccessToken; the token carries the profile that the /me request answers with.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final JSONObject profile;

    public AccessToken(String token, JSONObject profile) {
        this.token = token;
        this.profile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    JSONObject getProfile() {
        return profile;
    }
}
