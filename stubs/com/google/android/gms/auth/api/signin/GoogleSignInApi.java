// Stand-in for Google sign-in (play-services-auth): no Google account service. The sign-in intent
// opens nothing here; an account comes back only when the result intent carries one (extra
// EXTRA_ACCOUNT), as whoever completes the sign-in gives it. It never invents an account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Null for a null intent; otherwise success with the account the intent carries, or canceled
     * without one.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        GoogleSignInAccount account = data.getParcelableExtra(EXTRA_ACCOUNT);
        return new GoogleSignInResult(account,
                new Status(account != null ? CommonStatusCodes.SUCCESS : CommonStatusCodes.CANCELED));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
}
