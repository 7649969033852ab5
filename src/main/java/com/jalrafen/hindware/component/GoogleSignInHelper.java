/*
 * Wraps Google Sign-In for one activity and reports outcomes as a Boolean through a
 * ResponseCallback. The constructor builds an auto-managed GoogleApiClient that asks for email and
 * profile. signIn opens the sign-in screen, and the activity must pass the returned Intent to
 * onActivityResult. The parsed result sets signedInAccount on success and then notifies the
 * callback. signOut reports false once the sign-out call completes.
 */
package com.jalrafen.hindware.component;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.jalrafen.hindware.webService.ResponseCallback;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class GoogleSignInHelper implements GoogleApiClient.OnConnectionFailedListener
{
    public GoogleApiClient apiClient;
    private ResponseCallback listener;
    private AppCompatActivity activity;
    public GoogleSignInAccount signedInAccount;


    /**
     * A null result is dropped without any callback. Otherwise the callback gets true only on
     * success, and a failed attempt leaves signedInAccount at its earlier value.
     */
    private void handleSignInResult(GoogleSignInResult result)
    {
        if(result != null)
        {
            boolean success = false;
            if (result.isSuccess())
            {
                // Signed in successfully
                signedInAccount = result.getSignInAccount();
                success = true;
            }
            notifyListener(success);
        }
    }

    private void notifyListener(boolean success)
    {
        // The callback must be set; it receives a boxed Boolean.
        listener.onResponse(success ? true : false);
    }

    public GoogleSignInHelper(AppCompatActivity activity, ResponseCallback callback)
    {
        this.activity = activity;
        listener = callback;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        // enableAutoManage lets Play services connect and disconnect the client with the
        // activity's lifecycle and sends unresolved connection failures to onConnectionFailed.
        apiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(AppInvite.API)
                .build()
                ;
    }

    public void signIn()
    {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        // The activity receives 9001 as the request code and must route that result to
        // onActivityResult.
        activity.startActivityForResult(signInIntent, 9001);
    }

    public void onActivityResult(Intent intent)
    {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
        handleSignInResult(result);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Tries the connection again.
        apiClient.connect();
    }

    public void signOut()
    {
        Auth.GoogleSignInApi.signOut(apiClient)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        notifyListener(false);
                    }
                });
    }
}
