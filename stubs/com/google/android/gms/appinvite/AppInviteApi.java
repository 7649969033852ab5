// Stand-in for Google App Invites (not served): finds an invitation in the intent that started the
// activity, i.e. a deep link in its data. There is no invitation service behind it.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public class AppInviteApi {
    /**
     * Answers at once: success with the launching intent when it carries a deep link, otherwise
     * canceled and no intent. autoLaunchDeepLink is not acted on.
     */
    public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunchDeepLink) {
        Intent intent = activity.getIntent();
        boolean found = intent != null && AppInviteReferral.getDeepLink(intent) != null;
        return PendingResults.immediatePendingResult(new AppInviteInvitationResult(
                new Status(found ? CommonStatusCodes.SUCCESS : CommonStatusCodes.CANCELED), found ? intent : null));
    }
}
