/*
 * Shows a set of 3D models in a stereo Cardboard view on Android, built on libGDX. onCreate reads
 * the areas and options from the Intent and shows a progress dialog. create builds the lights,
 * camera and shaders and starts a background task. After that task finishes, each render frame
 * loads areas whose models are ready: areas whose image path is "scene" go through loadModelScene,
 * which places the camera, dismisses the dialog and starts looping audio, and all others go
 * through loadScene, which restyles materials and adds the model to sceneObjects. When a basin
 * model holds a faucet marker node, faucetMode is set, render re-queues the standalone faucet
 * through loadFaucetArea, and attachFaucet grafts it into the basin; onDrawEye then draws every
 * pickable, enabled entry of sceneObjects for each eye.
 */
package teldenix.com.three_d;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.assets.loaders.ModelLoader;
import com.badlogic.gdx.backends.android.CardBoardAndroidApplication;
import com.badlogic.gdx.backends.android.CardBoardApplicationListener;
import com.badlogic.gdx.backends.android.GvrCamera;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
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

import javax.microedition.khronos.opengles.GL10;

import teldenix.com.three_d.Pojo.CubemapPaths;
import teldenix.com.three_d.Pojo.PanoModel;
import teldenix.com.three_d.Pojo.ScaledTextureLoader;
import teldenix.com.three_d.Pojo.VRArea3D;
import teldenix.com.three_d.render.CubemapShader;
import teldenix.com.three_d.render.MaterialBatch;
import teldenix.com.three_d_vr.cardboard.Eye;
import teldenix.com.three_d_vr.cardboard.HeadTransform;
import teldenix.com.three_d_vr.cardboard.Viewport;

public class VRCardboard extends CardBoardAndroidApplication implements CardBoardApplicationListener {

    /**
     * onCreate replaces this empty list with the Intent's list, and loadFaucetArea appends copies
     * to it, so the list can grow while scenes are still loading.
     */
    ArrayList<VRArea3D> vrAreas = new ArrayList<>();
    /**
     * The first three names are matched against node ids in loadModelScene with a case-sensitive
     * contains, so a node called "position_cam" also counts as the position node. sceneChromeName
     * is written into material ids by attachFaucet.
     */
    private final String boundingBoxNodeName = "boundingbox";
    private final String positionNodeName = "position";
    private final String lookAtNodeName = "lookat";
    private final String sceneChromeName = "scene_chrome";
    private String aluminiumTextureName = "aluminium_brushed_metal_texture.jpg";
    private String steelTextureName = "steel_updated.jpg";
    /**
     * Draws sceneObjects in onDrawEye between begin and end. It is built in create and disposed in
     * dispose.
     */
    private MaterialBatch materialBatch;
    /**
     * Holds the models onDrawEye may draw, in load order. This class only ever appends to it,
     * which keeps faucetIndex pointing at the same entry.
     */
    private List<PanoModel> sceneObjects = new ArrayList<PanoModel>();
    private com.badlogic.gdx.graphics.g3d.Environment environment;
    private CubemapShader cubemapShader;
    private ShapeRenderer shapeRenderer;
    private SpriteBatch spriteBatch;
    private Texture pointerTexture;
    private GvrCamera cardboardCamera;
    /**
     * faucetMode 1 makes render call loadFaucetArea every frame. markFaucet sets it, and
     * loadFaucetArea clears it only once faucetIndex is set. faucetIndex is the sceneObjects
     * position of a standalone faucet and stays -1 while none has loaded.
     */
    private int faucetMode, faucetIndex = -1;
    /**
     * markFaucet sets this to the last matching child node; loadScene takes the attach path only
     * while it is non-null.
     */
    private com.badlogic.gdx.graphics.g3d.model.Node faucetNode = null;
    /**
     * boundingBox, position and lookAt are filled from the scene model's marker nodes in
     * loadModelScene; position and lookAt then place cardboardCamera.
     */
    private com.badlogic.gdx.math.collision.BoundingBox boundingBox = new com.badlogic.gdx.math.collision.BoundingBox();
    private Vector3 position = new Vector3();
    private Vector3 scratchVector = new Vector3();
    private Vector3 lookAt = new Vector3();
    private int pointerSize = 0;
    private int pendingIndex = -2;
    /**
     * textureDimension and sceneId are passed to each ScaledTextureLoader. onCreate sets both from
     * the Intent, and textureDimension defaults to 1.
     */
    private float textureDimension = 0;
    /**
     * When true, loaded basins skip markFaucet, so no faucet is ever grafted into them.
     */
    private boolean containsCounter = false;
    /**
     * The shared grey used for plain materials in loadScene and attachFaucet. lightColor is the
     * colour of both directional lights.
     */
    private com.badlogic.gdx.graphics.Color materialColor = new com.badlogic.gdx.graphics.Color(0.8f, 0.8f, 0.8f, 1f);
    private com.badlogic.gdx.graphics.Color lightColor = new com.badlogic.gdx.graphics.Color(0.2f, 0.2f, 0.2f, 1f);
    private Vector3 scratchVector2 = new Vector3();
    private String sceneId = "";
    private String audioPath = "";
    /**
     * loadTask holds the result of createSceneParams running on pool, and render polls isDone on
     * it. pool allows up to 10 concurrent tasks and is disposed in dispose.
     */
    com.badlogic.gdx.utils.async.AsyncResult<Void> loadTask;
    com.badlogic.gdx.utils.async.AsyncExecutor pool = new com.badlogic.gdx.utils.async.AsyncExecutor(10);
    /**
     * Becomes true once prepareAreas has run and is never reset; render loads areas only after it
     * is set.
     */
    private boolean sceneLoaded = false;
    /**
     * Built on a pool thread by createSceneParams. loadModelScene builds its own loader from the
     * same two values.
     */
    public ScaledTextureLoader textureLoader;
    private MediaPlayer mediaPlayer;
    /**
     * Shown in onCreate and not cancellable by the user. loadModelScene dismisses it on success,
     * and render dismisses it when a scene load throws.
     */
    private ProgressDialog progressDialog;
    Vector3 scratchVector3 = new Vector3();
    PanoModel basinEntry = null;

