package com.jalrafen.hindware;

import android.view.ViewGroup;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Robolectric's ViewAnimator keeps a displayed index past the last child, where the platform's
 * setDisplayedChild wraps it to the first (as when a page is added at index 0 of an empty
 * ViewFlipper): this shadow wraps as the platform does.
 */
@Implements(ViewAnimator.class)
public class PlatformViewAnimator extends ShadowViewAnimator {

    @Implementation
    @Override
    protected void setDisplayedChild(int whichChild) {
        int count = ((ViewGroup) realView).getChildCount();
        super.setDisplayedChild(whichChild >= count ? 0 : whichChild < 0 ? count - 1 : whichChild);
    }
}
