package teldenix.com.three_d.VRScene360;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.backends.android.v;
import com.badlogic.gdx.backends.android.x;
import com.badlogic.gdx.graphics.a.a.j;
import com.badlogic.gdx.graphics.a.c_2;
import com.badlogic.gdx.graphics.a.d.c;
import com.badlogic.gdx.graphics.a.d_2;
import com.badlogic.gdx.graphics.a.e_2;
import com.badlogic.gdx.graphics.a.f_2;
import com.badlogic.gdx.graphics.a.g_2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.f;
import com.badlogic.gdx.utils.a.a_2;
import com.badlogic.gdx.utils.a.b_2;

import java.io.File;
import java.io.IOException;

import teldenix.com.three_d.Pojo.PanoObj;
import teldenix.com.three_d.Pojo.PlaybackListener;
import teldenix.com.three_d.Pojo.ScaledTextureLoader;
import teldenix.com.three_d_vr.cardboard.Eye;
import teldenix.com.three_d_vr.cardboard.HeadTransform;
import teldenix.com.three_d_vr.cardboard.Viewport;

/**
 * Draws the model from data/sphere.obj once per eye and shows panoramas on it. Nothing is drawn
 * until the first loadPanorama finishes, because rendering starts false and only message 1 turns
 * it on.
 */
public class VRScene360 implements v {
    f tmpPosition = new f();
    private PlaybackListener listener;


    public f_2 sceneRenderer;
    public g_2 sphereInstance;
    public e_2 sphereModel;
    public c_2 modelBatch;

    public x camera;

    private MediaPlayer player;
    private Activity activity;

    b_2<Void> loadTask;
    a_2 frameQueue = new a_2(10);
    private float volume = 1.0f;

    private boolean rendering = false;

    @Override
    public void a() {


        modelBatch = new c_2();
        modelBatch.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.g, 1f, 1f, 1f, 1.0f));

        sceneRenderer = new f_2();

        camera = new x();
        camera.d.a(0f, 0f, 0f);
        camera.a(0f, 0f, 0f);
        camera.k = 0.001f;
        camera.l = 1000.0f;
        camera.a();


        sphereModel = new com.badlogic.gdx.graphics.a.h.h().a(5f, 5f, 5f,
                new d_2(com.badlogic.gdx.graphics.a.a.b_2.a(com.badlogic.gdx.graphics.b_2.n)), 9L);

        sphereModel = new c().a(com.badlogic.gdx.e_2.e.b("data/sphere.obj"));
        sphereInstance = new g_2(sphereModel);
        sphereInstance.f.a(10.0f);

        com.badlogic.gdx.math.a.a_2 bounds = new com.badlogic.gdx.math.a.a_2();
        sphereModel.a(bounds);

        tmpPosition = camera.h.b(tmpPosition);
        tmpPosition.a(110.0f, -1.5f, -180.0f);
        camera.a(tmpPosition);

        loadTask = frameQueue.a(new com.badlogic.gdx.utils.a.c<Void>() {
            @Override
            public Void d() {
                waitOneSecond();
                return null;
            }
        });


    }


    @Override
    public void a(int width, int height) {

    }

    // Message 0 stops drawing while a panorama loads, any other message resumes it.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            rendering = msg.what != 0;
            listener.onPause2();

        }
    };

    /**
     * The listener is used straight away, so setListener must be called first. Message 0 goes out
     * before the texture swap and message 1 only after the texture and audio, so no frame is drawn
     * mid-swap. If the loader throws, message 1 is never sent and drawing stays off.
     */
    public void loadPanorama(final PanoObj panoObj) {
        listener.onPlay();
        com.badlogic.gdx.e_2.a.a(new Runnable() {
            @Override
            public void run() {
                System.out.println("" + panoObj.getPanoImage());

                System.out.println("Rendering on");
                handler.sendEmptyMessage(0);
                ScaledTextureLoader scaledTextureLoader = new ScaledTextureLoader(volume, "1234");
                scaledTextureLoader.loadTexture(panoObj.getPanoImage());
                // The new texture goes on the material at index 0, so the sphere model needs at
                // least one material.
                sphereInstance.b.a(0).a(j.a(scaledTextureLoader.getTexture()));
                System.out.println("Rendering off");
                try {
                    playAudio(panoObj);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
            }
        });
    }


    private void waitOneSecond() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(Eye eye) {
        // GL_DEPTH_TEST
        com.badlogic.gdx.e_2.g.glEnable(2929);

        // GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT
        com.badlogic.gdx.e_2.g.glClear(16640);


        if (camera != null) {

            // The view matrix comes from the eye every frame, not from the head transform
            // callback, which does nothing.
            Matrix4 mat = new Matrix4(eye.a());
            camera.a(mat);

            float[] aOutMatrix = eye.a(0.01f, 1000f);

            float ratio = com.badlogic.gdx.e_2.b.a() / com.badlogic.gdx.e_2.b.a();
            Matrix4 newProjection = new Matrix4(aOutMatrix);
            camera.b(newProjection);

            camera.g.b(Math.abs(0.01f), Math.abs(1000.0f), 110.0f, ratio);

            camera.a();


            // When off, the frame is still cleared above, so the eye shows an empty buffer rather
            // than the last image.
            if (rendering) {
                sceneRenderer.a(camera);

                if (sphereInstance != null) {
                    sceneRenderer.a(sphereInstance, modelBatch);
                }
                sceneRenderer.b();
            } else {
                System.out.println("Rendering False");
            }


        }


    }



    @Override
    public void a(Viewport viewport) {

    }

    @Override
    public void a(HeadTransform headTransform) {

    }

    @Override
    public void d() {

    }

    private void playAudio(PanoObj panoObj) throws IOException {
        // An empty or missing audio path returns before the current player is touched, so the
        // previous track keeps looping.
        if (panoObj == null || panoObj.getPanoAudio().isEmpty()) return;
        File f = new File(panoObj.getPanoAudio());
        if (f.exists()) {
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
            }
            // create() returns a player that is already prepared, or null if the file can't be played
            player = MediaPlayer.create(activity, Uri.fromFile(f));
            // After this return the field holds null, so releaseResources skips it.
            if (player == null) return;
            player.setVolume(1.0f, 1.0f);
            player.setLooping(true);
            player.start();
        }
    }

    @Override
    public void d_() {

    }

    @Override
    public void e() {
        sceneRenderer.c();
        sphereModel.c();
    }

    @Override
    public void e_() {

    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void f() {
        System.out.println("Cardboard Triggered");
        listener.onTrackError("");
    }

    @Override
    public void f_() {

    }

    /**
     * This only stops playback. The player is not released and can be stopped again later.
     */
    public void releaseResources() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        Runtime.getRuntime().gc();
        System.gc();
    }
}