    /**
     * For each eye, clears colour and depth, drives cardboardCamera from the eye's view matrix and
     * projection, and draws every sceneObjects entry that is both pickable and enabled. Nothing is
     * drawn until create has built the camera. Clearing the pickable flag is how the faucet code
     * hides a model.
     */
    @Override
    public void onDrawEye(Eye eye) {
        com.badlogic.gdx.Gdx.gl.glEnable(GL10.GL_DEPTH_TEST);
        com.badlogic.gdx.Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        if (cardboardCamera != null) {
            cardboardCamera.setEyeViewAdjustMatrix(new Matrix4(eye.getEyeView()));
            float[] perspective = eye.getPerspective(0.01f, 1000f);
            final float aspect = (float) com.badlogic.gdx.Gdx.graphics.getWidth() / com.badlogic.gdx.Gdx.graphics.getHeight();
            // The eye's projection is handed to the camera first. camera.projection is then set to
            // an 80-degree vertical field of view at the surface's width over height; for example,
            // 1920 by 1080 gives about 1.78.
            cardboardCamera.setEyeProjection(new Matrix4(perspective));
            cardboardCamera.projection.setToProjection(0.01f, 1000f,
                    80, aspect);
            cardboardCamera.update();

            materialBatch.begin(cardboardCamera);

            for (PanoModel instance : sceneObjects) {
                if (instance.isPickable() && instance.isEnabled()) {
                    // The tag is lowercased and passed to materialBatch together with the shared
                    // environment and cubemapShader.
                    materialBatch.render(instance, environment, cubemapShader, instance.getTag().toLowerCase());
                }
            }
            materialBatch.end();
        }
    }

    /**
     * This hook and onNewFrame do no work; loading happens in render and drawing happens in
     * onDrawEye.
     */
    @Override
    public void onFinishFrame(Viewport viewport) {

    }

    @Override
    public void onNewFrame(HeadTransform headTransform) {

    }

