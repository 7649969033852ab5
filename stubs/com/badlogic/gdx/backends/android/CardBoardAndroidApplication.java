// Stand-in for the Activity of the Cardboard backend for libGDX (a headset extension, not served):
// with no headset, each frame draws one centered eye over the whole screen.
package com.badlogic.gdx.backends.android;

import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;

import teldenix.com.three_d_vr.cardboard.Eye;
import teldenix.com.three_d_vr.cardboard.HeadTransform;
import teldenix.com.three_d_vr.cardboard.Viewport;

public class CardBoardAndroidApplication extends AndroidApplication {

    public void initialize(CardBoardApplicationListener listener, AndroidApplicationConfiguration config) {
        super.initialize(new EyeDriver(listener), config);
    }

    public View initializeForView(CardBoardApplicationListener listener, AndroidApplicationConfiguration config) {
        return super.initializeForView(new EyeDriver(listener), config);
    }

    /** Called by the headset's trigger; the activity may take it. */
    public void onCardboardTrigger() {
    }

    /** Runs the listener's render and then its frame and eye callbacks, as a headset would. */
    static class EyeDriver implements ApplicationListener {
        private final CardBoardApplicationListener listener;

        EyeDriver(CardBoardApplicationListener listener) {
            this.listener = listener;
        }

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
            listener.onNewFrame(new HeadTransform());
            listener.onDrawEye(new Eye((float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight()));
            listener.onFinishFrame(new Viewport());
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
    }
}
