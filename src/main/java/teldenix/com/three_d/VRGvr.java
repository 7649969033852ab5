/*
 * Runs a libGDX Google VR activity that loads a 3D scene model plus a set of fixture models,
 * described by areas passed in the launching intent, and draws them for each eye. onCreate reads
 * the intent, shows a blocking progress dialog and starts libGDX; create then builds the renderers
 * and lighting and submits a background task that prepares the texture loader. Once that task is
 * done, render calls initAreas to queue the fixture models. On each frame it builds the scene area
 * directly through loadScene and turns finished fixture loads into nodes through loadModel, while
 * onDrawEye draws the pickable, enabled nodes. A faucet that belongs inside a basin is coordinated
 * through the shared fields faucetNode, faucetMode and faucetIndex: findFaucet marks the basin's
 * faucet slot, reloadFaucet queues a copy of the faucet's area, and loadModel hands that copy to
 * attachFaucetToBasin.
 */
package teldenix.com.three_d;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.assets.loaders.ModelLoader;
import com.badlogic.gdx.backends.android.GvrAndroidApplication;
import com.badlogic.gdx.backends.android.GvrApplicationListener;
import com.badlogic.gdx.backends.android.GvrCamera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.UBJsonReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import teldenix.com.three_d.Pojo.CubemapPaths;
import teldenix.com.three_d.Pojo.PanoModel;
import teldenix.com.three_d.Pojo.ScaledTextureLoader;
import teldenix.com.three_d.Pojo.VRArea3D;
import teldenix.com.three_d.render.CubemapShader;
import teldenix.com.three_d.render.MaterialBatch;
import teldenix.com.three_d_vr.cardboard.Eye;

/**
 * libGDX calls create, render and onDrawEye on its GL thread, while onCreate and onDestroy run on
 * the Android UI thread. For that reason, work on the progress dialog and media player that starts
 * from GL callbacks is posted back through runOnUiThread.
 */
public class VRGvr extends GvrAndroidApplication implements GvrApplicationListener {

    // gdx vars
    private MaterialBatch materialBatch;
    /**
     * Passed into every MaterialBatch render call in onDrawEye. resume replaces it with a newly
     * initialised instance, and later frames use that one.
     */
    private CubemapShader cubemapShader;
    private SpriteBatch spriteBatch;
    /**
     * Its position and look-at target come from the scene's marker nodes in loadScene. Each eye
     * then overrides its view adjustment and projection in onDrawEye.
     */
    private GvrCamera camera;
    private com.badlogic.gdx.graphics.g3d.Environment environment;
    private Texture pointerTexture;

    /**
     * onCreate replaces this with the intent's "vr_utils" list. initAreas and render iterate it
     * without a null check, so that extra must be present. reloadFaucet appends faucet copies to
     * it, and the per-frame loop in render then loads them.
     */
    ArrayList<VRArea3D> areas = new ArrayList<>();

    /**
     * Substring matched case-sensitively against the ids of the scene's root nodes in loadScene. A
     * matching node's diffuse colour becomes transparent black and its bounds are stored in
     * boundingBox.
     */
    private final String boundingBoxName = "boundingbox";
    /**
     * A root node whose id contains this string supplies its translation as the camera position.
     */
    private final String positionName = "position";
    /**
     * A root node whose id contains this string supplies its translation as the point the camera
     * looks at.
     */
    private final String lookAtName = "lookat";
    private final String sceneChromeName = "scene_chrome";
    /**
     * Internal asset path. It is loaded into a new Texture each time a chrome material is
     * restyled, so every restyled material gets its own Texture instance.
     */
    private String brushedMetalTexture = "aluminium_brushed_metal_texture.jpg";
    /**
     * Internal asset path used as the diffuse texture for faucet and shower materials in
     * loadModel.
     */
    private String steelTexture = "steel_updated.jpg";
    /**
     * Nodes drawn by onDrawEye, in load order. faucetIndex stores a position in this list, and
     * dispose releases each node's model.
     */
    private List<PanoModel> nodes = new ArrayList<>();
    /**
     * Set by findFaucet to a basin child whose id contains "faucet". While it is non-null, a
     * faucet area loaded later is attached into the basin instead of becoming a standalone node.
     */
    private com.badlogic.gdx.graphics.g3d.model.Node faucetNode = null;
    private ShapeRenderer shapeRenderer;
    /**
     * Replaced in loadScene by the bounds of the last root node whose id contains boundingBoxName.
     */
    private com.badlogic.gdx.math.collision.BoundingBox boundingBox = new com.badlogic.gdx.math.collision.BoundingBox();
    /**
     * Camera position read from the scene. It stays (0,0,0) when no root node id contains
     * positionName, and lookAt behaves the same way.
     */
    private Vector3 position = new Vector3();
    private Vector3 tempVector = new Vector3();
    private Vector3 lookAt = new Vector3();
    /**
     * Stays 0 only until onCreate reads the intent, which defaults to 2. onCreate runs before
     * initialize, so create already sees the intent value.
     */
    private int pointerSize = 0;
    private int selectedIndex = -2;
    /**
     * Handed to ScaledTextureLoader in startTask. The intent default is 1.
     */
    private float textureDimension = 0;
    /**
     * When true, loading a basin skips findFaucet, so no faucet is ever attached into a basin.
     */
    private boolean hasCounter = false;
    /**
     * Ambient and diffuse colour for materials that are not chrome, and for faucets attached to a
     * basin that is not a shower or faucet area.
     */
    private com.badlogic.gdx.graphics.Color lightColor = new com.badlogic.gdx.graphics.Color(0.8f, 0.8f, 0.8f, 1);
    /**
     * Colour of both directional lights set up in create.
     */
    private com.badlogic.gdx.graphics.Color darkColor = new com.badlogic.gdx.graphics.Color(0.2f, 0.2f, 0.2f, 1);
    private Vector3 offsetVector = new Vector3();
    /**
     * Non-cancelable dialog created in onCreate. Only the UI thread touches it, through
     * runOnUiThread from the GL callbacks.
     */
    private ProgressDialog loadingDialog;
    /**
     * Passed to ScaledTextureLoader. getStringExtra returns null when the extra is absent, so this
     * can be null rather than "".
     */
    private String sceneId = "";
    /**
     * Absolute file path of looping background audio. A null or empty value is skipped by
     * playAudio.
     */
    private String audioPath = "";
    /**
     * Created by playAudio once the scene is shown, and stopped and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * faucetMode starts at 0, is set to 1 by findFaucet and back to 0 by reloadFaucet.
     * faucetIndex is -1 until loadModel assigns the faucet node's position in nodes.
     */
    private int faucetMode, faucetIndex = -1;

