/*
 * Feeds PointerTracker single-pointer MotionEvents and checks the per-pointer delta, position and
 * active state across a down, moves, a jump and an up.
 */
package com.dorvatec.arlib.gestures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;

import com.dorvatec.arlib.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointerTrackerTest {

    /**
     * A one-pointer event at index 0 with zero times and no meta state.
     */
    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void dragGivesTheLastMoveAndIgnoresJumps() {
        PointerTracker tracker = new PointerTracker(2);
        tracker.update(event(MotionEvent.ACTION_DOWN, 10, 10));
        Vector2 first = tracker.getPointerDelta(0);
        assertEquals(0f, first.getX(), 0f);

        tracker.update(event(MotionEvent.ACTION_MOVE, 20, 15));
        tracker.update(event(MotionEvent.ACTION_MOVE, 30, 25));
        // The delta is the last step, (30-20, 25-15) = (10, 10), not the whole way from the down
        // at (10, 10).
        Vector2 delta = tracker.getPointerDelta(0);
        assertEquals(10f, delta.getX(), 0.001f);
        assertEquals(10f, delta.getY(), 0.001f);

        // A jump of 64 px or more gives no movement, and the position follows the finger.
        tracker.update(event(MotionEvent.ACTION_MOVE, 200, 25));
        // 200 - 30 = 170 px is at least 64, so the delta is zero while the position still moves.
        assertEquals(0f, tracker.getPointerDelta(0).getX(), 0.001f);
        assertEquals(200f, tracker.getPosition(0).getX(), 0.001f);

        tracker.update(event(MotionEvent.ACTION_UP, 30, 25));
        assertFalse(tracker.isActive(0));
        assertEquals(0, tracker.countActive());
    }
}
