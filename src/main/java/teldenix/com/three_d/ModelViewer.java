package teldenix.com.three_d;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.a.a.j;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.loader.ObjLoader;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

import java.io.File;

import teldenix.com.three_d.Pojo.PlaybackListener;
import teldenix.com.three_d.Pojo.ScaledTextureLoader;

/**
 * Draws one model instance and moves the camera in response to gesture callbacks; userInteracting
 * pauses auto-rotation while a gesture is in progress.
 */
public class ModelViewer implements ApplicationListener, GestureDetector.GestureListener {
    public Environment environment;
    public PerspectiveCamera camera;
    public com.badlogic.gdx.graphics.a.h.b_2 sceneRenderer;
    public ModelBatch modelBatch;
    public Model model;
    public ModelInstance modelInstance;
    boolean autoRotate = false;
    Quaternion rotationDelta = new Quaternion();
    Quaternion cameraPosition = new Quaternion();
    private String modelPath;
    private PlaybackListener listener;
    /**
     * Bounds for the clamp in b(float, float): camera.a is kept within 5 to 70.
     */
    private float maxDistance = 70f;
    private float minDistance = 5f;
    private boolean userInteracting = false;
    private boolean loaded = false;

    com.badlogic.gdx.utils.a.a_2 pendingTasks = new com.badlogic.gdx.utils.a.a_2(10);

    @Override
    public void a() {

        environment = new Environment();
        environment.a(new ColorAttribute(ColorAttribute.g, 1f, 1f, 1f, 1f));

        modelBatch = new ModelBatch();

        camera = new PerspectiveCamera(60, Gdx.b.a(), Gdx.b.b());
        camera.d.a(0f, 0f, 0f);
        camera.a(0f, 0f, 0f);
        camera.k = .001f;
        camera.l = 1000f;
        camera.a();

        model = new ModelBuilder().a(5f, 5f, 5f, new Material(ColorAttribute.a(Color.n)), 9);
        model = new ObjLoader().a(Gdx.e.b("data/sphere.obj"));

        modelInstance = new ModelInstance(model);
        modelInstance.f.a(10f);

        BoundingBox bounds = new BoundingBox();
        model.a(bounds);

        cameraPosition = camera.h.b(cameraPosition);

        cameraPosition.a(110.0f, -1.5f, -180f);


        camera.a(cameraPosition);

        sceneRenderer = new com.badlogic.gdx.graphics.a.h.b_2(camera);

        InputMultiplexer im = new InputMultiplexer();
        im.a(new GestureDetector(this));
        Gdx.d.a(im);
    }

    @Override
    public void a(int width, int height) {
    }

    /**
     * listener must be set before the Runnable runs, or it throws NullPointerException.
     * onLoadFinish is called even when the file is missing, but not if loading throws.
     */
    public void a(final String path, final float scale_new) {

        Gdx.a.a(new Runnable() {

            public void run() {
                listener.onLoadStart();
                System.out.println(path);
                File f = new File(path);
                if (f.exists()) {
                    System.out.println(f.getAbsolutePath());
                    // modelPath only changes when the file exists, so a missing file leaves the
                    // previous path.
                    modelPath = f.getAbsolutePath();
                    ScaledTextureLoader tex = new ScaledTextureLoader(scale_new, "1234");
                    tex.loadTexture(path);
                    modelInstance.b.a(0).a(j.a(tex.getTexture()));
                }
                listener.onLoadFinish();
            }
        });
    }

    @Override
    public boolean a(float x, float y) {
        return false;
    }

    @Override
    public boolean a(float x, float y, float magnitudeX, float magnitudeY) {
        // Gesture magnitudes are scaled by -0.05, e.g. magnitudeX 20 passes -1.0.
        camera.a(new Vector3(0, 0, 0), Vector3.e, -magnitudeX * .05f);//x
        camera.a(new Vector3(camera.f).g(camera.e).d(), -magnitudeY * .05f);//y
        rotationDelta = camera.h.b(rotationDelta);
        System.out.println(rotationDelta.h() + ", " + rotationDelta.f() + ", " + rotationDelta.d());
        userInteracting = true;
        return false;
    }

    @Override
    public boolean a(float x, float y, int pointer) {
        return false;
    }

    @Override
    public boolean a(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean a(Vector2 initialDistance, Vector2 distance,
                      Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public boolean b(float x, float y) {
        // Steps by 0.5 in a direction set by the sign of y - x, then clamps; e.g. 5.0 stepping
        // down gives 4.5, clamped back to 5.0.
        camera.a = y - x > 0 ? camera.a - 0.5f : camera.a + 0.5f;
        camera.a = MathUtils.a(camera.a, minDistance, maxDistance);
        userInteracting = true;
        return false;
    }

    @Override
    public boolean b(float x, float y, int pointer, int button) {

        return false;
    }

    @Override
    public boolean c(float x, float y, int pointer, int button) {
        // Clearing the flag lets e_() resume auto-rotation.
        userInteracting = false;
        return false;
    }

    @Override
    public void d() {
    }

    @Override
    public void e() {
        modelBatch.c();
        model.c();
    }

    @Override
    public void e_() {
        sceneRenderer.a();
        Gdx.g.glViewport(0, 0, Gdx.b.a(),
                Gdx.b.b());
        Gdx.g.glClear(16640); //clear frame buffer and depth buffer
        // The clear color takes effect at the next glClear, so each frame is cleared with the
        // color set on the previous one.
        Gdx.g.glClearColor(1f, 1f, 1f, 1);

        camera.a();
        if (modelInstance != null) {
            modelBatch.a(camera);
            modelBatch.a(modelInstance, environment);
            modelBatch.b();
        }
        // Runs after drawing and after camera.a(), so this change only shows in the next frame.
        if (autoRotate && !userInteracting) {

            camera.a(Vector3.e, -0.2f);
            camera.a = MathUtils.b(camera.a, maxDistance, .01f);
        }

    }

    @Override
    public void f_() {

    }

    @Override
    public void p_() {
        userInteracting = false;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public boolean getAutoRotate() {
        return this.autoRotate;
    }
}
