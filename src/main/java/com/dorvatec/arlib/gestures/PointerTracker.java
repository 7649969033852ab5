package com.dorvatec.arlib.gestures;

import android.view.MotionEvent;

import com.dorvatec.arlib.math.Vector2;

/**
 * Keeps a current and a previous position for each pointer slot. A null slot means that pointer is
 * not down. Slots run from 0 to capacity-1, and any other id makes the array access throw.
 */
public class PointerTracker {
    private final Vector2 [] positions;
    private final Vector2 [] previousPositions;
    private final int capacity;
    public PointerTracker(int capacity) {
        this.capacity = capacity;
        positions = new Vector2[capacity];
        previousPositions = new Vector2[capacity];

    }

    public int countActive() {
        int count = 0;
        for (Vector2 v : positions) {
            if (v != null) {
                count++;
            }
        }
        return count;
    }
    /**
     * Returns v2 minus v1, and throws if either slot is empty.
     */
    private static Vector2 vectorDelta(Vector2 v1, Vector2 v2) {
        if (v1 == null || v2 == null) {
            throw new RuntimeException("can't do this on nulls");
        }

        return Vector2.subtract(v2, v1);
    }

    public Vector2 deltaBetween(int idx1, int idx2) {
        return vectorDelta(positions[idx1], positions[idx2]);
    }
    public void update(MotionEvent event) {
        int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
        boolean remove = maskedAction == MotionEvent.ACTION_POINTER_UP   ||
                maskedAction == MotionEvent.ACTION_UP;
        if (remove) {
            // The lifted pointer's index is taken from the action bits and mapped to its id, and
            // both of its slots are cleared. No positions are updated for this event.
            int pointerIndex = event.getPointerId(event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            previousPositions[pointerIndex] = null;
            positions[pointerIndex] = null;

            return;
        }
        // The loop runs over slots. Below the pointer count, the slot is chosen by pointer id.
        // Every slot whose id is not among the event's pointers is cleared.
        for(int i = 0; i < capacity; i++) {
            if (i < event.getPointerCount()) {
                int id = event.getPointerId(i);
                Vector2 pos = new Vector2(
                        event.getX(i),
                        event.getY(i)
                );
                // A newly seen pointer only gets a current position. Its previous position stays
                // null until it next moves.
                if (positions[id] == null) {
                    positions[id] = pos;
                } else {
                    // Previous takes the old current before current moves, so current minus
                    // previous spans one event. On the first move, previous is seeded from the new
                    // position instead, so that event gives a zero delta.
                    if (previousPositions[id] != null) {
                        previousPositions[id].set(positions[id]);
                    }
                    else {
                        previousPositions[id] = new Vector2(pos);
                    }
                    //outlier detection.
                    //skip updates when the deltas are larger than a certain threshold
                    float length = Vector2.subtract(positions[id], pos).length();
                    // A jump of 64 px or more moves previous along with current, so that event
                    // gives a zero delta.
                    if (length >= 64.0f) {
                        previousPositions[id].set(pos);
                    }
                    positions[id].set(pos);

                }
            }
            if (event.findPointerIndex(i) == -1) {
                //if for a pointer id, its not found, itll be nulled out
                //meaning that this is not active
                previousPositions[i] = null;
                positions[i] = null;
            }
        }
    }
    public boolean isActive(int pointerId) {
        return positions[pointerId] != null;
    }
    /**
     * Zero when the pointer is inactive or has no previous position yet.
     */
    public Vector2 getPointerDelta(int pointerId) {
        if (!isActive(pointerId)) {
            return new Vector2();
        }
        Vector2 comparison;
        if (previousPositions[pointerId] != null) {
            comparison = previousPositions[pointerId];
        }
        else {
            comparison = positions[pointerId];
        }
        return Vector2.subtract(positions[pointerId], comparison);
    }
    /**
     * Uses previous positions only when both pointers have one, otherwise current ones. Returns
     * the separation vector from pointer1 to pointer2.
     */
    public Vector2 getPairDelta(int pointer1, int pointer2) {
        Vector2 v1, v2;
        if (previousPositions[pointer1] != null && previousPositions[pointer2] != null) {
            v1 = previousPositions[pointer1];
            v2 = previousPositions[pointer2];
        }
        else {
            v1 = positions[pointer1];
            v2 = positions[pointer2];
        }
        return vectorDelta(v1, v2);
    }
    /**
     * Returns the stored instance, so mutating it changes the tracker. An inactive pointer gives a
     * fresh (0,0).
     */
    public Vector2  getPosition(int pointerId) {
        return positions[pointerId] != null ? positions[pointerId] : new Vector2();

    }
    public Vector2 getPreviousPosition(int pointerId) {
        return previousPositions[pointerId] != null ? previousPositions[pointerId] : new Vector2();
    }
}
