/*
 * Shows a panorama image on the inside of a textured sphere for a Cardboard-style stereo view, and
 * plays a looping audio track for each panorama. create builds the environment, camera and sphere,
 * and onDrawEye draws the sphere once per eye. loadPanorama runs on the render thread: it swaps
 * the sphere's texture and starts the audio. Around that work it posts messages to a Handler,
 * which flips the volatile rendering flag so onDrawEye skips drawing while the texture is being
 * replaced. setListener must be called before loadPanorama or a Cardboard trigger, and setActivity
 * before any audio plays.
 */
package teldenix.com.three_d.VRScene360;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.backends.android.CardBoardApplicationListener;
import com.badlogic.gdx.backends.android.CardboardCamera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.loader.ObjLoader;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncResult;

import java.io.File;
import java.io.IOException;

import teldenix.com.three_d.Pojo.PanoObj;
import teldenix.com.three_d.Pojo.PlaybackListener;
import teldenix.com.three_d.Pojo.ScaledTextureLoader;
import teldenix.com.three_d_vr.cardboard.Eye;
import teldenix.com.three_d_vr.cardboard.HeadTransform;
import teldenix.com.three_d_vr.cardboard.Viewport;

public class VRScene360 implements CardBoardApplicationListener {
    Quaternion cameraRotation = new Quaternion();
    private PlaybackListener listener;


    public ModelBatch modelBatch;
    public ModelInstance sphereInstance;
    public Model sphereModel;
    public Environment environment;

    public CardboardCamera camera;

    private MediaPlayer player;
    private Activity activity;

    AsyncResult<Void> loadTask;
    /**
     * Runs up to 10 tasks at once; its only task here is the one-second wait that create submits.
     */
    AsyncExecutor frameQueue = new AsyncExecutor(10);
    private float textureScale = 1.0f;
    private TextureAttribute panoTexture;

    /**
     * Starts false, so nothing is drawn until the first loadPanorama sends message 1. It is
     * volatile because the Handler writes it on its own looper thread while onDrawEye reads it on
     * the GL thread.
     */
    private volatile boolean rendering = false;

