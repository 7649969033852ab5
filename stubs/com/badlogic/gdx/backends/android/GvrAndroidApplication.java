// Stand-in for the Activity of the GVR backend for libGDX (a headset extension, not served): with no
// headset, each frame draws one centered eye over the whole screen.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;

import teldenix.com.three_d_vr.cardboard.Eye;

public class GvrAndroidApplication extends AndroidApplication {

    public void initialize(final GvrApplicationListener listener, AndroidApplicationConfiguration config) {
        super.initialize(new ApplicationListener() {
            @Override
            public void create() {
                listener.create();
            }

            @Override
            public void resize(int width, int height) {
                listener.resize(width, height);
            }

            @Override
            public void render() {
                listener.render();
                listener.onDrawEye(new Eye((float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight()));
            }

            @Override
            public void pause() {
                listener.pause();
            }

            @Override
            public void resume() {
                listener.resume();
            }

            @Override
            public void dispose() {
                listener.onRendererShutdown();
                listener.dispose();
            }
        }, config);
    }

    /** Called by the headset's trigger; the activity may take it. */
    public void onCardboardTrigger() {
    }
}
