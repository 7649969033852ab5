/*
 * Shows a sphere mesh from an OBJ asset in a libGDX 3D scene, and touch gestures turn the camera
 * and change its field of view. create() sets up the light, batch, camera, model instance and
 * input once. After that, render() draws each frame. When auto-rotation is on and no gesture is
 * active, render() also spins the camera slowly and eases the field of view toward its upper
 * bound. The pan and zoom callbacks set userInteracting, and panStop and pinchStop clear it, so a
 * drag or pinch pauses auto-rotation. loadModel puts a new diffuse texture on the instance's first
 * material on the render thread and reports start and finish through the PlaybackListener.
 */
package teldenix.com.three_d;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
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

public class ModelViewer implements ApplicationListener, GestureDetector.GestureListener {
    public Environment environment;
    public PerspectiveCamera camera;
    public com.badlogic.gdx.graphics.g3d.utils.CameraInputController cameraController;
    public ModelBatch modelBatch;
    public Model model;
    public ModelInstance modelInstance;
    /**
     * render() reads this every frame; it starts off and changes only through setAutoRotate.
     */
    boolean autoRotate = false;
    /**
     * pan() fills this from camera.view only to print its yaw, pitch and roll.
     */
    Quaternion rotationDelta = new Quaternion();
    Quaternion cameraRotation = new Quaternion();
    /**
     * Holds the absolute path of the last texture file that loadModel found on disk.
     */
    private String modelPath;
    private PlaybackListener listener;
    /**
     * Bounds for the clamp in zoom(float, float): camera.fieldOfView is kept within 5 to 70.
     */
    private float maxFieldOfView = 70f;
    private float minFieldOfView = 5f;
    /**
     * True from the first pan or zoom event until panStop or pinchStop; render() skips
     * auto-rotation while it is set.
     */
    private boolean userInteracting = false;
    private boolean loaded = false;

    com.badlogic.gdx.utils.async.AsyncExecutor pendingTasks = new com.badlogic.gdx.utils.async.AsyncExecutor(10);

