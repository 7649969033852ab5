// Stand-in for Google sign-in (com.google.android.gms:play-services-auth): there is no Google
// account service here. The API entry that GoogleSignInHelper adds to its GoogleApiClient connects
// to nothing (LocalApiClient); GoogleSignInApi hands back only the account it is given.
package com.google.android.gms.auth.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.standin.LocalApiClient;

public final class Auth {
    private static final Api.ClientKey<LocalApiClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API",
            new Api.AbstractClientBuilder<LocalApiClient, GoogleSignInOptions>() {
                @Override
                public LocalApiClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                  GoogleSignInOptions options,
                                                  GoogleApiClient.ConnectionCallbacks callbacks,
                                                  GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new LocalApiClient();
                }
            }, CLIENT_KEY);

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
