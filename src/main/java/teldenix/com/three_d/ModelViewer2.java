/*
 * Displays one 3D model with libGDX. loadModel queues a model file through an AssetManager rooted
 * at external storage. render() polls that manager every frame, calls setupModel once loading
 * completes, and on later frames draws the instance with either cubemapShader or the lit
 * environment. setupModel places the camera from the model's bounds, shifts and turns the model,
 * and restyles its materials through applyMaterial according to words in the description. Gesture
 * callbacks then rotate, scale or drag the model, all working from the world position of
 * transformedBounds' center, so setupModel must fill that field first; create() must run before
 * render(), and a requested screenshot is written at the end of the next frame.
 */
package teldenix.com.three_d;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import teldenix.com.three_d.Pojo.PanoArea;
import teldenix.com.three_d.Pojo.PlaybackListener;
import teldenix.com.three_d.render.CubemapShader;

public class ModelViewer2 implements com.badlogic.gdx.ApplicationListener, com.badlogic.gdx.input.GestureDetector.GestureListener {

    private Context context;
    private PlaybackListener callback;
    /**
     * Folder that takeScreenshot writes screenshotN.png files into; it is joined with "/" and
     * never created here.
     */
    private String outputDirectory;
    private boolean enabled = true;
    /**
     * Built in create() and updated every frame in render(), but never added to the input
     * multiplexer, so it receives no touch events in the shown code.
     */
    public com.badlogic.gdx.graphics.g3d.utils.CameraInputController cameraController;
    /**
     * Filled in setupModel from three times and half of the model's extents, passed as the two
     * corner arguments of set(); no shown method reads it afterwards.
     */
    private com.badlogic.gdx.math.collision.BoundingBox bounds = new com.badlogic.gdx.math.collision.BoundingBox();
    /**
     * Filled by setupModel after the vertical shift. Its center, mapped through
     * modelInstance.transform, is the point that rotateModel and zoom keep fixed and that pan
     * moves under the finger.
     */
    private com.badlogic.gdx.math.collision.BoundingBox transformedBounds = new com.badlogic.gdx.math.collision.BoundingBox();
    private com.badlogic.gdx.math.collision.BoundingBox spareBounds = new com.badlogic.gdx.math.collision.BoundingBox();
    /**
     * Replaced by each loadModel call. It holds the model path as the AssetManager key, the
     * material code used to copy textures, and the description that picks shader and materials.
     */
    private PanoArea productInfo;
    /**
     * Reset and rebuilt in setupModel: the largest bounding extent plus the camera's distance from
     * the model's translation. cameraDistance and halfDepth derive from it.
     */
    private float accumulatedDepth;
    private com.badlogic.gdx.graphics.PerspectiveCamera camera;
    private ModelBatch modelBatch;
    private Model loadedModel;
    private ModelInstance modelInstance;
    private com.badlogic.gdx.graphics.g3d.Environment environment;
    private boolean zoomEnabled = true;
    private boolean panEnabled = false;
    private boolean screenshotRequested = false;
    /**
     * Multiplied into the transform at the end of setupModel; at (1, 1, 1) it leaves the scale
     * unchanged.
     */
    private Vector3 modelScale = new Vector3(1, 1, 1);
    /**
     * Despite its name, setupModel stores a copy of the camera's starting position here.
     */
    private Vector3 modelCenter = new Vector3();
    private Vector3 spareVectorB = new Vector3();
    private Vector3 spareVectorC = new Vector3();
    /**
     * Reused by pan as the output vector of getTranslation, so its contents are overwritten on
     * every pan event.
     */
    private Vector3 dragStart = new Vector3();
    private float cameraDistance;
    private float halfDepth;
    private boolean touchDown;
    /**
     * Needs a GL context, so it is initialised in create(), replaced in resume() and released in
     * dispose().
     */
    private CubemapShader cubemapShader = new CubemapShader();
    /**
     * Light gray used for Ambient and Diffuse in applyMaterial's fallback branch.
     */
    private com.badlogic.gdx.graphics.Color baseColor = new com.badlogic.gdx.graphics.Color(0.7f, 0.7f, 0.7f, 1);
    /**
     * Internal asset loaded as a diffuse texture for chrome basin materials; a new Texture is made
     * for each matching material.
     */
    private String aluminiumTextureFile = "aluminium_brushed_metal_texture.jpg";
    /**
     * Internal asset loaded as a diffuse texture for shower materials, again one Texture per
     * material that has Diffuse.
     */
    private String steelTextureFile = "steel_updated.jpg";
    Vector3 spareVector = new Vector3();
    /**
     * Set on every updateCameraFromOffset call, while lastTime is set only when the camera exists.
     */
    long currentTime;
    long lastTime;
    List<Object> renderables = new ArrayList<>();

