// Stand-in for Google App Invites (com.google.android.gms:play-services-appinvite, not served): the
// API entry that GoogleSignInHelper adds to its GoogleApiClient and the AppInviteApi that the
// activities ask for a pending invitation. Its client connects to nothing (LocalApiClient).
package com.google.android.gms.appinvite;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.standin.LocalApiClient;

public final class AppInvite {
    private static final Api.ClientKey<LocalApiClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppInvite.API",
            new Api.AbstractClientBuilder<LocalApiClient, Api.ApiOptions.NoOptions>() {
                @Override
                public LocalApiClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                   Api.ApiOptions.NoOptions options,
                                                   GoogleApiClient.ConnectionCallbacks callbacks,
                                                   GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new LocalApiClient();
                }
            }, CLIENT_KEY);

    public static final AppInviteApi AppInviteApi = new AppInviteApi();

    private AppInvite() {
    }
}
