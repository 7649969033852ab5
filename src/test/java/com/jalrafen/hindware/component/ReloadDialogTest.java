/*
 * Shows two ReloadDialogs in turn and checks that the message and button labels reach the layout.
 * It also checks that pressing either button dismisses its dialog and reports "ok" or "cancel" to
 * the shared callback. Two dialogs are needed because the first click already dismisses the first
 * one.
 */
package com.jalrafen.hindware.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.webService.ResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReloadDialogTest {

    @Test
    public void eachButtonClosesTheDialogAndReportsItsAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> answers = new ArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                answers.add(response);
            }
        };
        // The message must land in R.id.msg and the last label, Recover, on btnCancel, as the
        // asserts below check.
        ReloadDialog dialog = new ReloadDialog(activity, 300, 140, "Low memory", "Wait", "Recover", callback);
        dialog.show();
        assertEquals("Low memory", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        assertEquals("Recover", ((TextView) dialog.findViewById(R.id.btnCancel)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());

        ReloadDialog second = new ReloadDialog(activity, 300, 140, "Low memory", "Wait", "Recover", callback);
        second.show();
        second.findViewById(R.id.btnCancel).performClick();
        assertFalse(second.isShowing());
        // The answers arrive in click order: "ok" from btnOk, then "cancel" from btnCancel.
        assertEquals(Arrays.<Object>asList("ok", "cancel"), answers);
    }
}
