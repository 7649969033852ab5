// Stand-in for the listener of the GVR backend for libGDX (a headset extension, not served):
// the callbacks that its one implementer, VRGvr, takes.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.ApplicationListener;

import teldenix.com.three_d_vr.cardboard.Eye;

public interface GvrApplicationListener extends ApplicationListener {
    void onDrawEye(Eye eye);

    void onRendererShutdown();

    void onCardboardTrigger();
}
