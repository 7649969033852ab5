/*
 * Checks where the launcher leads in four cases: no stored session, a stored demo user, a tapped
 * push deep link, and the expiry flag set. Except for the deep-link test, each test calls
 * StartApp.launch, which opens the activity from the launcher intent and follows each started
 * activity until one starts no other. Before each test, the static user profile is cleared and the
 * local catalog server is started, and stored preferences decide the route.
 */
package com.jalrafen.hindware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.activities.LaunchActivity;
import com.jalrafen.hindware.activities.SplashActivity;
import com.jalrafen.hindware.fragment.HomeFragment;
import com.jalrafen.hindware.tools.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The program's start, from the launcher activity to the first screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {

    @Before
    public void startStandIn() throws Exception {
        // A static field is not reset along with the Robolectric application, so a profile left by
        // an earlier test could make the name check pass without this launch having set it.
        AppConstants.userProfile = null;
        // Starts the server only when the system property catalog.baseUrl is unset.
        StartApp.startStandIn();
    }

    @Test
    public void withNoStoredSessionSplashGoesToTheLaunchScreensFirstPage() {
        Activity screen = StartApp.launch();

        assertTrue(screen instanceof LaunchActivity);
        // Child 0 of the flipper is the first page.
        assertEquals(0, ((ViewFlipper) screen.findViewById(R.id.switcher)).getDisplayedChild());
    }

    @Test
    public void withAStoredUserSplashGoesHomeWithTheStandInsHomePage() {
        // The stored user's name is "Demo User", which the profile check below expects.
        StartApp.storeDemoUser();

        Activity screen = StartApp.launch();

        assertTrue(screen instanceof HomeActivity);
        assertEquals("Demo User", AppConstants.userProfile.getName());
        HomeFragment home = (HomeFragment) ((HomeActivity) screen).getSupportFragmentManager().findFragmentById(R.id.container);
        TextView firstCard = home.getView().findViewById(R.id.title_1);
        // The card title fills in only after the home page arrives from the server.
        StartApp.settleUntil(() -> firstCard.getText().length() > 0);
        assertEquals("Bathrooms", firstCard.getText().toString());
    }

    @Test
    public void aTappedPushDeepLinkGoesStraightHomeWithItsCluster() {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("pushDeepLink", "true").putExtra("cluster", "dealerlist");

        // Built directly, not through launch, because the tap is a specific intent with extras
        // rather than the launcher intent.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("dealerlist", home.getStringExtra("cluster"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withTheExpiryFlagSetSplashShowsTheExpiryDialogAndGoesNoFurther() {
        RuntimeEnvironment.getApplication().getSharedPreferences("expiry", Context.MODE_PRIVATE).edit()
                .putBoolean("exp", true).commit();

        Activity screen = StartApp.launch();

        // launch stops at the first activity that starts no other, so Splash staying here means it
        // went no further.
        assertTrue(screen instanceof SplashActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Application Expires. Please contact Brightpath",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
