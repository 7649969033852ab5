// Stand-in for the listener of the Cardboard backend for libGDX (a headset extension, not served):
// the frame and eye callbacks that a Cardboard headset drives.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.ApplicationListener;

import teldenix.com.three_d_vr.cardboard.Eye;
import teldenix.com.three_d_vr.cardboard.HeadTransform;
import teldenix.com.three_d_vr.cardboard.Viewport;

public interface CardBoardApplicationListener extends ApplicationListener {
    void onNewFrame(HeadTransform headTransform);

    void onDrawEye(Eye eye);

    void onFinishFrame(Viewport viewport);

    void onRendererShutdown();

    void onCardboardTrigger();
}