    /**
     * Only stores references; all GL objects are made later in create(). loadModel and setupModel
     * check callback for null, while render's error path and takeScreenshot call it directly.
     */
    public ModelViewer2(Context context, PlaybackListener callback, String outputDirectory) {
        this.context = context;
        this.callback = callback;
        this.outputDirectory = outputDirectory;
    }

    /**
     * selectedType must equal "faucet" or "shower", ignoring case. The basin test is instead a
     * case-sensitive substring test, and it also needs material.id, lowercased, to contain
     * "chrome", so material.id must be non-null when that test is reached.
     */
    private void applyMaterial(Material material, String selectedType, ModelInstance instance) {
        // Every branch replaces only attributes the material already has, so a material with no
        // Specular, for example, never gains one.
        if (selectedType.equalsIgnoreCase("faucet")) {
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse))
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse,
                        com.badlogic.gdx.graphics.Color.GRAY));

            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular, 1f, 1f, 1f, 1));
            }

            if (material.has(FloatAttribute.Shininess)) {
                material.set(new FloatAttribute(FloatAttribute.Shininess, 10f));
            }

        } else if (selectedType.equalsIgnoreCase("shower")) {
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient))
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient, 1f, 1f, 1f, 1));

            // diffuse texture
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse)) {
                // The new Texture is owned only by the attribute set below; no field keeps a
                // reference to it.
                com.badlogic.gdx.files.FileHandle fileHandle =
                        com.badlogic.gdx.Gdx.files.internal(steelTextureFile);
                TextureAttribute diffuseTextureAttribute = new TextureAttribute(
                        TextureAttribute.Diffuse,
                        new Texture(fileHandle));

                // TextureAttribute.Diffuse is a different attribute type from
                // ColorAttribute.Diffuse, so this adds the texture and leaves the existing diffuse
                // color in place.
                material.set(diffuseTextureAttribute);
            }

            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive, 1f, 1f, 1f, 1));
            }

            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular, 1f, 1f, 1f, 1));
            }

            if (material.has(FloatAttribute.Shininess)) {
                material.set(new FloatAttribute(FloatAttribute.Shininess, 10f));
            }

            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Fog))
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Fog,
                        0, 0, 0, 1));

        } else if ((selectedType.contains("basin") ||
                selectedType.contains("besin"))
                && material.id.toLowerCase().contains("chrome")) {
            // Same steps as the shower branch, with the aluminium texture, a dimmer 0.45 emissive
            // and shininess 5 instead of 10.
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient))
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient, 1f, 1f, 1f, 1));

            // diffuse texture
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse)) {
                com.badlogic.gdx.files.FileHandle fileHandle =
                        com.badlogic.gdx.Gdx.files.internal(aluminiumTextureFile);
                TextureAttribute diffuseTextureAttribute = new TextureAttribute(
                        TextureAttribute.Diffuse,
                        new Texture(fileHandle));

                material.set(diffuseTextureAttribute);
            }

            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive, 0.45f, 0.45f, 0.45f, 1));
            }

            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular, 1f, 1f, 1f, 1));
            }

            if (material.has(FloatAttribute.Shininess)) {
                material.set(new FloatAttribute(FloatAttribute.Shininess, 5f));
            }
        }
        else {
            // Any other type falls back to baseColor, including a basin whose material.id lacks
            // "chrome".
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient))
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient, baseColor));

            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse))
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse, baseColor));

            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive, 0.45f, 0.45f, 0.45f, 1));
            }

            if (material.has(FloatAttribute.Shininess)) {
                material.set(new FloatAttribute(FloatAttribute.Shininess, 5f));
            }
        }
    }

    @Override
    public void create() {
        // A gray ambient light plus two gray directional lights pointing in nearly opposite
        // directions, (-1, -1, -0.2) and (1, 1, -0.2), so both sides of the model are lit.
        environment = new com.badlogic.gdx.graphics.g3d.Environment();
        environment.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient,
                com.badlogic.gdx.graphics.Color.GRAY));
        environment.add(new com.badlogic.gdx.graphics.g3d.environment.DirectionalLight().set(com.badlogic.gdx.graphics.Color.GRAY, -1f, -1f, -.2f));
        environment.add(new com.badlogic.gdx.graphics.g3d.environment.DirectionalLight().set(com.badlogic.gdx.graphics.Color.GRAY, 1f, 1f, -.2f));

        modelBatch = new ModelBatch();

        // 67-degree field of view sized to the current surface. The position set here is
        // temporary, since setupModel moves the camera and aims it at the model.
        camera = new com.badlogic.gdx.graphics.PerspectiveCamera(67, com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight());

        camera.position.set(0, 0, 0);
        camera.lookAt(0f, 0f, 0f);

        // Geometry nearer than 1 or farther than 300 units is clipped, which bounds how far
        // setupModel's camera offset can usefully go.
        camera.near = 1.0f;
        camera.far = 300.0f;
        camera.update();

        cameraController = new com.badlogic.gdx.graphics.g3d.utils.CameraInputController(camera);

        cubemapShader.init();

        // The multiplexer holds only the GestureDetector, so this object's GestureListener methods
        // are the only input handlers installed here.
        com.badlogic.gdx.InputMultiplexer inputMultiplexer = new com.badlogic.gdx.InputMultiplexer();

        inputMultiplexer.addProcessor(new com.badlogic.gdx.input.GestureDetector(this));
        com.badlogic.gdx.Gdx.input.setInputProcessor(inputMultiplexer);
    }

    /**
     * Keeps the world position of transformedBounds' center fixed while turning about the model's
     * local Y axis. Example with an identity transform and a local center of (1, 0, 0), turned 90
     * degrees: the translation is first set to the center (1, 0, 0), the turned center lands at
     * (1, 0, -1), and subtracting that drift gives a translation of (1, 0, 1), which maps the
     * center back to (1, 0, 0). Needs a non-null modelInstance.
     */
    public void rotateModel(float aProductRotation) {
        Vector3 translation = modelInstance.transform.getTranslation(new Vector3());
        Vector3 center = transformedBounds.getCenter(new Vector3());
        center.mul(modelInstance.transform);
        // Adding (center - translation) sets the translation to the world center itself.
        translation.add((center.x - translation.x), (center.y - translation.y), (center.z - translation.z));
        modelInstance.transform.setTranslation(translation);

        // Matrix4.rotate multiplies on the right and takes degrees; the translation column is
        // unchanged, so the center drifts.
        modelInstance.transform.rotate(Vector3.Y, aProductRotation);

        Vector3 translationNew = modelInstance.transform.getTranslation(new Vector3());
        Vector3 centerNew = transformedBounds.getCenter(new Vector3());
        centerNew.mul(modelInstance.transform);
        // Subtracting the drift (centerNew - translationNew) moves the center back to its position
        // before the turn.
        translationNew.sub((centerNew.x - translationNew.x), (centerNew.y - translationNew.y), (centerNew.z - translationNew.z));
        modelInstance.transform.setTranslation(translationNew);
    }

    @Override
    public void resize(int width, int height) {
    }

    /**
     * onLoadStarted fires before the load is queued. The model itself is built later in render(), once
     * productInfo.getAssetManager().update() is true.
     */
    public void loadModel(String title, String imagePath, String description) {
        // title must be the full path of the model file and contain "/", otherwise substring(0,
        // -1) below throws before anything is queued.
        if (callback != null) {
            callback.onLoadStarted();
        }

        productInfo = new PanoArea();
        productInfo.setImagePath(imagePath);
        productInfo.setTitle(title);
        productInfo.setDescription(description);
        // External paths resolve against libGDX's external root, which is why the title is
        // shortened below before being used as the asset key.
        productInfo.setAssetManager(new AssetManager(new com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver()));

        // copy bundled material textures next to the model file
        if (productInfo.getImagePath().equalsIgnoreCase("428")) {
            File materialFile = new File(
                    productInfo.getTitle().substring(0, productInfo.getTitle().lastIndexOf("/")) +
                            File.separator + "Green_map_wc.png");

            if (!materialFile.exists()) {
                try {
                    materialFile.createNewFile();

                    com.badlogic.gdx.files.FileHandle fileHandle = com.badlogic.gdx.Gdx.files.internal("data/428/Green_map_wc.png");

                    fileHandle.copyTo(new com.badlogic.gdx.files.FileHandle(materialFile));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (productInfo.getImagePath().equalsIgnoreCase("429")) {
            File materialFile = new File(
                    productInfo.getTitle().substring(0, productInfo.getTitle().lastIndexOf("/"))
                            + File.separator + "Green_map.png");
            if (!materialFile.exists()) {
                try {
                    materialFile.createNewFile();

                    com.badlogic.gdx.files.FileHandle fileHandle = com.badlogic.gdx.Gdx.files.internal("data/429/Green_map.png");

                    fileHandle.copyTo(new com.badlogic.gdx.files.FileHandle(materialFile));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (productInfo.getImagePath().equalsIgnoreCase("589")) {
            File materialFile = new File(
                    productInfo.getTitle().substring(0, productInfo.getTitle().lastIndexOf("/")) +
                            File.separator + "S. Gold-92522.png");
            if (!materialFile.exists()) {
                try {
                    materialFile.createNewFile();

                    com.badlogic.gdx.files.FileHandle fileHandle = com.badlogic.gdx.Gdx.files.internal("data/589/S. Gold-92522.png");

                    fileHandle.copyTo(new com.badlogic.gdx.files.FileHandle(materialFile));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // The path becomes relative to libGDX's external root, the app's external files folder.
        // replaceFirst reads that root as a regular expression, and only its first match is removed.
        productInfo.setTitle(productInfo.getTitle().replaceFirst(com.badlogic.gdx.Gdx.files.getExternalStoragePath(), ""));
        // Only queues the load; the AssetManager does the work in the update() calls made from
        // render().
        productInfo.getAssetManager().load(productInfo.getTitle(), Model.class);
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    /**
     * offset must hold at least three values, since offset[2] is read. Only the first two move the
     * camera, and both are negated. Before create() has created the camera, the call changes nothing
     * but currentTime.
     */
    public void updateCameraFromOffset(float[] offset) {
        currentTime = System.currentTimeMillis();

        // Integer division truncates to whole seconds, for example 1999 ms gives 1. lastTime
        // starts at 0, so the first value is the full epoch time.
        long deltaInSeconds = (currentTime - lastTime) / 1000;

        float offsetx = offset[0];
        float offsety = offset[1];
        float offsetz = offset[2];

        if (camera != null) {
            // Moves the camera only in x and y, keeping z. An offset of (2, -3) shifts it by (-2,
            // 3); the model itself is not touched.
            camera.position.add(-(offset[0]), -(offset[1]), 0);
            camera.update();

            lastTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    /**
     * Under GestureListener the four arguments are x, y, deltaX and deltaY, so pinchAngle carries
     * the horizontal drag in pixels and is used as degrees: a 10-pixel drag to the right turns the
     * model 10 degrees. Rotation takes priority; dragging moves the model only when zoom is off,
     * pan is on and pointer 0 is down.
     */
    @Override
    public boolean pan(float initialDistance, float distance, float pinchAngle, float rotateAngle) {
        if (modelInstance != null) {
            if (zoomEnabled) {
                rotateModel(pinchAngle);
            } else if (panEnabled && touchDown) {
                Vector3 originalModelCenter = transformedBounds.getCenter(new Vector3());
                originalModelCenter.mul(modelInstance.transform);

                // The ray through the touched screen point x, y. pitch is the ray parameter where
                // it meets the plane z = 0, so target lies on that plane.
                com.badlogic.gdx.math.collision.Ray pickRay = camera.getPickRay(initialDistance, distance);
                // When pickRay.direction.z is 0, this float division gives infinity or NaN instead of
                // throwing.
                float pitch = -pickRay.origin.z / pickRay.direction.z;
                Vector3 target = new Vector3();
                target.set(pickRay.direction).scl(pitch).add(pickRay.origin);
                Vector3 translation = modelInstance.transform.getTranslation(dragStart);
                // originalModelCenter.sub mutates it to (center - target). Subtracting that puts
                // the bounds center at target: a center of (1, 2, 0) and a target of (3, 2, 0)
                // shift the translation by (2, 0, 0).
                translation.sub(originalModelCenter.sub(target));
                modelInstance.transform.setTranslation(translation);
            }
        }

        return true;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // Only pointer 0 sets touchDown, and pinchStop() clears it, so a second finger alone does not
        // enable panning.
        if (pointer == 0) {
            touchDown = true;
        }
        return true;
    }

    @Override
    public boolean pinch(com.badlogic.gdx.math.Vector2 initialPointer1, com.badlogic.gdx.math.Vector2 initialPointer2,
            com.badlogic.gdx.math.Vector2 pointer1, com.badlogic.gdx.math.Vector2 pointer2) {
        return false;
    }

    public void setPanEnabled(boolean enabled) {
        this.panEnabled = enabled;
    }

    /**
     * Scales in fixed steps: a positive diff grows by 1.019, while zero or negative shrinks by
     * 0.981. Before setupModel there is no model, and a pinch does nothing.
     */
    @Override
    public boolean zoom(float initialDistance, float distance) {
        if (modelInstance == null) return true;
        float diff = distance - initialDistance;

        // The step is tried on a copy first, so a step that would leave the range never touches
        // the real transform.
        Matrix4 scaleTransform = modelInstance.transform.cpy();
        if (diff > 0) {
            scaleTransform.scale(1.019f, 1.019f, 1.019f);
        } else {
            scaleTransform.scale(0.981f, 0.981f, 0.981f);
        }

        // only scale while the resulting scale stays between 0.5 and 2
        if (scaleTransform.getScaleX() < 2f && scaleTransform.getScaleX() > .5) {
            Vector3 translation = modelInstance.transform.getTranslation(new Vector3());
            Vector3 center = transformedBounds.getCenter(new Vector3());
            center.mul(modelInstance.transform);

            // Same pivot steps as rotateModel: move the translation to the world center, scale,
            // then subtract the drift, so the bounds center stays fixed.
            translation.add((center.x - translation.x), (center.y - translation.y), (center.z - translation.z));

            modelInstance.transform.setTranslation(translation);

            if (diff > 0) {
                modelInstance.transform.scale(1.019f, 1.019f, 1.019f);
            } else {
                modelInstance.transform.scale(0.981f, 0.981f, 0.981f);
            }

            Vector3 translationNew = modelInstance.transform.getTranslation(new Vector3());
            Vector3 centerNew = transformedBounds.getCenter(new Vector3());
            centerNew.mul(modelInstance.transform);

            translationNew.sub((centerNew.x - translationNew.x), (centerNew.y - translationNew.y), (centerNew.z - translationNew.z));

            modelInstance.transform.setTranslation(translationNew);
        }

        return true;
    }

    /**
     * The capture is deferred to the end of the next render() call.
     */
    public void requestScreenshot(boolean finish) {
        screenshotRequested = true;
    }

    /**
     * Moves the camera toward the picked point and restores it if the model leaves the view.
     */
    public boolean moveCameraTo(float screenX, float screenY) {
        // Needs both camera and modelInstance. The camera moves by the x and y of the ray's unit
        // direction, so by at most one unit per call, and keeps its z.
        com.badlogic.gdx.math.collision.Ray pickRay = camera.getPickRay(screenX, screenY);
        Vector3 cameraPositionBackup = camera.position.cpy();

        camera.position.add(pickRay.direction.x, pickRay.direction.y, 0);
        // boundsInFrustum is true when any part of the box is inside, so the move is undone only
        // when the whole box is outside.
        if (!camera.frustum.boundsInFrustum(modelInstance.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox()))) {
            camera.position.set(cameraPositionBackup);
        }

        camera.update();

        return true;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        return true;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return true;
    }

    @Override
    public void resume() {
        // Replaces the shader with a new one and initialises it. The field is set at construction,
        // so the null test is always passed here.
        if (cubemapShader != null) {
            cubemapShader = new CubemapShader();
            cubemapShader.init();
        }
    }

    @Override
    public void dispose() {
        // The batch and model exist only after create() and setupModel, hence the checks; textures
        // made in applyMaterial are not released here.
        if (modelBatch != null) modelBatch.dispose();
        if (loadedModel != null) loadedModel.dispose();
        cubemapShader.dispose();
    }

    @Override
    public void render() {
        // Requires create() to have run, since cameraController and modelBatch are built there.
        cameraController.update();
        com.badlogic.gdx.Gdx.gl.glViewport(0, 0, com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight());
        com.badlogic.gdx.Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        modelBatch.begin(camera);

        try {
            // setEnabled(true) before setupModel keeps later frames from running setup again for
            // this productInfo. The frame that runs setup draws nothing, and while a new load is
            // pending the previous modelInstance is still drawn.
            if (productInfo != null && !productInfo.isEnabled() && productInfo.getAssetManager().update()) {
                productInfo.setEnabled(true);
                setupModel();
            } else if (modelInstance != null) {
                // Descriptions naming faucet or shower draw with cubemapShader, and others with
                // environment. The same words pick the material branch in setupModel.
                if (productInfo.getDescription() != null &&
                        (productInfo.getDescription().toLowerCase().contains("faucet") || productInfo.getDescription().toLowerCase().contains("shower"))) {
                    modelBatch.render(modelInstance, cubemapShader);
                } else {
                    modelBatch.render(modelInstance, environment);
                }
            }

        } catch (Exception ex) {
            // Any exception in setup or drawing lands here, and callback is used without a null
            // check. modelBatch.end() still runs afterwards.
            callback.onLoadError("Failed to Load 3D model");
        }

        modelBatch.end();

        // The capture runs after modelBatch.end(), so the framebuffer holds this complete frame.
        if (screenshotRequested) {
            takeScreenshot();
            screenshotRequested = false;
        }
    }

    @Override
    public void pause() {
    }

    /**
     * Builds the model instance once loaded and sets up camera, bounds and materials.
     */
    public void setupModel() {
        cameraDistance = 0;
        accumulatedDepth = 0;
        halfDepth = 0f;
        try {
            // finishLoading blocks until the queue is done; when called from render(), update()
            // has already finished it, so this returns at once.
            productInfo.getAssetManager().finishLoading();
            loadedModel = productInfo.getAssetManager().get(productInfo.getTitle(), Model.class);
            modelInstance = new ModelInstance(loadedModel);

            Vector3 originalPosition = modelInstance.transform.getTranslation(new Vector3());

            // camera setup
            com.badlogic.gdx.math.collision.BoundingBox transformedBounds = modelInstance.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox());

            Vector3 cameraPosition = transformedBounds.getCenter(new Vector3());
            cameraPosition.mul(modelInstance.transform.cpy());

            // Indices 8, 9 and 10 are the third column of libGDX's column-major matrix, the
            // transform's z axis. For an identity transform this is (0, 0, 1), so the camera sits
            // in front of the model along +z.
            Vector3 cameraUpAxis = new Vector3(modelInstance.transform.val[8],
                    modelInstance.transform.val[9], modelInstance.transform.val[10]).cpy().nor();

            // The largest of getDepth(), getWidth() and getHeight() sets the offset, at three times that extent. On ties
            // getDepth() wins, then getWidth().
            if (transformedBounds.getDepth() >= transformedBounds.getWidth() && transformedBounds.getDepth() >= transformedBounds.getHeight()) {
                cameraUpAxis.scl(transformedBounds.getDepth() * 3);
                accumulatedDepth += transformedBounds.getDepth();
            } else if (transformedBounds.getWidth() >= transformedBounds.getDepth() && transformedBounds.getWidth() >= transformedBounds.getHeight()) {
                cameraUpAxis.scl(transformedBounds.getWidth() * 3);
                accumulatedDepth += transformedBounds.getWidth();
            } else if (transformedBounds.getHeight() >= transformedBounds.getDepth() && transformedBounds.getHeight() >= transformedBounds.getWidth()) {
                cameraUpAxis.scl(transformedBounds.getHeight() * 3);
                accumulatedDepth += transformedBounds.getHeight();
            }

            cameraPosition.add(cameraUpAxis);

            // Example: identity transform, bounds center (0, 1, 0) and largest extent 2 give (0,
            // 1, 6) after the offset, then (0, 2, 6) after raising y by half of 2.
            cameraPosition.y += accumulatedDepth / 2;

            Vector3 relativePosition = modelInstance.transform.getTranslation(new Vector3());
            accumulatedDepth += cameraPosition.dst(relativePosition);

            // Example: a largest extent of 2 and cameraPosition.dst(relativePosition) of 10 give
            // accumulatedDepth 12, cameraDistance 36 and halfDepth 6.
            cameraDistance = accumulatedDepth * 3;
            halfDepth = accumulatedDepth / 2;

            modelCenter = cameraPosition.cpy();

            camera.position.set(cameraPosition);
            // Aims at the instance's starting translation, not at the bounds center.
            camera.lookAt(originalPosition);

            // bounds setup
            com.badlogic.gdx.math.collision.BoundingBox modelBounds = modelInstance.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox());

            Vector3 boundsCenter = new Vector3(modelBounds.getWidth() * 3, modelBounds.getHeight() * 3,
                    modelBounds.getDepth() * 3);
            Vector3 boundsDimensions = new Vector3(modelBounds.getWidth() / 2, modelBounds.getHeight() / 2,
                    modelBounds.getDepth() / 2);

            bounds.set(boundsCenter, boundsDimensions);
            // Moves the model along its local y by minus the bounds center's y; with an identity
            // transform the center ends at height 0.
            modelInstance.transform.translate(0, -(transformedBounds.getCenter(new Vector3()).y), 0);

            // Must be filled before rotateModel(45) below, which uses this field as its pivot, as
            // do zoom and pan later.
            modelInstance.calculateBoundingBox(this.transformedBounds);

            rotateModel(45);

            modelInstance.transform.scl(modelScale);

            // getDescription() must be non-null here, or the exception is caught below and only
            // printed. "faucet" is tested before "shower", matching render's shader choice.
            // applyMaterial gets only these two types from here, so its basin and fallback
            // branches are not reached from this method.
            if (productInfo.getDescription().toLowerCase().contains("faucet")) {
                for (int i = 0; i < modelInstance.materials.size; i++) {
                    Material material = modelInstance.materials.get(i);
                    applyMaterial(material, "faucet", modelInstance);
                }
            } else if (productInfo.getDescription().toLowerCase().contains("shower")) {
                for (int i = 0; i < modelInstance.materials.size; i++) {
                    Material material = modelInstance.materials.get(i);
                    applyMaterial(material, "shower", modelInstance);
                }

                // Appended after the loop, so applyMaterial never processes this material.
                Material blackMaterial = new Material();

                blackMaterial.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Reflection, 1f, 1f, 1f, 1));
                modelInstance.materials.add(blackMaterial);

            }

            camera.update();

            modelInstance.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // onLoadFinished is called whether setup succeeded or not.
            if (callback != null) {
                callback.onLoadFinished();
            }
        }
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public void takeScreenshot() {
        final int width = com.badlogic.gdx.Gdx.graphics.getWidth();
        final int height = com.badlogic.gdx.Gdx.graphics.getHeight();
        // flipY true returns rows top-first, the order Pixmap uses; the array holds width * height
        // * 4 RGBA bytes.
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, width, height, true);

        final com.badlogic.gdx.graphics.Pixmap pixmap = new com.badlogic.gdx.graphics.Pixmap(com.badlogic.gdx.Gdx.graphics.getWidth(),
                com.badlogic.gdx.Gdx.graphics.getHeight(), com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888);
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);

        // pick the first screenshot file name that does not exist yet
        com.badlogic.gdx.files.FileHandle file;
        // Tries screenshot1.png, screenshot2.png and so on, writing to the first free name: if the
        // first two exist, screenshot3.png is written.
        int i = 1;
        while (true) {
            file = new com.badlogic.gdx.files.FileHandle(outputDirectory + "/screenshot" + i + ".png");
            if (!file.exists()) {
                PixmapIO.writePNG(file, pixmap);
                break;
            } else {
                i++;
            }
        }
        pixmap.dispose();

        // The written file's path is reported through onTrackError, and callback must be non-null
        // here.
        callback.onTrackError(file.path());
    }

    @Override
    public void pinchStop() {
        // touchDown is cleared only here; tap and panStop leave it set after a one-finger gesture.
        touchDown = false;
    }

}
