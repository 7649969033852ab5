/*
 * Runs the profile-editing, password-change and forgotten-password flows of HomeActivity end to
 * end against the web service, on a 360 by 640 dp screen. signInAsNewUser registers a fresh user
 * and installs it as the session, and openProfile then shows EditProfileFragment once its spinners
 * have loaded. ask makes direct service calls, so a test can check what the server accepts
 * afterwards. Waiting is done through StartApp.settle and settleUntil. The static
 * AppConstants.userProfile is the session that the screens read, so it is cleared before each
 * sign-in and after each test.
 */
package com.jalrafen.hindware.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.pojo.UserProfile;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

/**
 * The account screens against the catalogue stand-in: editing the profile, changing the password
 * and asking for a forgotten one. Each test registers its own user, so that no other test's user
 * changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AccountScreensTest {
    /**
     * The activity of the current test; signInAsNewUser and openForgotPassword replace it, and ask
     * uses it as the context for its calls.
     */
    private HomeActivity home;

    /** The spinners tell their listeners of a selection as a device does: once the row is laid out. */
    @Before
    public void selectAsADevice() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void restore() {
        // The system property and the static session are shared by the whole process, so both are
        // reset after every test, whether it passed or failed.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        AppConstants.userProfile = null;
    }

    /** The stand-in's answer to a call: its message, and its data when it accepted the call. */
    private String[] ask(String url, String... arguments) {
        HashMap<String, String> params = new HashMap<>();
        // Arguments alternate key and value, so "name", "Asha Rao" becomes one entry; an odd count
        // throws an index error on the last key.
        for (int i = 0; i < arguments.length; i += 2) params.put(arguments[i], arguments[i + 1]);
        // answer[0] holds the message, which is set on both success and failure and serves as the
        // done flag; answer[1] is set only on success, so it stays null on failure.
        final String[] answer = new String[2];
        new WebServiceCaller().callWebService(home, url, params, new ServiceResultListener() {
            @Override
            public void onSuccess(Object response, String message, String apiType) {
                // The data is written before the message, so by the time the loop sees a message
                // the data is already in place.
                answer[1] = String.valueOf(response);
                answer[0] = message;
            }

            @Override
            public void onFailure(ResponseStatus status, String message, String apiType) {
                answer[0] = message;
            }
        });
        // Waits up to 25 seconds; on a timeout the message comes back null and the caller's assert
        // fails.
        for (long end = System.currentTimeMillis() + 25000; answer[0] == null && System.currentTimeMillis() < end; ) {
            StartApp.settle(50);
        }
        return answer;
    }

    /**
     * Opens home as a guest, then registers a new user of the given type and signs the app in as
     * that user, as a sign-in does: the session is stored and the drawer rebuilt.
     */
    private String signInAsNewUser(String type) throws Exception {
        AppConstants.userProfile = null;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until home has stored a non-empty broucher_url in its preferences before
        // registering.
        StartApp.settleUntil(() -> !home.getSharedPreferences("hindwarePref", Context.MODE_PRIVATE).getString("broucher_url", "").isEmpty());
        // nanoTime makes every address unique, so no run collides with a user already on the
        // server.
        String email = "user" + System.nanoTime() + "@example.com";
        // Registers with password first1, state Maharashtra and city Pune, which later tests check
        // on the form and use to log in; type is the account type, MAN or FB below.
        String[] answer = ask(AppConstants.userRegistrationUrl, "name", "Asha Rao", "userid", email, "email", email,
                "mobile", "9811111111", "password", "first1", "state", "Maharashtra", "city", "Pune", "address", "5 Hill Road",
                "devicetype", "Android", "deviceid", "", "type", type, "mode", "R", "euid", "");
        assertEquals("Registration Successfull", answer[0]);
        // commit writes synchronously, so the stored user JSON is already there when the drawer
        // and the fragments read it.
        home.getSharedPreferences("hindwarePref", Context.MODE_PRIVATE).edit().putString("hindwareUserPref", answer[1]).commit();
        AppConstants.userProfile = UserProfile.populate(new UserProfile(), new JSONObject(answer[1]));
        home.refreshMenu();
        return email;
    }

    /** Opens the profile from the drawer's first entry, Edit Profile, and waits for the state list. */
    private View openProfile() {
        home.onItemClick(null, null, 1, 0);
        StartApp.settle(200);
        final View screen = home.getCurrentFragment().getView();
        // The city spinner only gets an adapter once the states have loaded, so that is the sign
        // that the form is ready.
        StartApp.settleUntil(() -> ((Spinner) screen.findViewById(R.id.edit_profile_user_city)).getAdapter() != null);
        return screen;
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /**
     * Reads the text of an AlertDialog's standard message view.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theProfileShowsTheSessionsUserAndSubmittingUpdatesTheStoredUser() throws Exception {
        String email = signInAsNewUser("MAN");
        View screen = openProfile();

        assertTrue(home.getCurrentFragment() instanceof EditProfileFragment);
        assertEquals("Asha Rao", ((TextView) screen.findViewById(R.id.edit_profile_user_name)).getText().toString());
        assertEquals(email, ((TextView) screen.findViewById(R.id.edit_profile_user_email)).getText().toString());
        // The state and city spinners must open on the registered Maharashtra and Pune.
        assertEquals("Maharashtra", ((Spinner) screen.findViewById(R.id.edit_profile_user_state)).getSelectedItem());
        assertEquals("Pune", ((Spinner) screen.findViewById(R.id.edit_profile_user_city)).getSelectedItem());

        // The double space is expected to collapse to one, as the saved name below shows.
        type(screen, R.id.edit_profile_user_name, "Asha  Rao Kulkarni");
        type(screen, R.id.edit_profile_user_mobile, "9822222222");
        screen.findViewById(R.id.edit_profile_submit).performClick();
        // The changed mobile number signals that the update's answer has reached the session.
        StartApp.settleUntil(() -> "9822222222".equals(AppConstants.userProfile.getMobile()));

        assertEquals("Asha Rao Kulkarni", AppConstants.userProfile.getName());
        assertEquals("Pune", AppConstants.userProfile.getCity());
        // The persisted JSON is checked too, not just the in-memory profile.
        JSONObject stored = new JSONObject(home.getSharedPreferences("hindwarePref", Context.MODE_PRIVATE).getString("hindwareUserPref", ""));
        assertEquals("Asha Rao Kulkarni", stored.getString("name"));
        assertEquals("9822222222", stored.getString("mobile"));
    }

    @Test
    public void aProfileOpenedWithoutANetworkLoadsTheStatesOnSubmitAndThenSaves() throws Exception {
        signInAsNewUser("MAN");
        // Cuts the networks and keeps the list so they can be restored; the profile opens without
        // a network, so its states never load.
        List<NetworkInfo> networks = WebPagesTest.disconnect(home);
        home.onItemClick(null, null, 1, 0);
        StartApp.settle(200);
        View screen = home.getCurrentFragment().getView();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Networks are restored after the profile has opened, so the submit that follows can reach
        // the server.
        for (NetworkInfo network : networks) {
            shadowOf(connectivity).setNetworkInfo(network.getType(), network);
        }

        // The first submit, with no states loaded, is expected to fetch them; only the second
        // submit saves.
        screen.findViewById(R.id.edit_profile_submit).performClick();
        StartApp.settleUntil(() -> ((Spinner) screen.findViewById(R.id.edit_profile_user_city)).getAdapter() != null);
        type(screen, R.id.edit_profile_user_mobile, "9833333333");
        screen.findViewById(R.id.edit_profile_submit).performClick();
        StartApp.settleUntil(() -> "9833333333".equals(AppConstants.userProfile.getMobile()));

        assertEquals("9833333333", AppConstants.userProfile.getMobile());
        // The city stays Pune because it was never changed.
        assertEquals("Pune", AppConstants.userProfile.getCity());
    }

    @Test
    public void choosingAnotherStateListsItsCitiesAndTheChosenOnesAreStored() throws Exception {
        signInAsNewUser("MAN");
        View screen = openProfile();
        Spinner states = (Spinner) screen.findViewById(R.id.edit_profile_user_state);
        final Spinner cities = (Spinner) screen.findViewById(R.id.edit_profile_user_city);
        // The state list starts with a "--SELECT--" entry, and Maharashtra's city list has 3 rows.
        assertEquals("--SELECT--", states.getItemAtPosition(0));
        assertEquals(3, cities.getCount());

        // getPosition finds Delhi's index in the state adapter, so the test does not depend on the
        // order of the states.
        states.setSelection(((android.widget.ArrayAdapter<String>) states.getAdapter()).getPosition("Delhi"));
        // Delhi's city list has two rows, with Delhi itself at index 1.
        StartApp.settleUntil(() -> cities.getCount() == 2);
        assertEquals("Delhi", cities.getItemAtPosition(1));
        cities.setSelection(1);
        // Gives the selection listener time to run before submitting.
        StartApp.settle(200);
        screen.findViewById(R.id.edit_profile_submit).performClick();
        StartApp.settleUntil(() -> "Delhi".equals(AppConstants.userProfile.getState()));

        assertEquals("Delhi", AppConstants.userProfile.getCity());
        assertEquals("Delhi", new JSONObject(home.getSharedPreferences("hindwarePref", Context.MODE_PRIVATE).getString("hindwareUserPref", "")).getString("city"));
    }

    @Test
    public void changingThePasswordMakesTheServerAcceptTheNewOneAndRefuseTheOld() throws Exception {
        String email = signInAsNewUser("MAN");
        View screen = openProfile();

        screen.findViewById(R.id.edit_profile_change_password).performClick();
        // Straight after the click, the change-password dialog is the latest dialog.
        final Dialog change = ShadowDialog.getLatestDialog();
        type(change.getWindow().getDecorView(), R.id.change_password_old, "first1");
        type(change.getWindow().getDecorView(), R.id.change_password_new, "second2");
        type(change.getWindow().getDecorView(), R.id.change_password_confirm, "second2");
        change.findViewById(R.id.change_password_done).performClick();
        // Waits for a new AlertDialog other than the change dialog, which carries the server's
        // answer.
        StartApp.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != change);

        assertEquals(home.getString(R.string.password_change_success), message(ShadowDialog.getLatestDialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(100);
        assertFalse(change.isShowing());
        // Direct login calls prove that the server now accepts second2 and refuses first1.
        assertEquals("Login Successfull", ask(AppConstants.userAccessUrl, "userid", email, "password", "second2", "type", "MAN")[0]);
        assertEquals("Invalid password", ask(AppConstants.userAccessUrl, "userid", email, "password", "first1", "type", "MAN")[0]);
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessageAndKeepsTheEntries() throws Exception {
        String email = signInAsNewUser("MAN");
        View screen = openProfile();

        screen.findViewById(R.id.edit_profile_change_password).performClick();
        final Dialog change = ShadowDialog.getLatestDialog();
        type(change.getWindow().getDecorView(), R.id.change_password_old, "wrong1");
        type(change.getWindow().getDecorView(), R.id.change_password_new, "second2");
        type(change.getWindow().getDecorView(), R.id.change_password_confirm, "second2");
        change.findViewById(R.id.change_password_done).performClick();
        StartApp.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != change);

        assertEquals("Old password is wrong", message(ShadowDialog.getLatestDialog()));
        // On failure the change dialog stays open so the entries can be corrected, and the old
        // password still logs in.
        assertTrue(change.isShowing());
        assertEquals("Login Successfull", ask(AppConstants.userAccessUrl, "userid", email, "password", "first1", "type", "MAN")[0]);
    }

    @Test
    public void aShortOrUnconfirmedNewPasswordIsRefusedBeforeAnyRequest() throws Exception {
        signInAsNewUser("MAN");
        View screen = openProfile();
        screen.findViewById(R.id.edit_profile_change_password).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        View form = change.getWindow().getDecorView();
        type(form, R.id.change_password_old, "first1");

        // A five-character new password must be refused by length, with the error shown on the
        // field.
        type(form, R.id.change_password_new, "abc12");
        change.findViewById(R.id.change_password_done).performClick();
        assertEquals(home.getString(R.string.pass_length), ((EditText) form.findViewById(R.id.change_password_new)).getError().toString());

        type(form, R.id.change_password_new, "second2");
        type(form, R.id.change_password_confirm, "second3");
        change.findViewById(R.id.change_password_done).performClick();
        // After the wait, the change dialog must still be the latest dialog, so no server answer
        // was shown.
        StartApp.settle(300);
        assertEquals(home.getString(R.string.pass_mismatch), ((EditText) form.findViewById(R.id.change_password_confirm)).getError().toString());
        assertTrue(ShadowDialog.getLatestDialog() == change);
    }

    @Test
    public void aSocialAccountIsNotOfferedAPasswordChange() throws Exception {
        signInAsNewUser("FB");
        View screen = openProfile();

        // An FB account type must hide the change-password button.
        assertEquals(View.GONE, screen.findViewById(R.id.edit_profile_change_password).getVisibility());
    }

    @Test
    public void anInvalidMobileNumberIsRefusedAndTheStoredUserStays() throws Exception {
        signInAsNewUser("MAN");
        View screen = openProfile();

        // A space inside the number makes it invalid even though it has ten digits.
        type(screen, R.id.edit_profile_user_mobile, "98765 43210");
        screen.findViewById(R.id.edit_profile_submit).performClick();
        StartApp.settle(500);

        assertEquals(home.getString(R.string.invalid_mobile), ((EditText) screen.findViewById(R.id.edit_profile_user_mobile)).getError().toString());
        // The session keeps the number given at registration.
        assertEquals("9811111111", AppConstants.userProfile.getMobile());
    }

    /** Opens the forgot-password dialog from the sign-in dialog of the profile button, as a guest. */
    private Dialog openForgotPassword() {
        // A guest session, so the profile button opens the sign-in dialog.
        AppConstants.userProfile = null;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnProfile).performClick();
        ((ViewFlipper) home.loginDialog.findViewById(R.id.switcher)).getChildAt(0).findViewById(R.id.txtforgot).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForgotPasswordDialog);
        return dialog;
    }

    @Test
    public void aKnownEmailIsSentItsPasswordAndTheDialogCloses() {
        final Dialog forgot = openForgotPassword();
        type(forgot.getWindow().getDecorView(), R.id.email, "demo@example.com");
        forgot.findViewById(R.id.btnRecover).performClick();
        StartApp.settleUntil(() -> !forgot.isShowing());

        assertFalse(forgot.isShowing());
        assertEquals(home.getString(R.string.email_recovered), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownEmailIsRefusedWithTheServersMessageAndTheDialogStays() {
        final Dialog forgot = openForgotPassword();
        type(forgot.getWindow().getDecorView(), R.id.email, "nobody@example.com");
        forgot.findViewById(R.id.btnRecover).performClick();
        // Waits for any toast; the server's refusal text is shown exactly as it arrives.
        StartApp.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Email id is not registered", ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isShowing());
    }

    @Test
    public void aMalformedEmailIsRefusedBeforeAnyRequest() {
        Dialog forgot = openForgotPassword();
        // The address has no @ sign, so it is rejected locally.
        type(forgot.getWindow().getDecorView(), R.id.email, "demo.example.com");
        forgot.findViewById(R.id.btnRecover).performClick();
        StartApp.settle(500);

        assertEquals(home.getString(R.string.invalid_email), ((EditText) forgot.findViewById(R.id.email)).getError().toString());
        // A null latest toast shows that no request was answered.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isShowing());
    }
}