    @Override
    public void create() {


        environment = new Environment();
        // Full white ambient light, so the panorama texture shows at its own colors with no
        // directional light.
        environment.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.AmbientLight, 1f, 1f, 1f, 1.0f));

        modelBatch = new ModelBatch();

        camera = new CardboardCamera();
        // The camera sits at the origin, which is the sphere's centre, so the viewer sees the
        // sphere's inner faces.
        camera.position.set(0f, 0f, 0f);
        camera.lookAt(0f, 0f, 0f);
        // A very small near plane keeps the sphere's inner surface from being clipped at any
        // viewing angle.
        camera.near = 0.001f;
        camera.far = 1000.0f;
        camera.update();


        sphereModel = new com.badlogic.gdx.graphics.g3d.utils.ModelBuilder().createBox(5f, 5f, 5f,
                new Material(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.createDiffuse(com.badlogic.gdx.graphics.Color.GREEN)), Usage.Position | Usage.Normal);

        sphereModel.dispose();
        sphereModel = new ObjLoader().loadModel(com.badlogic.gdx.Gdx.files.internal("data/sphere.obj"));
        sphereInstance = new ModelInstance(sphereModel);
        // Scaling by 10 puts the sphere's surface well inside the far plane of 1000.
        sphereInstance.transform.scl(10.0f);

        com.badlogic.gdx.math.collision.BoundingBox bounds = new com.badlogic.gdx.math.collision.BoundingBox();
        sphereModel.calculateBoundingBox(bounds);

        cameraRotation = camera.view.getRotation(cameraRotation);
        // The Euler angles (yaw 110, pitch -1.5, roll -180) replace the rotation just read from
        // the view matrix, and they set which part of the panorama faces the viewer at start.
        cameraRotation.setEulerAngles(110.0f, -1.5f, -180.0f);
        camera.rotate(cameraRotation);

        loadTask = frameQueue.submit(new com.badlogic.gdx.utils.async.AsyncTask<Void>() {
            @Override
            public Void call() {
                waitOneSecond();
                return null;
            }
        });


    }


    @Override
    public void resize(int width, int height) {

    }

    // Message 0 stops drawing while a panorama loads, any other message resumes it.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            rendering = msg.what != 0;
            listener.onLoadFinished();

        }
    };

    public void loadPanorama(final PanoObj panoObj) {
        // onLoadStarted is called on the caller's thread, before the texture work is queued.
        listener.onLoadStarted();
        // postRunnable defers the texture work to the render thread, because GL textures can only
        // be created and disposed there.
        com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                System.out.println("" + panoObj.getPanoImage());

                System.out.println("Rendering on");
                // Message 0 clears the rendering flag, so frames drawn while the texture is
                // swapped are skipped.
                handler.sendEmptyMessage(0);
                // textureScale stays at 1.0 because nothing in this class assigns it.
                ScaledTextureLoader scaledTextureLoader = new ScaledTextureLoader(textureScale, "1234");
                scaledTextureLoader.loadTexture(panoObj.getPanoImage());
                TextureAttribute newTexture = TextureAttribute.createDiffuse(scaledTextureLoader.getTexture());
                // The new texture replaces the diffuse attribute of the sphere's first material.
                sphereInstance.materials.get(0).set(newTexture);
                // The old texture is disposed only after the material points at the new one, so
                // the material never holds a disposed texture.
                if (panoTexture != null) panoTexture.textureDescription.texture.dispose();
                panoTexture = newTexture;
                System.out.println("Rendering off");
                try {
                    playAudio(panoObj);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Message 1 sets the rendering flag again, after both the texture swap and the
                // audio start are done.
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
    public void onDrawEye(Eye eye) {
        com.badlogic.gdx.Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);

        com.badlogic.gdx.Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);


        if (camera != null) {

            // The eye's view matrix shifts the shared camera for the left or right eye.
            Matrix4 mat = new Matrix4(eye.getEyeView());
            camera.setEyeViewAdjustMatrix(mat);

            float[] aOutMatrix = eye.getPerspective(0.01f, 1000f);

            // For example, 1920 by 1080 gives a ratio of about 1.78.
            float ratio = (float) com.badlogic.gdx.Gdx.graphics.getWidth() / com.badlogic.gdx.Gdx.graphics.getHeight();
            Matrix4 newProjection = new Matrix4(aOutMatrix);
            camera.setEyeProjection(newProjection);

            // Fills the projection with a 110 degree field of view, using the screen ratio and
            // near and far planes of 0.01 and 1000.
            camera.projection.setToProjection(Math.abs(0.01f), Math.abs(1000.0f), 110.0f, ratio);

            camera.update();


            if (rendering) {
                modelBatch.begin(camera);

                if (sphereInstance != null) {
                    modelBatch.render(sphereInstance, environment);
                }
                modelBatch.end();
            } else {
                System.out.println("Rendering False");
            }


        }


    }



    @Override
    public void onFinishFrame(Viewport viewport) {

    }

    @Override
    public void onNewFrame(HeadTransform headTransform) {

    }

    @Override
    public void resume() {

    }

    private void playAudio(PanoObj panoObj) throws IOException {
        // Returns before touching the current player when there is no audio path, so the previous
        // track keeps playing.
        if (panoObj == null || panoObj.getPanoAudio() == null || panoObj.getPanoAudio().isEmpty()) return;
        File f = new File(panoObj.getPanoAudio());
        // If the file is missing, the current player is left as it is.
        if (f.exists()) {
            // The previous player is stopped and released before a new one is created, so only one
            // track plays at a time.
            if (player != null) {
                if (player.isPlaying()) player.stop();
                player.release();
            }
            // create() returns a player that is already prepared, or null if the file can't be played
            player = MediaPlayer.create(activity, Uri.fromFile(f));
            // create returned no player, so no audio plays for this panorama.
            if (player == null) return;
            player.setVolume(1.0f, 1.0f);
            // The track loops until releaseResources or the next panorama with audio replaces it.
            player.setLooping(true);
            player.start();
        }
    }

    @Override
    public void onRendererShutdown() {

    }

    @Override
    public void dispose() {
        modelBatch.dispose();
        sphereModel.dispose();
        frameQueue.dispose();
    }

    @Override
    public void render() {

    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /** The activity that the audio player plays for. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCardboardTrigger() {
        System.out.println("Cardboard Triggered");
        // listener must be set before the trigger fires.
        listener.onTrackError("");
    }

    @Override
    public void pause() {

    }

    /**
     * This stops playback and releases the player.
     */
    public void releaseResources() {
        if (player != null) {
            if (player.isPlaying()) player.stop();
            player.release();
            // Setting the player to null keeps a later playAudio from releasing the same player
            // twice.
            player = null;
        }
        // Only asks the runtime for a garbage collection; the runtime may ignore the request.
        Runtime.getRuntime().gc();
        System.gc();
    }
}