    /**
     * Builds the lighting and the pointer pixmap, pointerSize pixels square. createSceneParams is
     * handed to pool, and the render loop waits on loadTask.isDone() before preparing areas.
     */
    @Override
    public void create() {
        materialBatch = new MaterialBatch();
        spriteBatch = new SpriteBatch();
        environment = new com.badlogic.gdx.graphics.g3d.Environment();
        // A strong ambient light plus two dim directional lights of lightColor. The two lights
        // point in opposite directions, (-1, 1, 1) and (1, -1, -1).
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.8f, 0.8f, 0.8f, 1f));

        com.badlogic.gdx.graphics.g3d.environment.DirectionalLight dirLight1 = new com.badlogic.gdx.graphics.g3d.environment.DirectionalLight();
        environment.add(dirLight1.set(lightColor, -1.0f, 1.0f, 1.0f));

        com.badlogic.gdx.graphics.g3d.environment.DirectionalLight dirLight2 = new com.badlogic.gdx.graphics.g3d.environment.DirectionalLight();
        environment.add(dirLight2.set(lightColor, 1.0f, -1.0f, -1.0f));

        cardboardCamera = new GvrCamera();
        // pointerSize comes from the Intent and defaults to 2. fillCircle uses pointerSize / 2 for
        // both the centre and the radius, so a size of 2 gives a radius-1 circle at (1, 1). The
        // pixmap is freed once the Texture holds its pixels.
        com.badlogic.gdx.graphics.Pixmap pixmap = new com.badlogic.gdx.graphics.Pixmap(pointerSize, pointerSize,
                com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888);
        pixmap.setColor(com.badlogic.gdx.graphics.Color.LIGHT_GRAY);
        pixmap.fillCircle(pointerSize / 2, pointerSize / 2, pointerSize / 2);
        pointerTexture = new Texture(pixmap);
        pixmap.dispose();

        cubemapShader = new CubemapShader();
        cubemapShader.init();

        shapeRenderer = new ShapeRenderer();
        // The task's call() delegates to execute(), which runs createSceneParams on a pool thread
        // and returns null.
        loadTask = pool.submit(new com.badlogic.gdx.utils.async.AsyncTask() {
            public Void execute() {
                createSceneParams();
                return null;
            }

            @Override
            public Object call() {
                return execute();
            }
        });
    }


    @Override
    public void resize(int width, int height) {

    }

    /**
     * Builds and initializes a new cubemapShader, which replaces the reference that create set.
     */
    @Override
    public void resume() {
        cubemapShader = new CubemapShader();
        cubemapShader.init();
    }

    @Override
    public void onRendererShutdown() {

    }


    /**
     * Releases the batches, pointer texture, shape renderer, shader and pool, then the model of
     * each sceneObjects entry.
     */
    @Override
    public void dispose() {
        materialBatch.dispose();
        spriteBatch.dispose();
        pointerTexture.dispose();
        shapeRenderer.dispose();
        cubemapShader.dispose();
        pool.dispose();
        for (PanoModel sceneObject : sceneObjects)
            sceneObject.model.dispose();
    }

    @Override
    public void render() {
        // Each frame clears the whole surface to white before any loading; drawing itself happens
        // in onDrawEye.
        com.badlogic.gdx.Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
        com.badlogic.gdx.Gdx.gl.glViewport(0, 0, com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight());
        com.badlogic.gdx.Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );

        // prepareAreas runs once, on the first frame after loadTask.isDone() returns true.
        // sceneLoaded stops later frames from queueing the areas again.
        if(loadTask.isDone()&&!sceneLoaded) {
            prepareAreas();
            sceneLoaded = true;
        }

        if(sceneLoaded){
            // This check runs before the area loop, so an area that loadFaucetArea appends is
            // polled in the same frame. While faucetIndex stays -1, the call changes nothing and
            // faucetMode remains 1.
            if(faucetMode == 1) {
                try {
                    loadFaucetArea();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (VRArea3D vrArea3D : vrAreas) {
                // A fixture area is locked only after its load returns; one whose load throws stays
                // unlocked and is tried again on the next frame. A failing scene area is not retried.
                try {
                    if(!vrArea3D.isLocked()&&vrArea3D.getImagePath().equalsIgnoreCase("scene")) {
                        vrArea3D.setLocked(true);
                        try {
                            loadModelScene(vrArea3D);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed scene load still dismisses the dialog. The dismiss is
                            // posted to the UI thread because render runs on the GL thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    }

                    // Other areas wait until their assetManager is non-null and its update() returns true.
                    // Areas prepared without a description hold a null assetManager and never pass
                    // this check.
                    if(!vrArea3D.isLocked()&&vrArea3D.getAssetManager()!=null&&vrArea3D.getAssetManager().update()) {
                        loadScene(vrArea3D);
                        vrArea3D.setLocked(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

           }
        }

    @Override
    public void onCardboardTrigger() {
        super.onCardboardTrigger();
    }

    @Override
    public void pause() {

    }

    /**
     * Returns the first area whose areaId equals the model's index, or null when none matches.
     * loadScene and loadModelScene copy areaId into that index.
     */
    private VRArea3D findAreaFor(PanoModel mode) {
        for (VRArea3D vrArea3D : vrAreas) {
            if (vrArea3D.getAreaId() == mode.getIndex()) {
                return vrArea3D;
            }
        }
        return null;
    }

    /**
     * Scans only the direct children of the model's top-level nodes. For each child whose
     * lowercased id contains "faucet", it stores the node and sets faucetMode to 1. If a
     * standalone faucet has already loaded, it also hides that faucet by clearing its pickable
     * flag. With several matches, the last one stays in faucetNode.
     */
    private void markFaucet(Model model) {
        faucetNode = null;
        for (com.badlogic.gdx.graphics.g3d.model.Node node : model.nodes) {
            for (int i = 0; i < node.getChildCount(); i++) {
                com.badlogic.gdx.graphics.g3d.model.Node childNode = node.getChild(i);
                if (childNode.id.toLowerCase().contains("faucet")) {
                    faucetNode = childNode;
                    faucetMode=1;
                    if (faucetIndex > -1) {
                        sceneObjects.get(faucetIndex).setPickable(false);
                    }
                }
            }
        }
    }

    /**
     * render calls this once the area's assetManager reports that loading is done. finishLoading
     * then blocks for anything still queued before the model is fetched under the same description
     * key it was queued with.
     */
    private void loadScene(VRArea3D area) {
        area.getAssetManager().finishLoading();
        Model model = area.getAssetManager().get(area.getDescription(), Model.class);
        PanoModel temp = new PanoModel(model);

        // The faucet model is not added to sceneObjects on this path. Instead, attachFaucet
        // inserts its nodes under the basin's marker node.
        if (area.getImagePath().toLowerCase().contains("faucet") && faucetNode != null) {
            temp.calculateTransforms();
            temp.setIndex(area.getAreaId());
            temp.setTag(area.getImagePath());
            attachFaucet(temp, area);
        } else {
            // Both spellings count here only when containsCounter is false. The material pass
            // below accepts both spellings either way.
            if((area.getImagePath().toLowerCase().contains("basin")||area.getImagePath().toLowerCase().contains("besin")) && !containsCounter) {
                markFaucet(model);
            }

            Vector3 translation = new Vector3();
            com.badlogic.gdx.math.Quaternion rotation = new com.badlogic.gdx.math.Quaternion();
            com.badlogic.gdx.math.collision.BoundingBox minMax = new com.badlogic.gdx.math.collision.BoundingBox();
            temp.transform.getTranslation(translation);
            temp.transform.getRotation(rotation);
            temp.calculateBoundingBox(minMax);
            temp.setTag(area.getImagePath());
            temp.setIndex(area.getAreaId());

            // Faucet and shower models get identical styling: the steel texture and full values on
            // the listed attributes. A material with a full ColorAttribute.Reflection attribute is then appended.
            if (area.getImagePath().toLowerCase().contains("faucet")) {
                com.badlogic.gdx.utils.Array<Material> materials = temp.materials;
                for (int index = 0; index < materials.size; index++) {
                    Material mat = materials.get(index);
                    if (mat.has(ColorAttribute.Ambient))
                        mat.set(new ColorAttribute(ColorAttribute.Ambient, 1.0f, 1.0f, 1.0f, 1.0f));
                    if (mat.has(ColorAttribute.Diffuse))
                        mat.set(new com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse,
                                new Texture(com.badlogic.gdx.Gdx.files.internal(steelTextureName))));
                    if (mat.has(ColorAttribute.Emissive))
                        mat.set(new ColorAttribute(ColorAttribute.Emissive, 1.0f, 1.0f, 1.0f, 1.0f));
                    if (mat.has(ColorAttribute.Specular))
                        mat.set(new ColorAttribute(ColorAttribute.Specular, 1.0f, 1.0f, 1.0f, 1.0f));
                    if (mat.has(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess))
                        mat.set(new com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess, 10f));
                    if (mat.has(ColorAttribute.Fog))
                        mat.set(new ColorAttribute(ColorAttribute.Fog, 0.0f, 0.0f, 0.0f, 1.0f));
                }

                // This material holds only a Reflection attribute. It is appended to
                // temp.materials and is not assigned to any node part here.
                Material m = new Material();
                m.set(new ColorAttribute(ColorAttribute.Reflection, 1f, 1f, 1f, 1f));
                temp.materials.add(m);

            } else if (area.getImagePath().toLowerCase().contains("shower")) {
                com.badlogic.gdx.utils.Array<Material> materials = temp.materials;
                for (int index = 0; index < materials.size; index++) {
                    Material mat = materials.get(index);
                    if (mat.has(ColorAttribute.Ambient))
                        mat.set(new ColorAttribute(ColorAttribute.Ambient, 1.0f, 1.0f, 1.0f, 1.0f));
                    if (mat.has(ColorAttribute.Diffuse))
                        mat.set(new com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse,
                                new Texture(com.badlogic.gdx.Gdx.files.internal(steelTextureName))));
                    if (mat.has(ColorAttribute.Emissive))
                        mat.set(new ColorAttribute(ColorAttribute.Emissive, 1.0f, 1.0f, 1.0f, 1.0f));
                    if (mat.has(ColorAttribute.Specular))
                        mat.set(new ColorAttribute(ColorAttribute.Specular, 1.0f, 1.0f, 1.0f, 1.0f));
                    if (mat.has(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess))
                        mat.set(new com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess, 10f));
                    if (mat.has(ColorAttribute.Fog))
                        mat.set(new ColorAttribute(ColorAttribute.Fog, 0.0f, 0.0f, 0.0f, 1.0f));
                }

                Material m = new Material();
                m.set(new ColorAttribute(ColorAttribute.Reflection, 1f, 1f, 1f, 1f));
                temp.materials.add(m);
            } else {
                com.badlogic.gdx.utils.Array<Material> materials = temp.materials;
                for (int index = 0; index < materials.size; index++) {
                    Material mat = materials.get(index);
                    // In basins, only materials whose id contains "chrome" get the aluminium
                    // texture. All others share materialColor with lower values, and the appended
                    // material uses half values.
                    if ((area.getImagePath().toLowerCase().contains("basin")||(area.getImagePath().toLowerCase().contains("besin")))
                            && mat.id.toLowerCase().contains("chrome")) {
                        if (mat.has(ColorAttribute.Ambient))
                            mat.set(new ColorAttribute(ColorAttribute.Ambient, 1.0f, 1.0f, 1.0f, 1.0f));
                        if (mat.has(ColorAttribute.Diffuse))
                            mat.set(new com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse,
                                    new Texture(com.badlogic.gdx.Gdx.files.internal(aluminiumTextureName))));
                        if (mat.has(ColorAttribute.Emissive))
                            mat.set(new ColorAttribute(ColorAttribute.Emissive, 1.0f, 1.0f, 1.0f, 1.0f));
                        if (mat.has(ColorAttribute.Specular))
                            mat.set(new ColorAttribute(ColorAttribute.Specular, 1.0f, 1.0f, 1.0f, 1.0f));
                        if (mat.has(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess))
                            mat.set(new com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess, 10f));
                    } else {
                        if (mat.has(ColorAttribute.Ambient))
                            mat.set(new ColorAttribute(ColorAttribute.Ambient, materialColor));
                        if (mat.has(ColorAttribute.Diffuse))
                            mat.set(new ColorAttribute(ColorAttribute.Diffuse, materialColor));
                        if (mat.has(ColorAttribute.Emissive))
                            mat.set(new ColorAttribute(ColorAttribute.Emissive, 0.2f, 0.2f, 0.2f, 1.0f));
                        if (mat.has(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess))
                            mat.set(new com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess, 3f));

                    }
                }

                Material m = new Material();
                m.set(new ColorAttribute(ColorAttribute.Reflection, 0.5f, 0.5f, 0.5f, 1f));
                temp.materials.add(m);
            }

            // A copy of the area's transform replaces the instance transform and sets where the
            // model sits in the scene; later changes to one do not move the other.
            temp.transform = area.getTransform().cpy();

            ModelBuilder modelBuilder = new ModelBuilder();
            com.badlogic.gdx.math.collision.BoundingBox tempBounds = temp.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox());
            Model boxModel = modelBuilder.createBox(tempBounds.getWidth(), tempBounds.getHeight(), tempBounds.getDepth(), GL10.GL_LINES,
                    new Material(ColorAttribute.createDiffuse(com.badlogic.gdx.graphics.Color.BLUE)), Usage.Position | Usage.ColorPacked);
            boxModel.nodes.get(0).translation
                    .set(tempBounds.getCenterX(), tempBounds.getCenterY(), tempBounds.getCenterZ());
            boxModel.dispose();

            // faucetIndex is read after the add, so it is the last index. markFaucet and
            // loadFaucetArea use it to hide this standalone faucet once a basin marker is found.
            sceneObjects.add(temp);
            if (area.getImagePath().toLowerCase().contains("faucet")) {
                faucetIndex = sceneObjects.indexOf(temp);
            }
        }
        // The assetManager is dropped on both paths, so the render loop's assetManager check fails for
        // this area from now on.
        area.setAssetManager(null);
    }

    /**
     * Loads the area's binary G3D model synchronously on the render thread, reading textures
     * through a ScaledTextureLoader, and appends it to sceneObjects.
     */
    private void loadModelScene(VRArea3D area)
    {
        UBJsonReader json = new UBJsonReader();
        ModelLoader<ModelLoader.ModelParameters> modelLoader = new com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader(json);
        String filePath = area.getDescription();
        // Paths outside libGDX's external root, the app's external files folder, are taken as
        // relative to it: ".1001/a" becomes "<external files>/.1001/a".
        if(!filePath.startsWith(com.badlogic.gdx.Gdx.files.getExternalStoragePath())) {
            filePath = com.badlogic.gdx.Gdx.files.getExternalStoragePath()+filePath;
        }
        // Gdx.files.absolute is used because filePath now always includes the external root.
        Model model = modelLoader.loadModel(com.badlogic.gdx.Gdx.files.absolute(filePath), new ScaledTextureLoader(textureDimension, sceneId));

        PanoModel modelInstance = new PanoModel(model);
        modelInstance.setTag(area.getImagePath());
        modelInstance.setIndex(area.getAreaId());

        for (int i = 0; i < model.nodes.size; i++) {
            com.badlogic.gdx.graphics.g3d.model.Node node = model.nodes.get(i);
            ModelBuilder modelBuilder = new ModelBuilder();
            com.badlogic.gdx.math.collision.BoundingBox nodeBounds = new com.badlogic.gdx.math.collision.BoundingBox();
            node.calculateBoundingBox(nodeBounds);
            Model boxModel = modelBuilder.createBox(nodeBounds.getWidth(), nodeBounds.getHeight(), nodeBounds.getDepth(), GL10.GL_LINES,
                    new Material(ColorAttribute.createDiffuse(com.badlogic.gdx.graphics.Color.RED)), Usage.Position | Usage.ColorPacked);
            boxModel.nodes.get(0).translation
                    .set(nodeBounds.getCenterX(), nodeBounds.getCenterY(), nodeBounds.getCenterZ());
            boxModel.dispose();


            // Each top-level node is checked against all three marker names. Bounding-box nodes
            // get a fully transparent diffuse colour, and their bounds are stored in boundingBox.
            // Position and lookat nodes supply translations for the camera. When several nodes
            // match the same name, the later one overwrites the earlier.
            if (node.id.contains(boundingBoxNodeName)) {
                com.badlogic.gdx.utils.Array<com.badlogic.gdx.graphics.g3d.model.NodePart> meshParts = model.nodes.get(i).parts;

                for (int j = 0; j < meshParts.size; j++) {
                    com.badlogic.gdx.graphics.g3d.model.NodePart meshPart = meshParts.get(j);
                    Material mat = meshPart.material;
                    if (mat.has(ColorAttribute.Diffuse))
                        mat.set(new ColorAttribute(ColorAttribute.Diffuse, 0f, 0f, 0f, 0f));
                }
                boundingBox = new com.badlogic.gdx.math.collision.BoundingBox();
                boundingBox = model.nodes.get(i).calculateBoundingBox(boundingBox);
            }
            if (node.id.contains(positionNodeName)) {
                position.set(node.translation);
            }
            if (node.id.contains(lookAtNodeName)) {
                lookAt.set(node.translation);
            }
        }

        com.badlogic.gdx.utils.Array<Material> materials = modelInstance.materials;
        for (int index = 0; index < materials.size; index++) {
            Material mat = materials.get(index);
            // Chrome materials in the scene get the aluminium texture, full ambient, emissive and
            // specular values, and shininess 10.
            if (mat.id.toLowerCase().contains("chrome")) {
                if (mat.has(ColorAttribute.Ambient))
                    mat.set(new ColorAttribute(ColorAttribute.Ambient, 1.0f, 1.0f, 1.0f, 1.0f));
                if (mat.has(ColorAttribute.Diffuse))
                    mat.set(new com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse,
                            new Texture(com.badlogic.gdx.Gdx.files.internal(aluminiumTextureName))));
                if (mat.has(ColorAttribute.Emissive))
                    mat.set(new ColorAttribute(ColorAttribute.Emissive, 1.0f, 1.0f, 1.0f, 1.0f));
                if (mat.has(ColorAttribute.Specular))
                    mat.set(new ColorAttribute(ColorAttribute.Specular, 1.0f, 1.0f, 1.0f, 1.0f));
                if (mat.has(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess))
                    mat.set(new com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess, 10f));
            }
        }

        sceneObjects.add(modelInstance);
        Vector3 midPoint = new Vector3();
        midPoint.set(this.position.cpy().lerp(this.lookAt, 0.5f));

        // cardboardCamera is placed at the position node, facing the lookat node. It uses the same
        // 0.01 and 1000 limits that onDrawEye(Eye) passes to the eye projection.
        cardboardCamera.position.set(this.position);
        cardboardCamera.lookAt(this.lookAt);
        cardboardCamera.near = 0.01f;
        cardboardCamera.far = 1000f;
        cardboardCamera.update();

        // The dialog is dismissed and the audio started on the UI thread. Audio starts only if the
        // dialog was still showing, so a second scene area does not restart it.
        runOnUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        if(progressDialog!=null&&progressDialog.isShowing()){
                            progressDialog.dismiss();
                            playAudio();
                        }
                    }
                }
        );
    }

    /**
     * When the file at audioPath exists, plays it in a loop, stopping and releasing any earlier
     * player first. MediaPlayer.create returns null when no player can be built, and then nothing
     * plays.
     */
    private void playAudio()
    {
        if(audioPath!=null&&!audioPath.isEmpty())
        {
            File file = new File(audioPath);
            if(file.exists())
            {
                if(mediaPlayer!=null&&mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                if(mediaPlayer!=null)
                    mediaPlayer.release();

                mediaPlayer = MediaPlayer.create(this, Uri.fromFile(file));
                if (mediaPlayer != null) {
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                }
            }
        }
    }

    /**
     * Areas whose image path is "scene" are skipped here; loadModelScene loads them directly.
     * Every other area gets a new assetManager and queues its model. A null or empty description
     * leaves the assetManager null.
     */
    private void prepareAreas() {
        for (VRArea3D vrArea3D : vrAreas) {

            if(!vrArea3D.getImagePath().toLowerCase().equalsIgnoreCase("scene")) {
                // ExternalFileHandleResolver resolves the description as a path relative to
                // libGDX's external root.
                vrArea3D.setAssetManager(new com.badlogic.gdx.assets.AssetManager(new com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver()));

                if(vrArea3D.getDescription()!=null&&!vrArea3D.getDescription().isEmpty()) {
                    // The bundled texture is written to disk before the model is queued, so it
                    // exists before the assetManager starts reading the model.
                    copyTextureFile(vrArea3D);
                    vrArea3D.getAssetManager().load(vrArea3D.getDescription(), Model.class);
                }else{
                    vrArea3D.setAssetManager(null);
                }
            }
        }
    }


    // Copies a bundled texture next to the model file of the areas that need it.
    private void copyTextureFile(VRArea3D vrArea3D) {

        // Each branch writes the bundled file only when the target does not exist, so an existing
        // file is never overwritten. Relative descriptions are rooted at libGDX's external root, as
        // in loadModelScene.
        if(vrArea3D.getAudioPath().equalsIgnoreCase("428")) {
            File target = new File(modelFolder(vrArea3D)+File.separator+"Green_map_wc.png");
            if(!target.exists()){
                try {
                    // createNewFile makes an empty file, and copyTo then writes the bundled bytes
                    // into it. If copyTo throws, the empty file stays on disk, and later calls
                    // skip it because it exists.
                    target.createNewFile();
                    com.badlogic.gdx.Gdx.files.internal("data/428/Green_map_wc.png").copyTo(new com.badlogic.gdx.files.FileHandle(target));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }else if(vrArea3D.getAudioPath().equalsIgnoreCase("429")) {
            File target = new File(modelFolder(vrArea3D)+File.separator+"Green_map.png");
            if(!target.exists()){
                try {
                    target.createNewFile();
                    com.badlogic.gdx.Gdx.files.internal("data/429/Green_map.png").copyTo(new com.badlogic.gdx.files.FileHandle(target));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }else if(vrArea3D.getAudioPath().equalsIgnoreCase("589")) {
            File target = new File(modelFolder(vrArea3D)+File.separator+"S. Gold-92522.png");
            if(!target.exists()){
                try {
                    target.createNewFile();
                    com.badlogic.gdx.Gdx.files.internal("data/589/S. Gold-92522.png").copyTo(new com.badlogic.gdx.files.FileHandle(target));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }else if(vrArea3D.getAudioPath().equalsIgnoreCase("307")) {
            File target = new File(modelFolder(vrArea3D)+File.separator+"test.jpg");
            if(!target.exists()){
                try {
                    target.createNewFile();
                    com.badlogic.gdx.Gdx.files.internal("data/283/test.jpg").copyTo(new com.badlogic.gdx.files.FileHandle(target));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the folder of the model file without a trailing slash; for example, ".1001/a/m.g3db"
     * becomes "<external files>/.1001/a". The external root is prefixed unless the description
     * already starts with it.
     */
    private String modelFolder(VRArea3D vrArea3D) {
        String path = vrArea3D.getDescription();
        if(!path.startsWith(com.badlogic.gdx.Gdx.files.getExternalStoragePath())) {
            path = com.badlogic.gdx.Gdx.files.getExternalStoragePath()+path;
        }
        return path.substring(0,path.lastIndexOf("/"));
    }

    /**
     * Re-queues the standalone faucet's area so that loadScene, now that faucetNode is set, takes
     * the attach path for it. The copy from VRArea3D.copyOf gets its own assetManager and is
     * appended to vrAreas, and render polls it like any other area.
     */
    private void loadFaucetArea() {
        VRArea3D newEntry = null;
        if (faucetIndex > -1) {
            newEntry = VRArea3D.copyOf(findAreaFor(sceneObjects.get(faucetIndex)));
            sceneObjects.get(faucetIndex).setPickable(false);
            faucetMode = 0;
        }

        if (newEntry != null) {
            newEntry.setAssetManager(new com.badlogic.gdx.assets.AssetManager(new com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver()));
            if(newEntry.getDescription()!=null&&!newEntry.getDescription().isEmpty()) {
                // Makes the absolute path relative to libGDX's external root again. Example:
                // "<external files>/.1001//f.g3db" becomes ".1001//f.g3db" and then ".1001/f.g3db".
                // replaceFirst reads the root as a regular expression.
                newEntry.setDescription(newEntry.getDescription().replaceFirst(com.badlogic.gdx.Gdx.files.getExternalStoragePath(),""));
                newEntry.setDescription(newEntry.getDescription().replaceAll("//","/"));
                newEntry.getAssetManager().load(newEntry.getDescription(), Model.class);
            }else{
                newEntry.setAssetManager(null);
            }
            vrAreas.add(newEntry);
        }
    }

    // Places the faucet model on the basin's faucet node and restyles its materials.
    public void attachFaucet(PanoModel sink, VRArea3D vrArea3D) {
        com.badlogic.gdx.math.collision.BoundingBox boundingBox = new com.badlogic.gdx.math.collision.BoundingBox();
        com.badlogic.gdx.math.collision.BoundingBox faucetBoundingBox = new com.badlogic.gdx.math.collision.BoundingBox();
        // findBasin returns the first sceneObjects entry tagged basin or besin. With no basin,
        // parentNode stays null and the method returns before changing the faucet.
        PanoModel basin = findBasin();
        com.badlogic.gdx.graphics.g3d.model.Node parentNode = null;
        com.badlogic.gdx.graphics.g3d.model.Node faucet = null;

        if (basin != null) {

            for (int j = 0; j < basin.nodes.size; j++) {
                com.badlogic.gdx.graphics.g3d.model.Node part = basin.nodes.get(j);
                for (int k = 0; k < part.getChildCount(); k++) {
                    com.badlogic.gdx.graphics.g3d.model.Node child = part.getChild(k);

                    // Marker children are matched by exact id, ignoring case, unlike the contains
                    // check in markFaucet. The loop keeps scanning, so a later marker replaces
                    // parentNode and faucet.
                    if (child.id.equalsIgnoreCase("basin_faucet") || child.id.equalsIgnoreCase("faucet_basin")) {
                        // Children are removed from the end so that each removal leaves the
                        // indices still to visit unchanged.
                        for (int n = child.getChildCount() - 1; n >= 0; n--) {
                            child.removeChild(child.getChild(n));
                        }
                        parentNode = child.getParent();
                        Vector3 position = child.translation;
                        sink.calculateTransforms();

                        faucetBoundingBox = child.calculateBoundingBox(faucetBoundingBox);
                        // The sink's source model nodes are inserted under the now-empty marker,
                        // so child.getChild(0) is the first of them. That node stops inheriting
                        // the marker's transform and takes the values of the marker's translation
                        // vector, which position refers to.
                        child.insertChildren(k, sink.getSourceModel().nodes);
                        child.getChild(0).inheritTransform = false;
                        child.getChild(0).translation.set(position);

                        // Transforms are recomputed before measuring, so boundingBox holds the
                        // faucet node's bounds at its new place.
                        basin.calculateTransforms();
                        child.getChild(0).calculateBoundingBox(boundingBox);
                        faucet = child.getChild(0);

                    }
                }
            }
        }

        if (parentNode == null) {
            return;
        }
        for (int k = 0; k < parentNode.getChildCount(); k++) {
            parentNode.removeChild(parentNode.getChild(k));
        }

        com.badlogic.gdx.math.collision.BoundingBox parentBounds = parentNode.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox());
        com.badlogic.gdx.math.collision.BoundingBox faucetBounds = faucet.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox());

        // Each axis moves the faucet by the parent-minus-faucet difference of the matching bounds
        // getter. On y it also adds half of boundingBox.getHeight(), and on z half of boundingBox.getDepth()
        // minus parentBounds.getDepth(). Example: parentBounds.getCenterY() 1.0, faucetBounds.getCenterY() 0.4 and
        // boundingBox.getHeight() 0.2 raise y by 0.7.
        faucet.translation.set(faucet.translation.x + (parentBounds.getCenterX() - faucetBounds.getCenterX()),
                faucet.translation.y + (parentBounds.getCenterY() - faucetBounds.getCenterY() + boundingBox.getHeight() / 2f),
                faucet.translation.z + (parentBounds.getCenterZ() - faucetBounds.getCenterZ() + boundingBox.getDepth() / 2f - parentBounds.getDepth()));


        // When called from loadScene the image path always contains "faucet", so this branch runs.
        // Each part's material is renamed sceneChromeName and gets the aluminium texture, grey
        // ambient, full emissive and specular values, and shininess 10.
        if (vrArea3D.getImagePath().toLowerCase().contains("shower") || vrArea3D.getImagePath().toLowerCase().contains("faucet")) {
            com.badlogic.gdx.utils.Array<com.badlogic.gdx.graphics.g3d.model.NodePart> meshParts = faucet.parts;
            for (int j = 0; j < meshParts.size; j++) {
                com.badlogic.gdx.graphics.g3d.model.NodePart meshPart = meshParts.get(j);
                meshPart.material.id = sceneChromeName;
                Material mat = meshPart.material;
                if (mat.has(ColorAttribute.Ambient))
                    mat.set(new ColorAttribute(ColorAttribute.Ambient, com.badlogic.gdx.graphics.Color.GRAY));
                if (mat.has(ColorAttribute.Diffuse))
                    mat.set(new com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse,
                            new Texture(com.badlogic.gdx.Gdx.files.internal(aluminiumTextureName))));
                if (mat.has(ColorAttribute.Emissive))
                    mat.set(new ColorAttribute(ColorAttribute.Emissive, 1.0f, 1.0f, 1.0f, 1.0f));
                if (mat.has(ColorAttribute.Specular))
                    mat.set(new ColorAttribute(ColorAttribute.Specular, 1.0f, 1.0f, 1.0f, 1.0f));
                if (mat.has(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess))
                    mat.set(new com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess, 10f));
                Material m = new Material();
                m.set(new ColorAttribute(ColorAttribute.Reflection, 1f, 1f, 1f, 1f));
                // set(m) copies m's Reflection attribute into the part's own material, whereas
                // loadScene appends a separate material instead.
                meshPart.material.set(m);
            }
        } else {
            // Other image paths get materialColor for ambient and diffuse, emissive 0.2, specular
            // 3.0 and shininess 3.
            com.badlogic.gdx.utils.Array<com.badlogic.gdx.graphics.g3d.model.NodePart> meshParts = faucet.parts;
            for (int j = 0; j < meshParts.size; j++) {
                com.badlogic.gdx.graphics.g3d.model.NodePart meshPart = meshParts.get(j);
                Material mat = meshPart.material;
                if (mat.has(ColorAttribute.Ambient))
                    mat.set(new ColorAttribute(ColorAttribute.Ambient, materialColor));
                if (mat.has(ColorAttribute.Diffuse))
                    mat.set(new ColorAttribute(ColorAttribute.Diffuse, materialColor));
                if (mat.has(ColorAttribute.Emissive))
                    mat.set(new ColorAttribute(ColorAttribute.Emissive, 0.2f, 0.2f, 0.2f, 1.0f));
                if (mat.has(ColorAttribute.Specular))
                    mat.set(new ColorAttribute(ColorAttribute.Specular, 3.0f, 3.0f, 3.0f, 1.0f));
                if (mat.has(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess))
                    mat.set(new com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess, 3f));

                Material m = new Material();
                m.set(new ColorAttribute(ColorAttribute.Reflection, 0.3f, 0.3f, 0.3f, 1.0f));
                meshPart.material.set(mat);
            }
        }
        // Scale goes on the basin node looked up by the faucet's id. A failure is printed and
        // leaves the faucet unscaled.
        try {
            basin.getNode(faucet.id).scale.set(vrArea3D.getScale(),vrArea3D.getScale(),vrArea3D.getScale());
            basin.calculateTransforms();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Matches either spelling in the lowercased tag and returns the first match in load order, or
     * null when there is none.
     */
    private PanoModel findBasin() {
        for (PanoModel node : sceneObjects) {
            if (node.getTag().toLowerCase().contains("basin")||(node.getTag().toLowerCase().contains("besin"))) {
                return node;
            }
        }
        return null;
    }

    /**
     * Reads the areas and options from the launching Intent before initialize, so create and
     * render see them. Defaults are pointer size 2, texture dimension 1 and containsCounter false;
     * sceneId and audio are null when the extras are absent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vrAreas = this.getIntent().getParcelableArrayListExtra("vr_utils");
        pointerSize = this.getIntent().getIntExtra("pointer_size", 2);
        containsCounter = this.getIntent().getBooleanExtra("containsCounter", false);
        textureDimension = this.getIntent().getFloatExtra("texture_dimension", 1);
        sceneId = this.getIntent().getStringExtra("sceneId");
        audioPath = this.getIntent().getStringExtra("audio");
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Setting up your Scene in VR... Please Wait!!");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // The dialog blocks touches outside it and the back key until loadModelScene, or a failed
        // scene load, dismisses it.
        progressDialog.show();
        com.badlogic.gdx.backends.android.AndroidApplicationConfiguration config = new com.badlogic.gdx.backends.android.AndroidApplicationConfiguration();
        // Enables gyroscope input and requests 3 multisampling samples for the drawing surface.
        config.useGyroscope = true;
        config.numSamples = 3;
        initialize(this, config);
    }

    /**
     * Recycles every Bitmap held in CubemapPaths.bitmapCache, stops and releases the audio player,
     * then asks the runtime to collect garbage.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        for(Bitmap bitmap: CubemapPaths.bitmapCache.values()){
            bitmap.recycle();
        }

        if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Runs on a pool thread through loadTask; once it returns, isDone lets render call
     * prepareAreas. The printed line marks the start of the task on standard output.
     */
    public void createSceneParams(){
        System.out.println("Task start");
        textureLoader = new ScaledTextureLoader(textureDimension, sceneId);
    }
}
