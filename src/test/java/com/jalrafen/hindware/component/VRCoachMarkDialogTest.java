/*
 * Shows VRCoachMarkDialog as a fragment and presses its OK button. The listener must get exactly
 * one call with a null response, and the dialog must still be showing, so dismissing it is left to
 * the listener.
 */
package com.jalrafen.hindware.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.webService.ResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VRCoachMarkDialogTest {

    @Test
    public void okReportsToTheListenerAndLeavesClosingToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> responses = new ArrayList<>();
        VRCoachMarkDialog coachMark = new VRCoachMarkDialog();
        coachMark.setListener(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                responses.add(response);
            }
        });
        coachMark.show(activity.getFragmentManager(), "coachmark");
        // executePendingTransactions makes getDialog usable straight after show.
        activity.getFragmentManager().executePendingTransactions();

        coachMark.getDialog().findViewById(R.id.btnOK).performClick();

        assertEquals(1, responses.size());
        assertEquals(null, responses.get(0));
        // This listener only records, so a closed dialog here would mean OK had dismissed it by
        // itself.
        assertTrue(coachMark.getDialog().isShowing());
    }
}
