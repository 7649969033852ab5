/*
 * Follows GoogleSignInHelper through one round. signIn starts an activity for result,
 * onActivityResult accepts only a result intent that carries an account, and signOut reports back
 * once the main looper runs. Every outcome goes to the single ResponseCallback as a boolean, so
 * the test checks the whole sequence at the end.
 */
package com.jalrafen.hindware.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.jalrafen.hindware.webService.ResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInHelperTest {

    @Test
    public void signInSucceedsOnlyWithTheAccountTheResultCarries() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<Object> responses = new ArrayList<>();
        GoogleSignInHelper helper = new GoogleSignInHelper(activity, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                responses.add(response);
            }
        });
        helper.signIn();
        // signIn must have started an activity for result with request code 9001.
        assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // An intent with no account must leave signedInAccount null and report false.
        helper.onActivityResult(new Intent());
        assertNull(helper.signedInAccount);
        helper.onActivityResult(new Intent().putExtra(GoogleSignInApi.EXTRA_ACCOUNT,
                new GoogleSignInAccount("42", "asha@example.com", "Asha")));
        assertEquals("asha@example.com", helper.signedInAccount.getEmail());
        helper.signOut();
        shadowOf(Looper.getMainLooper()).idle();

        // The sequence is false for the empty result, true for the account, and false after
        // sign-out; the sign-out report only arrives after the looper is idled.
        assertEquals(Arrays.<Object>asList(false, true, false), responses);
    }
}
