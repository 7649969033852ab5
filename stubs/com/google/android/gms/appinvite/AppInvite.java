// Stand-in for Google App Invites (com.google.android.gms:play-services-appinvite, not served): the
// API entry that GoogleSignInHelper adds to its GoogleApiClient and the AppInviteApi that the
// activities ask for a pending invitation. Its client never connects to a service.
package com.google.android.gms.appinvite;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class AppInvite {
    private static final Api.ClientKey<AppInviteClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppInvite.API",
            new Api.AbstractClientBuilder<AppInviteClient, Api.ApiOptions.NoOptions>() {
                @Override
                public AppInviteClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                   Api.ApiOptions.NoOptions options,
                                                   GoogleApiClient.ConnectionCallbacks callbacks,
                                                   GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new AppInviteClient();
                }
            }, CLIENT_KEY);

    public static final AppInviteApi AppInviteApi = new AppInviteApi();

    private AppInvite() {
    }
}
