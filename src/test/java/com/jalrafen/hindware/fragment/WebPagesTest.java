/*
 * Checks the in-app WebViewFragment and the terms page that the login dialog's sign-up form opens
 * in a dialog. Each loads its address; without a network, each shows an alert whose positive
 * button leaves the page. disconnect replaces every network's info in the shadow
 * ConnectivityManager with a disconnected one before the page opens, so the page finds no network
 * from the start. alert returns the first AlertDialog among the shown dialogs, or null.
 */
package com.jalrafen.hindware.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.tools.AppConstants;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The web pages shown in the app: the in-app page and the page in a dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WebPagesTest {
    private HomeActivity home;

    @Before
    public void openHome() {
        // The shared profile is cleared before the activity is built, so no profile from an
        // earlier test carries over.
        AppConstants.userProfile = null;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StartApp.settle(1500);
    }

    private WebViewFragment openPage() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "About");
        bundle.putString("url", AppConstants.aboutUsUrl);
        home.replaceFragment(new WebViewFragment(), bundle);
        StartApp.settle(200);
        return (WebViewFragment) home.getCurrentFragment();
    }

    private static AlertDialog alert() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) return (AlertDialog) dialog;
        }
        return null;
    }

    private void disconnect() {
        disconnect(home);
    }

    /** Marks every network disconnected and returns them as they were. */
    public static List<NetworkInfo> disconnect(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The networks are captured before they are replaced, so the returned list keeps their
        // earlier state.
        List<NetworkInfo> networks = Arrays.asList(connectivity.getAllNetworkInfo());
        for (NetworkInfo network : networks) {
            // Each replacement keeps the network's type, so lookups by type still find an entry,
            // now marked disconnected.
            shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    network.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        return networks;
    }

    @Test
    public void thePageLoadsItsAddress() {
        WebViewFragment page = openPage();

        WebView web = (WebView) page.getView().findViewById(R.id.web_view);
        assertEquals(AppConstants.aboutUsUrl, shadowOf(web).getLastLoadedUrl());
        // The page's title also shows in the action bar.
        assertEquals("About", ((TextView) home.findViewById(R.id.action_bar_text)).getText().toString());
    }

    @Test
    public void withoutANetworkThePageWarnsAndGoesBack() {
        android.support.v4.app.Fragment before = home.getCurrentFragment();
        disconnect();
        openPage();

        AlertDialog alert = alert();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(200);

        assertFalse(alert.isShowing());
        // Leaving the page brings back a screen of the same class as the one shown before it.
        assertEquals(before.getClass(), home.getCurrentFragment().getClass());
    }

    /** Taps the sign-up form's terms link in the login dialog, which opens the page in a dialog. */
    private DialogFragment openTerms() {
        home.findViewById(R.id.btnProfile).performClick();
        ViewFlipper switcher = (ViewFlipper) home.loginDialog.findViewById(R.id.switcher);
        TextView terms = null;
        // The switcher holds several forms; the loop stops at the first whose tc text is spanned,
        // the one carrying the terms link.
        for (int i = 0; terms == null || !(terms.getText() instanceof Spanned); i++) {
            terms = (TextView) switcher.getChildAt(i).findViewById(R.id.tc);
        }
        Spanned text = (Spanned) terms.getText();
        // Characters 31 to 35 fall inside the link's span. The dialog is then found by its "TC"
        // tag.
        text.getSpans(31, 35, ClickableSpan.class)[0].onClick(terms);
        StartApp.settle(200);
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("TC");
    }

    @Test
    public void theTermsOpenInADialogThatCloses() {
        DialogFragment dialog = openTerms();

        View page = dialog.getView();
        assertEquals("Terms and Conditions", ((TextView) page.findViewById(R.id.txt)).getText().toString());
        assertEquals(AppConstants.termsUseUrl, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        page.findViewById(R.id.close).performClick();
        StartApp.settle(200);
        // isAdded turning false shows that the close button removed the dialog fragment.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void withoutANetworkTheDialogWarnsAndCloses() {
        disconnect();
        DialogFragment dialog = openTerms();

        AlertDialog alert = alert();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(200);

        assertFalse(dialog.isAdded());
    }
}
