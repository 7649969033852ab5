/*
 * Drives the dealer locator inside HomeActivity from start to finish. The fragment is swapped in
 * and a city is typed and submitted through the editor's search action. The test then waits for
 * the dealer list to fill, lays it out and taps the first row's SMS button. The started intent
 * must be a SENDTO whose smsto URI carries the number shown in that same row.
 */
package com.jalrafen.hindware.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The dealer locator lists the dealers of the searched city, and a row's SMS action writes to that dealer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DealerLocatorTest {

    @Test
    public void theListsSmsActionWritesToTheDealersMobile() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.replaceFragment(new DealerLocatorFragment(), new Bundle());
        StartApp.settle(200);
        View screen = home.getCurrentFragment().getView();
        EditText search = (EditText) screen.findViewById(R.id.txtsearch);
        search.setText("Noida");
        // Calling onEditorAction with IME_ACTION_SEARCH runs the field's editor-action handling,
        // as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.dealersList);
        StartApp.settleUntil(() -> list.getAdapter().getItemCount() > 0);
        // RecyclerView creates child views only during layout, so without measure and layout
        // getChildAt(0) would return null; measure(0, 0) passes UNSPECIFIED specs, and the 360 by
        // 640 bounds match the configured screen.
        list.measure(0, 0);
        list.layout(0, 0, 360, 640);

        View row = list.getChildAt(0);
        // The expected number is read from the row itself, so the check holds for whatever dealers
        // the search returns.
        String mobile = ((TextView) row.findViewById(R.id.row_detail)).getText().toString();
        row.findViewById(R.id.row_sms).performClick();

        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + mobile, sms.getDataString());
    }
}
