// Stand-in for the Activity of the GVR backend for libGDX (a headset extension, not served): with no
// headset, the listener runs as a plain libGDX application.
package com.badlogic.gdx.backends.android;

public class GvrAndroidApplication extends AndroidApplication {

    public void initialize(GvrApplicationListener listener, AndroidApplicationConfiguration config) {
        super.initialize(listener, config);
    }

    /** Called by the headset's trigger; the activity may take it. */
    public void onCardboardTrigger() {
    }
}
