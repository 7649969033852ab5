/*
 * Checks that launching the voice interaction activity on its own, outside any voice session, ends
 * with a toast saying voice interaction is not supported.
 */
package com.jalrafen.hindware.activities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceInteractionActivityTest {

    @Test
    public void startedOutsideAVoiceInteractionItSaysSo() {
        // setup() drives the activity through create, start and resume, so anything it does on
        // start-up has already happened before the latest toast is read.
        Robolectric.buildActivity(VoiceInteractionActivity.class).setup();

        assertEquals("Voice interaction not supported", ShadowToast.getTextOfLatestToast());
    }
}