    @Override
    public void create() {

        environment = new Environment();
        // White ambient light at full strength and no directional light, so the texture shows its
        // own colours without shading.
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 1f, 1f, 1f, 1f));

        modelBatch = new ModelBatch();

        // A 60 degree vertical field of view, with the viewport sized to the current window.
        camera = new PerspectiveCamera(60, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        camera.position.set(0f, 0f, 0f);
        camera.lookAt(0f, 0f, 0f);
        camera.near = .001f;
        camera.far = 1000f;
        camera.update();

        model = new ModelBuilder().createBox(5f, 5f, 5f, new Material(ColorAttribute.createDiffuse(Color.GREEN)), Usage.Position | Usage.Normal);
        model.dispose();
        // The sphere mesh comes from an internal asset; loadModel later changes only its first
        // material's texture.
        model = new ObjLoader().loadModel(Gdx.files.internal("data/sphere.obj"));

        modelInstance = new ModelInstance(model);
        // scl multiplies the instance transform uniformly, so the mesh is drawn ten times its file
        // size about the origin.
        modelInstance.transform.scl(10f);

        BoundingBox bounds = new BoundingBox();
        model.calculateBoundingBox(bounds);

        cameraRotation = camera.view.getRotation(cameraRotation);

        // setEulerAngles takes yaw, pitch and roll in degrees, here 110, -1.5 and -180; the next
        // line turns the camera's direction and up vectors by this rotation.
        cameraRotation.setEulerAngles(110.0f, -1.5f, -180f);


        camera.rotate(cameraRotation);

        cameraController = new com.badlogic.gdx.graphics.g3d.utils.CameraInputController(camera);

        InputMultiplexer im = new InputMultiplexer();
        // The gesture detector is the only processor, so pan, zoom, panStop and pinchStop below
        // are what move the camera.
        im.addProcessor(new GestureDetector(this));
        Gdx.input.setInputProcessor(im);
    }

    @Override
    public void resize(int width, int height) {
    }

    /**
     * listener must be set before the Runnable runs, or it throws NullPointerException.
     * onLoadFinished is called even when the file is missing, but not if loading throws.
     */
    public void loadModel(final String path, final float scale_new) {

        // postRunnable queues the work for the render thread before a later frame, so the texture
        // is built where the GL context is current; loadModel itself returns at once.
        Gdx.app.postRunnable(new Runnable() {

            public void run() {
                listener.onLoadStarted();
                System.out.println(path);
                // The path is read as a plain file system path, not as a libGDX internal or asset
                // handle.
                File f = new File(path);
                if (f.exists()) {
                    System.out.println(f.getAbsolutePath());
                    modelPath = f.getAbsolutePath();
                    ScaledTextureLoader tex = new ScaledTextureLoader(scale_new, "1234");
                    tex.loadTexture(path);
                    // Only the diffuse texture attribute of material 0 is replaced; the mesh and
                    // transform stay the same.
                    modelInstance.materials.get(0).set(TextureAttribute.createDiffuse(tex.getTexture()));
                }
                listener.onLoadFinished();
            }
        });
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float magnitudeX, float magnitudeY) {
        // A horizontal drag orbits the camera around the origin about the world Y axis at 0.05
        // degrees per pixel, so a 100 pixel drag turns it 5 degrees.
        camera.rotateAround(new Vector3(0, 0, 0), Vector3.Y, -magnitudeX * .05f);//x
        // A vertical drag turns the camera in place about the normalised cross product of up and
        // direction, at the same 0.05 degrees per pixel; unlike the line above, this does not move
        // the camera's position.
        camera.rotate(new Vector3(camera.up).crs(camera.direction).nor(), -magnitudeY * .05f);//y
        rotationDelta = camera.view.getRotation(rotationDelta);
        System.out.println(rotationDelta.getYawRad() + ", " + rotationDelta.getPitchRad() + ", " + rotationDelta.getRollRad());
        userInteracting = true;
        return false;
    }

    @Override
    public boolean fling(float x, float y, int pointer) {
        return false;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialDistance, Vector2 distance,
                      Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public boolean zoom(float x, float y) {
        // The field of view narrows by 0.5 when the current finger distance y is larger than the
        // starting distance x, and widens by 0.5 otherwise; each event is a fixed step however far
        // the fingers moved, so 5.3 becomes 4.8 and the next line clamps it to 5.
        camera.fieldOfView = y - x > 0 ? camera.fieldOfView - 0.5f : camera.fieldOfView + 0.5f;
        camera.fieldOfView = MathUtils.clamp(camera.fieldOfView, minFieldOfView, maxFieldOfView);
        userInteracting = true;
        return false;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {

        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        // Clearing the flag lets render() resume auto-rotation.
        userInteracting = false;
        return false;
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        modelBatch.dispose();
        model.dispose();
    }

    @Override
    public void render() {
        cameraController.update();
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight());
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glClearColor(1f, 1f, 1f, 1);

        camera.update();
        if (modelInstance != null) {
            modelBatch.begin(camera);
            modelBatch.render(modelInstance, environment);
            modelBatch.end();
        }
        // Runs after drawing and after camera.update(), so this change only shows in the next frame.
        if (autoRotate && !userInteracting) {

            // The camera turns 0.2 degrees per frame about the world Y axis, which is 12 degrees
            // per second at 60 frames per second.
            camera.rotate(Vector3.Y, -0.2f);
            // Each frame closes 1% of the gap to 70, so 60 becomes 60.1 and then about 60.2, and
            // it nears 70 without reaching it.
            camera.fieldOfView = MathUtils.lerp(camera.fieldOfView, maxFieldOfView, .01f);
        }

    }

    @Override
    public void pause() {

    }

    @Override
    public void pinchStop() {
        userInteracting = false;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setAutoRotate(boolean autoRotate) {
        // The change takes effect on the next render() call.
        this.autoRotate = autoRotate;
    }

    public boolean getAutoRotate() {
        return this.autoRotate;
    }
}
