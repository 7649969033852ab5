// Stand-in for the listener of the GVR backend for libGDX (a headset extension, not served):
// only the callbacks that its one implementer, VRGvr, takes.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.ApplicationListener;

public interface GvrApplicationListener extends ApplicationListener {
    void onRendererShutdown();

    void onCardboardTrigger();
}
