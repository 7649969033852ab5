/*
 * Robolectric tests for LaunchActivity's sign-in and sign-up, each starting from a fresh launch
 * screen with no static profile. The ViewFlipper's child 1 holds the sign-in form and child 2 the
 * sign-up form; helpers fill their fields, a button is clicked, and the test waits on
 * AppConstants.userProfile before checking the stored session and the started activity.
 */
package com.jalrafen.hindware.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.tools.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
/** Sign-in and sign-up on the launch screen, against the catalogue stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchActivityTest {
    /**
     * Rebuilt before every test by open, so no test sees another's screen.
     */
    private LaunchActivity launch;

    @Before
    public void open() {
        // Cleared before building the screen, so only a sign-in made in this test can set it.
        AppConstants.userProfile = null;
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /**
     * Index 1 is the sign-in form and index 2 the sign-up form.
     */
    private View page(int index) {
        return ((ViewFlipper) launch.findViewById(R.id.switcher)).getChildAt(index);
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void signingInStoresTheSessionAndOpensHome() throws Exception {
        type(page(1), R.id.txtusername, "demo@example.com");
        type(page(1), R.id.txtpassword, "demo123");
        page(1).findViewById(R.id.btnSignIn).performClick();
        StartApp.settleUntil(() -> AppConstants.userProfile != null);

        assertEquals("Demo User", AppConstants.userProfile.getName());
        // The stored session must include the signed-in email.
        assertTrue(launch.getSharedPreferences("hindwarePref", Context.MODE_PRIVATE).getString("hindwareUserPref", "").contains("demo@example.com"));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRefusedSignInShowsTheServersMessageAndStaysOnTheLaunchScreen() throws Exception {
        type(page(1), R.id.txtusername, "demo@example.com");
        type(page(1), R.id.txtpassword, "wrong");
        page(1).findViewById(R.id.btnSignIn).performClick();
        // A refusal sets no profile, so the test waits for the error dialog instead.
        StartApp.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        assertEquals("Invalid password", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(AppConstants.userProfile);
        // The shadow returns null when no activity was started, so the user stays on the launch
        // screen.
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void signingUpRegistersTheUserAndOpensHome() throws Exception {
        type(page(2), R.id.txtname, "Meera Iyer");
        type(page(2), R.id.txtemail, "meera.iyer@example.com");
        type(page(2), R.id.txtmobile, "9812345678");
        type(page(2), R.id.txtpassword, "secret1");
        type(page(2), R.id.txtconfpassword, "secret1");
        page(2).findViewById(R.id.btnSignUp).performClick();
        StartApp.settleUntil(() -> AppConstants.userProfile != null);

        assertEquals("meera.iyer@example.com", AppConstants.userProfile.getEmail());
        assertEquals(HomeActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGoogleSignUpRegistersTheUserAsAGoogleUser() throws Exception {
        // The Google button starts its sign-in flow for a result; the test answers it with
        // RESULT_OK and an account extra.
        page(2).findViewById(R.id.google).performClick();
        Intent signIn = shadowOf(launch).getNextStartedActivityForResult().intent;
        shadowOf(launch).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInApi.EXTRA_ACCOUNT,
                new GoogleSignInAccount("g-77", "ravi.g@example.com", "Ravi G")));
        StartApp.settleUntil(() -> AppConstants.userProfile != null);

        // An account from Google sign-in is registered with type GE.
        assertEquals("GE", AppConstants.userProfile.getType());
    }

    @Test
    public void signUpRefusesAMismatchedConfirmationBeforeAnyRequest() {
        type(page(2), R.id.txtname, "Meera Iyer");
        type(page(2), R.id.txtemail, "meera@example.com");
        type(page(2), R.id.txtmobile, "9812345678");
        type(page(2), R.id.txtpassword, "secret1");
        type(page(2), R.id.txtconfpassword, "secret2");
        page(2).findViewById(R.id.btnSignUp).performClick();

        // The mismatch shows the pass_mismatch error on the confirmation field.
        assertEquals(launch.getString(R.string.pass_mismatch), ((EditText) page(2).findViewById(R.id.txtconfpassword)).getError().toString());
        // No dialog was ever shown in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
