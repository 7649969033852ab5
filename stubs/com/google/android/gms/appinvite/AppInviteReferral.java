// Stand-in for Google App Invites (not served): reads the deep link of an invitation intent.
package com.google.android.gms.appinvite;

import android.content.Intent;

public class AppInviteReferral {
    public static String getDeepLink(Intent intent) {
        return intent.getDataString();
    }
}