    /**
     * Polled with isDone at the start of each sceneLoaded check in render. No areas are queued or
     * loaded until it reports done.
     */
    com.badlogic.gdx.utils.async.AsyncResult<Void> loadTask;
    /**
     * Executor allowing up to 10 concurrent tasks. create submits only loadTask to it, and dispose
     * shuts it down.
     */
    com.badlogic.gdx.utils.async.AsyncExecutor pool = new com.badlogic.gdx.utils.async.AsyncExecutor(10);

    /**
     * Set once in render right after initAreas. It gates both the per-area loading loop and
     * drawing in onDrawEye.
     */
    private boolean sceneLoaded = false;

    /**
     * Built on the executor thread by startTask. loadScene passes it to G3dModelLoader, which can
     * only happen after loadTask has finished.
     */
    public ScaledTextureLoader textureLoader;

    Vector3 scratchVector = new Vector3();
    PanoModel activeNode = null;

    /**
     * Runs once on the GL thread after initialize in onCreate. Every object created here except
     * the async task is released again in dispose.
     */
    @Override
    public void create() {

        // Set up batches and lighting
        materialBatch = new MaterialBatch();
        spriteBatch = new SpriteBatch();
        environment = new com.badlogic.gdx.graphics.g3d.Environment();
        // A 0.8 grey ambient light plus two dark directional lights pointing in opposite
        // directions, so that surfaces facing either way get some shading.
        environment.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.AmbientLight, 0.8f, 0.8f, 0.8f, 1.0f));
        environment.add(new com.badlogic.gdx.graphics.g3d.environment.DirectionalLight().set(darkColor, -1f, 1f, 1f));  // coming from the bottom
        environment.add(new com.badlogic.gdx.graphics.g3d.environment.DirectionalLight().set(darkColor, 1f, -1f, -1f));    // coming from the top

        // Load camera
        camera = new GvrCamera();

        // Load pointer
        com.badlogic.gdx.graphics.Pixmap pointerPixmap = new com.badlogic.gdx.graphics.Pixmap(pointerSize, pointerSize,
                com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888);
        // The pixmap is pointerSize square, with a circle centred at pointerSize/2 using integer
        // division. With the default of 2 the circle has centre (1,1) and radius 1; with 3 it also
        // has centre (1,1) and radius 1.
        pointerPixmap.setColor(com.badlogic.gdx.graphics.Color.LIGHT_GRAY);
        pointerPixmap.fillCircle(pointerSize / 2, pointerSize / 2, pointerSize / 2);
        pointerTexture = new Texture(pointerPixmap);
        // The Texture has already uploaded the pixmap's pixels, so the pixmap can be freed
        // straight away.
        pointerPixmap.dispose();

        cubemapShader = new CubemapShader();
        // init must run before the shader is first passed to MaterialBatch in onDrawEye.
        cubemapShader.init();

        shapeRenderer = new ShapeRenderer();

        // startTask runs on the pool thread. Meanwhile render keeps clearing the screen, and
        // onDrawEye draws nothing until the task is done.
        loadTask = pool.submit(new com.badlogic.gdx.utils.async.AsyncTask() {
            public Void execute() {
                startTask();
                return null;
            }

            // libGDX's AsyncTask requires call(). Here it just forwards to execute, whose null
            // result fills the AsyncResult<Void>.
            @Override
            public Object call() {
                return execute();
            }
        });
    }
    /**
     * Must run on the UI thread, which holds because onCreate is its only caller. Making the
     * dialog non-cancelable and ignoring outside touches means only code can close it.
     */
    private ProgressDialog showProgressDialog() {
        ProgressDialog progress = new ProgressDialog(this);
        progress.setIndeterminate(true);
        progress.setMessage("Setting up your Scene in VR... Please Wait!!");
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        progress.show();
        return progress;
    }

    /**
     * Callers run on the GL thread, so dismissal is posted to the UI thread. The null and
     * isShowing checks make extra calls do nothing.
     */
    private void dismissLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void resize(int width, int height) {

    }

    /**
     * Each resume replaces cubemapShader with a newly initialised instance, and onDrawEye uses
     * that instance from then on.
     */
    @Override
    public void resume() {
        cubemapShader = new CubemapShader();
        cubemapShader.init();
    }

    /**
     * Runs on the GL thread when libGDX shuts down. It frees the batches, pointer texture,
     * renderer, shader and executor, then the model behind every node, including the scene node.
     */
    @Override
    public void dispose() {
        materialBatch.dispose();
        spriteBatch.dispose();
        pointerTexture.dispose();
        shapeRenderer.dispose();
        cubemapShader.dispose();
        pool.dispose();
        // Covers both the scene model from loadScene and the fixture models obtained from each
        // area's AssetManager.
        for (PanoModel node : nodes)
            node.model.dispose();
    }

    @Override
    public void render() {

        // Clears to white over the full surface. The per-eye drawing happens separately in
        // onDrawEye.
        com.badlogic.gdx.Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
        com.badlogic.gdx.Gdx.gl.glViewport(0, 0, com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight());
        com.badlogic.gdx.Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // Check if task is complete and if it returned an instance
        if (loadTask.isDone() && !sceneLoaded) {
            // Task is done, now proceed with further operations
            initAreas();
            // Setting this after initAreas makes the block run once, and from the next onDrawEye
            // on the nodes in the list are drawn.
            sceneLoaded = true;
        }

        if (sceneLoaded) {

            // Only render when the scene is loaded
            if (faucetMode == 1) {
                // reloadFaucet clears faucetMode only after copying the faucet's area. An
                // exception before that point leaves faucetMode at 1, so it is retried next frame;
                // a later one is not.
                try {
                    reloadFaucet();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each area is handled once and then locked. An exception is printed per area so the
            // others still load. A failing fixture area stays unlocked and is tried again on the
            // next frame; a failing scene area is not retried.
            for (VRArea3D area : areas) {
                try {
                    // The scene area never gets an assetManager, since initAreas skips it, so it is
                    // built directly here rather than waiting on a queued load.
                    if (!area.isLocked() && area.getImagePath().equalsIgnoreCase("scene")) {
                        area.setLocked(true);
                        try {
                            // Runs synchronously on the GL thread, so this frame is blocked while
                            // the scene file and its textures are read.
                            loadScene(area);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Without this the non-cancelable dialog would stay up, because only a
                            // successful loadScene dismisses it otherwise.
                            dismissLoadingDialog();
                        }
                    }

                    // The scene area was locked just above, so only fixture areas reach this
                    // check.
                    if (!area.isLocked()) {
                        // Areas with a null assetManager, such as those without a description, are
                        // skipped every frame and never locked.
                        if (area.getAssetManager() != null && area.getAssetManager().update()) {
                            // Asset has been loaded, create ModelInstance and add to modelInstances
                            loadModel(area);
                            // loadModel has already set the assetManager to null, so even without
                            // the lock this area would be skipped on later frames.
                            area.setLocked(true);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws the visible nodes for one eye, with that eye's view and projection, as VRCardboard
     * does.
     */
    @Override
    public void onDrawEye(Eye eye) {
        // Depth testing is enabled and both buffers are cleared for each eye, so one eye's drawing
        // does not carry into the other's.
        com.badlogic.gdx.Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        com.badlogic.gdx.Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        if (camera != null && sceneLoaded) {
            // Matrix4 copies the eye's float array, so the camera keeps its own matrices. Both
            // matrices are rebuilt on every eye pass.
            camera.setEyeViewAdjustMatrix(new Matrix4(eye.getEyeView()));
            // Uses the same near and far values that loadScene gives the camera.
            camera.setEyeProjection(new Matrix4(eye.getPerspective(0.01f, 1000f)));
            camera.update();
            materialBatch.begin(camera);
            for (PanoModel node : nodes) {
                // Nodes are hidden by clearing pickable. findFaucet and reloadFaucet do this to a
                // standalone faucet once its copy goes into the basin.
                if (node.isPickable() && node.isEnabled()) {
                    // Each node is drawn with the shared lighting and shader, plus its tag
                    // lowercased.
                    materialBatch.render(node, environment, cubemapShader, node.getTag().toLowerCase());
                }
            }
            materialBatch.end();
        }
    }

    @Override
    public void onCardboardTrigger() {
        super.onCardboardTrigger();
    }

    @Override
    public void pause() {

    }

    @Override
    public void onRendererShutdown() {

    }

    /**
     * The extras are read before initialize so that create, which initialize triggers, sees
     * pointerSize and the other settings. The defaults are pointer size 2, no counter and texture
     * dimension 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        areas = getIntent().getParcelableArrayListExtra("vr_utils");
        pointerSize = getIntent().getIntExtra("pointer_size", 2);
        hasCounter = getIntent().getBooleanExtra("containsCounter", false);
        textureDimension = getIntent().getFloatExtra("texture_dimension", 1);
        // Both string extras can be null when absent. playAudio checks audioPath for null, and
        // sceneId goes to the texture loader unchanged.
        sceneId = getIntent().getStringExtra("sceneId");
        audioPath = getIntent().getStringExtra("audio");
        // Shown before the app starts and not cancelable. It is dismissed from loadScene once the
        // scene model is built, which also starts the audio, or when building it fails.
        loadingDialog = showProgressDialog();

        // Initialize GVR view
        com.badlogic.gdx.backends.android.AndroidApplicationConfiguration config = new com.badlogic.gdx.backends.android.AndroidApplicationConfiguration();
        // Enables gyroscope input in the libGDX configuration.
        config.useGyroscope = true;
        // Requests 3 samples per pixel for multisample anti-aliasing on the GL surface.
        config.numSamples = 3;
        // Starts libGDX with this activity as its listener. create and render are then called on
        // the GL thread.
        initialize(this, config);
    }

    /**
     * Runs on the UI thread after super.onDestroy. The bitmap cache is a static map on
     * CubemapPaths, so its bitmaps are recycled here even though the map still holds them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each bitmap in the shared cache is recycled, so it cannot be drawn again afterwards.
        for (Bitmap bitmap : CubemapPaths.bitmapCache.values()) {
            bitmap.recycle();
        }
        // Any running player is stopped before release and then set to null.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Runs on the executor thread, not the GL thread. It only constructs the texture loader, using
     * textureDimension and sceneId read earlier in onCreate.
     */
    public void startTask() {
        System.out.println("Task start");
        // Initialize texture loader here
        textureLoader = new ScaledTextureLoader(textureDimension, sceneId);
    }

    /**
     * For areas whose audio path is one of the listed codes, copies a bundled texture from the
     * data folder into the model's directory. An existing file is left as is, so each copy happens
     * at most once per directory. Relative descriptions are rooted at libGDX's external root, as
     * in loadScene.
     */
    private void prepareTexture(VRArea3D area) {
        // The code is read from the area's own audio path field, not the activity's audioPath.
        // Areas whose code matches none of the listed ones get no copy.
        if (area.getAudioPath().equalsIgnoreCase("428")) {
            // Create a copy of green map
            File file = new File(modelFolder(area) + File.separator + "Green_map_wc.png");
            if(file.exists())
                return;

            try {
                // createNewFile throws an IOException when the folder from modelFolder does not
                // exist. The catch prints it and the copy does not happen.
                file.createNewFile();
                // Internal handles read from the app's bundled assets, and copyTo writes the bytes
                // into the file created above.
                com.badlogic.gdx.files.FileHandle handle = com.badlogic.gdx.Gdx.files.internal("data/428/Green_map_wc.png");
                handle.copyTo(new com.badlogic.gdx.files.FileHandle(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (area.getAudioPath().equalsIgnoreCase("429")) {
            // Create a copy of green map
            File file = new File(modelFolder(area) + File.separator + "Green_map.png");
            if(file.exists())
                return;
            try {
                file.createNewFile();
                com.badlogic.gdx.files.FileHandle handle = com.badlogic.gdx.Gdx.files.internal("data/429/Green_map.png");
                handle.copyTo(new com.badlogic.gdx.files.FileHandle(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (area.getAudioPath().equalsIgnoreCase("589")) {
            // Create a copy of the gold texture
            File file = new File(modelFolder(area) + File.separator + "S. Gold-92522.png");
            if(file.exists())
                return;
            try {
                file.createNewFile();
                com.badlogic.gdx.files.FileHandle handle = com.badlogic.gdx.Gdx.files.internal("data/589/S. Gold-92522.png");
                handle.copyTo(new com.badlogic.gdx.files.FileHandle(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (area.getAudioPath().equalsIgnoreCase("307")) {
            // Create a copy of the test texture
            File file = new File(modelFolder(area) + File.separator + "test.jpg");
            if(file.exists())
                return;
            try {
                file.createNewFile();
                com.badlogic.gdx.files.FileHandle handle = com.badlogic.gdx.Gdx.files.internal("data/283/test.jpg");
                handle.copyTo(new com.badlogic.gdx.files.FileHandle(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Relative descriptions are rooted at libGDX's external root, as in loadScene.
     * ".1001/a.g3db" becomes "<external files>/.1001/a.g3db", and its folder "<external files>/.1001".
     */
    private String modelFolder(VRArea3D area) {
        String path = area.getDescription();
        // Without this check, a description that is already absolute would get the external root
        // prefixed twice.
        if (!path.startsWith(com.badlogic.gdx.Gdx.files.getExternalStoragePath()))
            path = com.badlogic.gdx.Gdx.files.getExternalStoragePath() + path;
        // The result has no trailing separator, so prepareTexture adds File.separator itself.
        return path.substring(0, path.lastIndexOf("/"));
    }

    /**
     * Runs once, after loadTask completes. Scene areas are skipped, and every other area gets its
     * own assetManager. An area with a null or empty description keeps a null assetManager and is never
     * loaded.
     */
    private void initAreas() {
        // Create new model instances and add to list
        for (VRArea3D area : areas) {
            // Scene areas get no assetManager here, because render builds them directly through
            // loadScene.
            if (!area.getImagePath().toLowerCase().equalsIgnoreCase("scene")) {
                // Model is currently not loaded, gather info and load
                area.setAssetManager(new com.badlogic.gdx.assets.AssetManager(new com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver()));
                if (area.getDescription() != null && !area.getDescription().isEmpty()) {
                    // Copy bundled textures next to the model where needed
                    prepareTexture(area);

                    // Queue the model for loading
                    area.getAssetManager().load(area.getDescription(), Model.class);
                } else
                    area.setAssetManager(null);
            }
        }
    }

    /**
     * Precondition: the area's assetManager has finished loading its description. A faucet arriving
     * after a basin has supplied faucetNode is attached into the basin. Any other model becomes
     * its own node in nodes. The assetManager is cleared at the end so the area is not loaded twice.
     */
    private void loadModel(VRArea3D vrArea) {
        // render only calls this after update has returned true, so the model is already loaded
        // and this call returns at once.
        vrArea.getAssetManager().finishLoading();
        // The key is the same description string passed to load in initAreas or reloadFaucet.
        Model model = vrArea.getAssetManager().get(vrArea.getDescription(), Model.class);
        PanoModel node = new PanoModel(model);
        // This branch needs faucetNode, which findFaucet sets while loading a basin. A faucet
        // loaded before any basin becomes a standalone node. When the basin loads, findFaucet
        // hides that node, and reloadFaucet queues a copy, which then takes this branch.
        if (vrArea.getImagePath().toLowerCase().contains("faucet") && faucetNode != null) {
            // Attach to basin
            node.calculateTransforms();
            node.setIndex(vrArea.getAreaId());
            node.setTag(vrArea.getImagePath());
            attachFaucetToBasin(node, vrArea);
        } else {
            // Look for a faucet inside the basin model
            if ((vrArea.getImagePath().toLowerCase().contains("basin") || vrArea.getImagePath().toLowerCase().contains("besin"))
                    && !hasCounter) {
                // hasCounter gates both the "basin" and the "besin" spelling.
                findFaucet(model);
            }

            Vector3 position = new Vector3();
            com.badlogic.gdx.math.Quaternion quaternion = new com.badlogic.gdx.math.Quaternion();
            com.badlogic.gdx.math.collision.BoundingBox boundingBox = new com.badlogic.gdx.math.collision.BoundingBox();
            node.transform.getTranslation(position);
            node.transform.getRotation(quaternion);
            node.calculateBoundingBox(boundingBox);

            // The tag drives later choices: findBasinNode matches on it and onDrawEye passes it to
            // the batch. The index equals the area id that findAreaForNode searches for.
            node.setTag(vrArea.getImagePath());
            node.setIndex(vrArea.getAreaId());

            Material whiteMat;
            com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute materialColor;
            // The image path picks the restyling. Names containing "faucet" and names containing
            // "shower" both get steel, and everything else goes to the last branch.
            if (vrArea.getImagePath().toLowerCase().contains("faucet")) {
                // Each attribute is replaced only if the material already has one of that type, so
                // no material gains an attribute it lacked. The diffuse texture is a separate
                // attribute type from the diffuse colour, so a material ends up holding both.
                for (int i = 0; i < node.materials.size; i++) {
                    // Set material color
                    Material material = node.materials.get(i);
                    if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient))
                        material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient, 1, 1, 1, 1));

                    // Set diffuse color for model
                    if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse))
                        material.set(new com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse, new Texture(com.badlogic.gdx.Gdx.files.internal(steelTexture))));

                    // Set specular color
                    if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive)) {
                        material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive, 1, 1, 1, 1));
                    }

                    // Set ambient color
                    if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular))
                        material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular, 1, 1, 1, 1));

                    if (material.has(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess)) {
                        material.set(new com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess, 10));
                    }

                    // Set emissive color
                    if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Fog))
                        material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Fog, 0, 0, 0, 1));
                }

                // whiteMat carries only a reflection colour. It is appended to the node's
                // materials after the branch; the value is 1 for faucets and showers and 0.5 for
                // other fixtures.
                whiteMat = new Material();
                materialColor = new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Reflection, 1, 1, 1, 1);

            } else if (vrArea.getImagePath().toLowerCase().contains("shower")) {
                for (int i = 0; i < node.materials.size; i++) {
                    // Set material color
                    Material material = node.materials.get(i);
                    if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient))
                        material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient, 1, 1, 1, 1));

                    // Set diffuse color for model
                    if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse))
                        material.set(new com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse, new Texture(com.badlogic.gdx.Gdx.files.internal(steelTexture))));

                    // Set specular color
                    if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive)) {
                        material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive, 1, 1, 1, 1));
                    }

                    // Set ambient color
                    if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular))
                        material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular, 1, 1, 1, 1));

                    if (material.has(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess)) {
                        material.set(new com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess, 10));
                    }

                    // Set emissive color
                    if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Fog))
                        material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Fog, 0, 0, 0, 1));
                }

                whiteMat = new Material();
                materialColor = new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Reflection, 1, 1, 1, 1);

            } else {
                for (int i = 0; i < node.materials.size; i++) {
                    Material material = node.materials.get(i);
                    // Inside a basin, only materials whose id contains "chrome" get brushed metal.
                    // All other materials in the basin and in the other fixtures get the light
                    // grey colours with lower shininess.
                    if ((vrArea.getImagePath().toLowerCase().contains("basin") || vrArea.getImagePath().toLowerCase().contains("besin")) && material.id.toLowerCase().contains("chrome")) {
                        if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient))
                            material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient, 1, 1, 1, 1));

                        if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse))
                            material.set(new com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse, new Texture(com.badlogic.gdx.Gdx.files.internal(brushedMetalTexture))));

                        if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive)) {
                            material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive, 1, 1, 1, 1));
                        }

                        if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular))
                            material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular, 1, 1, 1, 1));

                        if (material.has(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess)) {
                            material.set(new com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess, 10));
                        }

                    } else {
                        // Set material color
                        if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient))
                            material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient, lightColor));

                        // Set diffuse color for model
                        if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse))
                            material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse, lightColor));

                        // Set specular color
                        if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive)) {
                            material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive, 0.2f, 0.2f, 0.2f, 1));
                        }

                        if (material.has(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess)) {
                            material.set(new com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess, 3));
                        }
                    }
                }

                whiteMat = new Material();
                materialColor = new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Reflection, 0.5f, 0.5f, 0.5f, 1);
            }
            whiteMat.set(materialColor);
            node.materials.add(whiteMat);

            // The area's transform replaces whatever the model had. cpy gives the node its own
            // matrix, so later changes do not write back into the area.
            node.transform = vrArea.getTransform().cpy();

            ModelBuilder builder = new ModelBuilder();
            com.badlogic.gdx.math.collision.BoundingBox box = node.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox());
            Model part = builder.createBox(box.getWidth(), box.getHeight(), box.getDepth(), GL20.GL_LINES, new Material(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.createDiffuse(com.badlogic.gdx.graphics.Color.BLUE)), Usage.Position | Usage.ColorPacked);
            part.nodes.get(0).translation.set(box.getCenterX(), box.getCenterY(), box.getCenterZ());
            part.dispose();

            // The new node goes at the end of nodes, so indexOf returns the last position. If
            // several faucet areas load, faucetIndex ends up pointing at the last of them.
            nodes.add(node);
            if (vrArea.getImagePath().toLowerCase().contains("faucet"))
                faucetIndex = nodes.indexOf(node);

        }

        // With the assetManager cleared, render's check skips this area from now on, whether or
        // not the faucet was attached.
        vrArea.setAssetManager(null);
    }

    /**
     * Requires a basin node in nodes with a child named "basin_faucet" or "faucet_basin". If none
     * is found, basinLoc stays null and nothing is attached; the caller then clears the assetManager,
     * so the area is not loaded again.
     */
    public void attachFaucetToBasin(PanoModel faucetModel, VRArea3D area) {
        // Get bounding box of the faucet
        com.badlogic.gdx.math.collision.BoundingBox faucetBB = new com.badlogic.gdx.math.collision.BoundingBox();

        // Get bounding box of the basin
        com.badlogic.gdx.math.collision.BoundingBox basinBB = new com.badlogic.gdx.math.collision.BoundingBox();

        // The basin is the first node in load order whose tag contains "basin" or "besin". When
        // there is none, nothing below runs and the method returns early.
        PanoModel basinModel = findBasinNode();

        com.badlogic.gdx.graphics.g3d.model.Node basinFaucet = null;
        com.badlogic.gdx.graphics.g3d.model.Node basinLoc = null;

        // Find basin faucet location in basin node
        if (basinModel != null) {
            // Only the children of root nodes are searched, one level down. When several markers
            // match, the last one wins for basinLoc and basinFaucet.
            for (int i = 0; i < basinModel.nodes.size; i++) {
                com.badlogic.gdx.graphics.g3d.model.Node parent = basinModel.nodes.get(i);
                for (int j = 0; j < parent.getChildCount(); j++) {
                    com.badlogic.gdx.graphics.g3d.model.Node child = parent.getChild(j);
                    if (child.id.equalsIgnoreCase("basin_faucet") || child.id.equalsIgnoreCase("faucet_basin")) {
                        // Marker children are removed from the end backwards, so the indexes still
                        // to be visited do not shift.
                        for (int k = child.getChildCount() - 1; k >= 0; k--) {
                            child.removeChild(child.getChild(k));
                        }
                        // basinLoc is the parent of the marker and is used below as the reference
                        // box for centring the faucet.
                        basinLoc = child.getParent();
                        // This keeps a reference to the marker's own translation vector, not a
                        // copy, and that vector is then written into the inserted faucet's
                        // translation.
                        Vector3 faucetTransform = child.translation;

                        faucetModel.calculateTransforms();
                        basinBB = child.calculateBoundingBox(basinBB);
                        int unwantedIndex = j;
                        // The faucet model's root nodes become children of the marker, and the
                        // first child is taken below as the faucet itself.
                        child.insertChildren(unwantedIndex, faucetModel.getSourceModel().nodes);
                        // With inheritTransform off, the faucet's global transform ignores the
                        // marker's chain, so its translation is the marker's translation used
                        // directly.
                        child.getChild(0).inheritTransform = false;
                        child.getChild(0).translation.set(faucetTransform);

                        // Recalculating the basin's transforms before measuring faucetBB ensures
                        // the offset below uses the faucet's new placement.
                        basinModel.calculateTransforms();
                        child.getChild(0).calculateBoundingBox(faucetBB);
                        basinFaucet = child.getChild(0);
                    }
                }
            }
        }

        // No basin, or no marker in it, means nothing was attached; the faucet copy is dropped.
        if (basinLoc == null)
            return;
        for (int i = 0; i < basinLoc.getChildCount(); i++) {
            basinLoc.removeChild(basinLoc.getChild(i));
        }
        com.badlogic.gdx.math.collision.BoundingBox basinLocBB = basinLoc.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox());

        com.badlogic.gdx.math.collision.BoundingBox basinFaucetBB = basinFaucet.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox());

        // Each coordinate gets basinLocBB's value minus basinFaucetBB's. The second also gets half
        // of faucetBB.getHeight(), and the third gets half of faucetBB.getDepth() minus basinLocBB.getDepth(). Example:
        // with basinLocBB.getCenterY() 0.9, basinFaucetBB.getCenterY() 0.7 and faucetBB.getHeight() 0.4, the second
        // coordinate moves by 0.2 + 0.2 = 0.4.
        basinFaucet.translation.set(basinFaucet.translation.x + (basinLocBB.getCenterX() - basinFaucetBB.getCenterX()),
                        basinFaucet.translation.y + (basinLocBB.getCenterY() - basinFaucetBB.getCenterY() + faucetBB.getHeight() / 2),
                        basinFaucet.translation.z + (basinLocBB.getCenterZ() - basinFaucetBB.getCenterZ() + faucetBB.getDepth() / 2 - basinLocBB.getDepth()));

        // Change color of faucet to match surface color
        if (area.getImagePath().toLowerCase().contains("shower") || area.getImagePath().toLowerCase().contains("faucet")) {
            // For shower or faucet areas, each part of the attached faucet is renamed
            // "scene_chrome", the value also held by sceneChromeName. Each part then gets brushed
            // metal and a reflection colour of 1, copied into the part's own material through set.
            for (int i = 0; i < basinFaucet.parts.size; i++) {
                com.badlogic.gdx.graphics.g3d.model.NodePart nodePart = basinFaucet.parts.get(i);
                nodePart.material.id = "scene_chrome";
                Material material = nodePart.material;
                if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient))
                    material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient, com.badlogic.gdx.graphics.Color.GRAY));

                // Set diffuse color for model
                if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse))
                    material.set(new com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse, new Texture(com.badlogic.gdx.Gdx.files.internal(brushedMetalTexture))));

                // Set specular color
                if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive)) {
                    material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive, 1, 1, 1, 1));
                }

                // Set ambient color
                if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular))
                    material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular, 1, 1, 1, 1));

                if (material.has(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess)) {
                    material.set(new com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess, 10));
                }

                Material whiteMat = new Material();
                com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute materialColor = new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Reflection, 1, 1, 1, 1);
                whiteMat.set(materialColor);
                nodePart.material.set(whiteMat);
            }
        } else {
            // For other areas, the faucet's parts get lightColor, emissive 0.2, specular 3 and
            // shininess 3.
            for (int i = 0; i < basinFaucet.parts.size; i++) {
                com.badlogic.gdx.graphics.g3d.model.NodePart nodePart = basinFaucet.parts.get(i);
                Material material = nodePart.material;
                if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient))
                    material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient, lightColor));

                // Set diffuse color for model
                if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse))
                    material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse, lightColor));

                // Set specular color
                if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive))
                    material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive, 0.2f, 0.2f, 0.2f, 1));

                // Set ambient color
                if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular))
                    material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular, 3, 3, 3, 1));

                // Set shadeness
                if (material.has(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess))
                    material.set(new com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess, 3));

                Material whiteMat = new Material();
                com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute materialColor = new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Reflection, 0.3f, 0.3f, 0.3f, 1);
                whiteMat.set(materialColor);
                nodePart.material.set(material);
            }
        }

        // Scale the attached faucet and recompute transforms of basin
        try {
            // getNode looks up the faucet by id in the basin model. A miss or any other failure is
            // printed, and the basin keeps the transforms it has.
            basinModel.getNode(basinFaucet.id).scale.set(area.getScale(), area.getScale(), area.getScale());
            basinModel.calculateTransforms();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The scene node's tag comes from its image path "scene", which does not match, so only
     * fixture nodes qualify.
     */
    private PanoModel findBasinNode() {
        for (PanoModel panoModel : nodes) {
            if (panoModel.getTag().toLowerCase().contains("basin") || panoModel.getTag().toLowerCase().contains("besin"))
                return panoModel;
        }
        return null;
    }

    /**
     * Only the children of root nodes are checked. Each match overwrites faucetNode, so the last
     * matching child wins.
     */
    private void findFaucet(Model model) {
        faucetNode = null;
        for (int i = 0; i < model.nodes.size; i++) {
            // Look for a faucet among the children of each root node
            com.badlogic.gdx.graphics.g3d.model.Node parent = model.nodes.get(i);
            for (int j = 0; j < parent.getChildCount(); j++) {
                com.badlogic.gdx.graphics.g3d.model.Node child = parent.getChild(j);
                if (child.id.toLowerCase().contains("faucet")) {
                    faucetNode = child;
                    faucetMode = 1;
                    // When the faucet was loaded first, its node is hidden here and reloadFaucet
                    // re-queues it. While faucetIndex is -1, reloadFaucet does nothing and
                    // faucetMode stays 1.
                    if (faucetIndex > -1)
                        nodes.get(faucetIndex).setPickable(false);
                }
            }
        }
    }

    /**
     * Called from render on the GL thread, and only after loadTask is done, because it needs
     * textureLoader. Exceptions reach render, which prints them and closes the dialog.
     */
    private void loadScene(VRArea3D area) {
        UBJsonReader resolver = new UBJsonReader();
        ModelLoader<ModelLoader.ModelParameters> builder = new com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader(resolver);
        // ".1001/room.g3db" becomes "<external files>/.1001/room.g3db"; paths already under
        // libGDX's external root, the app's external files folder, are used as given.
        String path = area.getDescription();
        if(!path.startsWith(com.badlogic.gdx.Gdx.files.getExternalStoragePath()))
            path = com.badlogic.gdx.Gdx.files.getExternalStoragePath() + path;

        // G3dModelLoader reads UBJSON-encoded .g3db data synchronously. textureLoader supplies the
        // textures the model refers to.
        Model sceneModel = builder.loadModel(com.badlogic.gdx.Gdx.files.absolute(path), textureLoader);

        PanoModel node = new PanoModel(sceneModel);
        node.setTag(area.getImagePath());
        node.setIndex(area.getAreaId());

        // Markers are matched by substring against each root node id, case-sensitively. When
        // several nodes match a marker, the last one wins.
        for (int i = 0; i < sceneModel.nodes.size; i++) {
            com.badlogic.gdx.graphics.g3d.model.Node child = sceneModel.nodes.get(i);
            com.badlogic.gdx.math.collision.BoundingBox box = new com.badlogic.gdx.math.collision.BoundingBox();
            child.calculateBoundingBox(box);

            ModelBuilder builder2 = new ModelBuilder();
            Model part2 = builder2.createBox(box.getWidth(), box.getHeight(), box.getDepth(), GL20.GL_LINES, new Material(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.createDiffuse(com.badlogic.gdx.graphics.Color.RED)), Usage.Position | Usage.ColorPacked);
            part2.nodes.get(0).translation.set(box.getCenterX(), box.getCenterY(), box.getCenterZ());
            part2.dispose();

            if (child.id.contains(boundingBoxName)) {
                com.badlogic.gdx.utils.Array<com.badlogic.gdx.graphics.g3d.model.NodePart> nodeParts = sceneModel.nodes.get(i).parts;
                for (int j = 0; j < nodeParts.size; j++) {
                    com.badlogic.gdx.graphics.g3d.model.NodePart nodePart = nodeParts.get(j);
                    // Only parts that already have a diffuse colour are changed, and their colour
                    // becomes transparent black.
                    if (nodePart.material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse))
                        nodePart.material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse, 0, 0, 0, 0));
                }

                // Only the bounds of the last matching node are kept.
                boundingBox = new com.badlogic.gdx.math.collision.BoundingBox();
                boundingBox = sceneModel.nodes.get(i).calculateBoundingBox(boundingBox);
            }

            // When no node matches, position stays (0,0,0), and lookAt behaves the same way below.
            if (child.id.contains(positionName))
                position.set(child.translation);

            if (child.id.contains(lookAtName))
                lookAt.set(child.translation);

        }

        // Give chrome materials the brushed metal look
        for (int i = 0; i < node.materials.size; i++) {
            // Only materials whose id contains "chrome", in any case, are restyled. Other scene
            // materials keep the values from the file.
            Material material = node.materials.get(i);

            if (material.id.toLowerCase().contains("chrome")) {
                if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient))
                    material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient, 1, 1, 1, 1));

                // Set diffuse color for model
                if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse))
                    material.set(new com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse, new Texture(com.badlogic.gdx.Gdx.files.internal(brushedMetalTexture))));

                // Set specular color
                if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive)) {
                    material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive, 1, 1, 1, 1));
                }

                // Set ambient color
                if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular))
                    material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular, 1, 1, 1, 1));

                if (material.has(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess)) {
                    material.set(new com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess, 10));
                }
            }
        }

        // The scene node goes into nodes in whatever order its area is reached, so fixture nodes
        // can come before or after it.
        nodes.add(node);

        // Set camera settings and position
        this.camera.position.set(position);
        this.camera.lookAt(lookAt);
        camera.near = 0.01f;
        camera.far = 1000;
        camera.update();

        // The dialog is dismissed on the UI thread. Audio starts only if the dialog was still
        // showing, so an earlier dismissal means no audio.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    playAudio();
                }
            }
        });
    }

    /**
     * Called on the UI thread from loadScene's posted runnable. A missing file, or a null or empty
     * audioPath, leaves the player unset.
     */
    private void playAudio() {
        // Play the audio on loop using mediaplayer
        if (audioPath != null && !audioPath.isEmpty()) {
            File file = new File(audioPath);
            if (file.exists()) {
                // Any earlier player is released first, so at most one player exists at a time.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying())
                        mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                mediaPlayer = MediaPlayer.create(this, Uri.fromFile(file));
                // MediaPlayer.create returns null when it cannot set up the file, so the player is
                // only started after this null check.
                if (mediaPlayer != null) {
                    mediaPlayer.setLooping(true); // Set looping
                    mediaPlayer.start();
                }
            }
        }
    }

    /**
     * Copies the faucet's area, queues the copy with a fresh assetManager and appends it to areas,
     * where the per-area loop loads it. faucetMode returns to 0 only when faucetIndex is
     * non-negative.
     */
    private void reloadFaucet() {
            // Called from render while faucetMode is 1. It does nothing until loadModel has
            // recorded a standalone faucet in faucetIndex.
            VRArea3D faucet = null;
            // Reload faucet mesh
            if (faucetIndex > -1) {
                // This local shadows the faucetNode field and refers to the standalone faucet's
                // PanoModel, not to the basin's marker node.
                PanoModel faucetNode = nodes.get(faucetIndex);
                // Copy the area that belongs to the faucet node
                faucet = VRArea3D.copyOf(findAreaForNode(faucetNode));
                nodes.get(faucetIndex).setPickable(false);
                faucetMode = 0;
            }

            // Only reached once a copy exists. The copy gets a fresh AssetManager, while the
            // original area keeps its cleared one.
            if (faucet != null) {
                // Create a new asset manager for the copy and add it to the list
                faucet.setAssetManager(new com.badlogic.gdx.assets.AssetManager(new com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver()));
                // The first occurrence of libGDX's external root is removed, then double slashes
                // are collapsed. "<external files>/.1001//f.g3db" becomes ".1001/f.g3db", as the
                // designer hands it over. Both calls treat their first argument as a regular
                // expression.
                if (faucet.getDescription() != null && !faucet.getDescription().isEmpty()) {
                    // Modify descriptions and load model
                    faucet.setDescription(faucet.getDescription().replaceFirst(com.badlogic.gdx.Gdx.files.getExternalStoragePath(), ""));
                    faucet.setDescription(faucet.getDescription().replaceAll("//", "/"));
                    faucet.getAssetManager().load(faucet.getDescription(), Model.class);

                } else
                    faucet.setAssetManager(null);
                // Appended before render's for-each over areas begins, so the list is not changed
                // during iteration and the copy is polled in the same frame.
                areas.add(faucet);
            }
    }


    /**
     * Returns the first area whose id matches the node's index, or null when none matches.
     */
    private VRArea3D findAreaForNode(PanoModel node) {
        for (VRArea3D area : areas) {
            if (area.getAreaId() == node.getIndex())
                return area;
        }
        return null;
    }

}
