package teldenix.com.three_d;

import android.content.Context;
import android.os.Environment;

import com.badlogic.gdx.a.e;
import com.badlogic.gdx.graphics.a.a.f;
import com.badlogic.gdx.graphics.a.a.j;
import com.badlogic.gdx.graphics.a.c_2;
import com.badlogic.gdx.graphics.a.d_2;
import com.badlogic.gdx.graphics.a.e_2;
import com.badlogic.gdx.graphics.a.f_2;
import com.badlogic.gdx.graphics.a.g_2;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.graphics.l;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.i;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.z;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import teldenix.com.three_d.Pojo.PanoArea;
import teldenix.com.three_d.Pojo.PlaybackListener;
import teldenix.com.three_d.render.ShaderProvider;

/**
 * Shows one product model loaded through loadModel. The model is built on the first frame after
 * loading finishes, and pinch input then rotates, pans or scales it about its bounds center.
 */
public class ModelViewer2 implements com.badlogic.gdx.b_2, com.badlogic.gdx.d.a_2.b_2 {

    private Context context;
    private PlaybackListener callback;
    private String outputDirectory;
    private boolean enabled = true;
    public com.badlogic.gdx.graphics.a.h.b_2 modelBatch;
    private com.badlogic.gdx.math.a.a_2 bounds = new com.badlogic.gdx.math.a.a_2();
    private com.badlogic.gdx.math.a.a_2 transformedBounds = new com.badlogic.gdx.math.a.a_2();
    private com.badlogic.gdx.math.a.a_2 spareBounds = new com.badlogic.gdx.math.a.a_2();
    private PanoArea productInfo;
    private float accumulatedDepth;
    private com.badlogic.gdx.graphics.i camera;
    private f_2 sceneRenderer;
    private e_2 loadedModel;
    private g_2 modelInstance;
    private c_2 environment;
    private boolean zoomEnabled = true;
    private boolean panEnabled = false;
    private boolean screenshotRequested = false;
    private i modelScale = new i(1, 1, 1);
    private i modelCenter = new i();
    private i spareVectorB = new i();
    private i spareVectorC = new i();
    private i dragStart = new i();
    private float cameraDistance;
    private float halfDepth;
    private boolean touchDown;
    private ShaderProvider shaderProvider = new ShaderProvider();
    private com.badlogic.gdx.graphics.b_2 baseColor = new com.badlogic.gdx.graphics.b_2(0.7f, 0.7f, 0.7f, 1);
    private String aluminiumTextureFile = "aluminium_brushed_metal_texture.jpg";
    private String steelTextureFile = "steel_updated.jpg";
    i spareVector = new i();
    long currentTime;
    long lastTime;
    List<Object> renderables = new ArrayList<>();

    /**
     * callback may be null for loading, but the render error path and takeScreenshot call it
     * without a null check.
     */
    public ModelViewer2(Context context, PlaybackListener callback, String outputDirectory) {
        this.context = context;
        this.callback = callback;
        this.outputDirectory = outputDirectory;
    }

    /**
     * selectedType must equal "faucet" or "shower", ignoring case. The basin test is instead a
     * case-sensitive substring test, and it also needs material.d, lowercased, to contain
     * "chrome", so material.d must be non-null when that test is reached.
     */
    private void applyMaterial(d_2 material, String selectedType, g_2 instance) {
        if (selectedType.equalsIgnoreCase("faucet")) {
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.b))
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.b,
                        com.badlogic.gdx.graphics.b_2.c));

            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.c)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.c, 1f, 1f, 1f, 1));
            }

            if (material.b(f.b)) {
                material.a(new f(f.b, 10f));
            }

        } else if (selectedType.equalsIgnoreCase("shower")) {
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.d))
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.d, 1f, 1f, 1f, 1));

            // diffuse texture
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.b)) {
                com.badlogic.gdx.c.a_2 fileHandle =
                        com.badlogic.gdx.e_2.e.b(steelTextureFile);
                j diffuseTextureAttribute = new j(
                        j.b,
                        new l(fileHandle));

                material.a(diffuseTextureAttribute);
            }

            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.e)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.e, 1f, 1f, 1f, 1));
            }

            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.c)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.c, 1f, 1f, 1f, 1));
            }

            if (material.b(f.b)) {
                material.a(new f(f.b, 10f));
            }

            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.h))
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.h,
                        0, 0, 0, 1));

        } else if ((selectedType.contains("basin") ||
                selectedType.contains("besin"))
                && material.d.toLowerCase().contains("chrome")) {
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.d))
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.d, 1f, 1f, 1f, 1));

            // diffuse texture
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.b)) {
                com.badlogic.gdx.c.a_2 fileHandle =
                        com.badlogic.gdx.e_2.e.b(aluminiumTextureFile);
                j diffuseTextureAttribute = new j(
                        j.b,
                        new l(fileHandle));

                material.a(diffuseTextureAttribute);
            }

            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.e)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.e, 0.45f, 0.45f, 0.45f, 1));
            }

            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.c)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.c, 1f, 1f, 1f, 1));
            }

            if (material.b(f.b)) {
                material.a(new f(f.b, 5f));
            }
        }
        else {
            // Any other type falls back to baseColor, including a basin whose material.d lacks
            // "chrome".
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.d))
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.d, baseColor));

            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.b))
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.b, baseColor));

            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.e)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.e, 0.45f, 0.45f, 0.45f, 1));
            }

            if (material.b(f.b)) {
                material.a(new f(f.b, 5f));
            }
        }
    }

    @Override
    public void a() {
        environment = new c_2();
        environment.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.d,
                com.badlogic.gdx.graphics.b_2.c));
        environment.a(new com.badlogic.gdx.graphics.a.c.c().a(com.badlogic.gdx.graphics.b_2.c, -1f, -1f, -.2f));
        environment.a(new com.badlogic.gdx.graphics.a.c.c().a(com.badlogic.gdx.graphics.b_2.c, 1f, 1f, -.2f));

        sceneRenderer = new f_2();

        camera = new com.badlogic.gdx.graphics.i(67, com.badlogic.gdx.e_2.b.a(), com.badlogic.gdx.e_2.b.b());

        camera.d.a(0, 0, 0);
        camera.a(0f, 0f, 0f);

        camera.k = 1.0f;
        camera.l = 300.0f;
        camera.a();

        new com.badlogic.gdx.graphics.a.h.h();
        new com.badlogic.gdx.graphics.a.d.c();
        modelBatch = new com.badlogic.gdx.graphics.a.h.b_2(camera);

        shaderProvider.a();

        com.badlogic.gdx.i inputMultiplexer = new com.badlogic.gdx.i();

        inputMultiplexer.a(new com.badlogic.gdx.d.a_2(this));
        com.badlogic.gdx.e_2.d.a(inputMultiplexer);
    }

    /**
     * Turns the model about transformedBounds' center rather than the transform origin. The same
     * center-minus-translation offset is taken before and after the turn, and the second one is
     * applied with the opposite sign, so keep both halves alike. Needs modelInstance and the
     * transformedBounds field filled by setupModel.
     */
    public void rotateModel(float aProductRotation) {
        i translation = modelInstance.f.b(new i());
        i center = transformedBounds.a(new i());
        center.a(modelInstance.f);
        translation.b((center.a - translation.a), (center.b - translation.b), (center.c - translation.c));
        modelInstance.f.a(translation);

        modelInstance.f.b(i.e, aProductRotation);

        i translationNew = modelInstance.f.b(new i());
        i centerNew = transformedBounds.a(new i());
        centerNew.a(modelInstance.f);
        translationNew.c((centerNew.a - translationNew.a), (centerNew.b - translationNew.b), (centerNew.c - translationNew.c));
        modelInstance.f.a(translationNew);
    }

    @Override
    public void a(int width, int height) {
    }

    /**
     * onPlay fires before the load is queued. The model itself is built later in e_(), once
     * productInfo.getInstance().a() is true.
     */
    public void loadModel(String title, String imagePath, String description) {
        if (callback != null) {
            callback.onPlay();
        }

        productInfo = new PanoArea();
        productInfo.setImagePath(imagePath);
        productInfo.setTitle(title);
        productInfo.setDescription(description);
        productInfo.setInstance(new e(new com.badlogic.gdx.a.a.a.a_2()));

        // copy bundled material textures next to the model file
        if (productInfo.getImagePath().equalsIgnoreCase("428")) {
            // title must contain "/", because substring(0, -1) throws
            // StringIndexOutOfBoundsException outside the try. An existing file is kept and never
            // replaced, and copy failures are only printed.
            File materialFile = new File(
                    productInfo.getTitle().substring(0, productInfo.getTitle().lastIndexOf("/")) +
                            File.separator + "Green_map_wc.png");

            if (!materialFile.exists()) {
                try {
                    materialFile.createNewFile();

                    com.badlogic.gdx.c.a_2 fileHandle = com.badlogic.gdx.e_2.e.b("data/428/Green_map_wc.png");

                    fileHandle.a(new com.badlogic.gdx.c.a_2(materialFile));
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

                    com.badlogic.gdx.c.a_2 fileHandle = com.badlogic.gdx.e_2.e.b("data/429/Green_map.png");

                    fileHandle.a(new com.badlogic.gdx.c.a_2(materialFile));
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

                    com.badlogic.gdx.c.a_2 fileHandle = com.badlogic.gdx.e_2.e.b("data/589/S. Gold-92522.png");

                    fileHandle.a(new com.badlogic.gdx.c.a_2(materialFile));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // replaceFirst reads the storage path as a regular expression, and only its first match is
        // removed.
        productInfo.setTitle(productInfo.getTitle().replaceFirst(Environment.getExternalStorageDirectory().getAbsolutePath(), ""));
        productInfo.getInstance().b(productInfo.getTitle(), e_2.class);
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    /**
     * offset must hold at least three values, since offset[2] is read. Only the first two move the
     * camera, and both are negated. Before a() has created the camera, the call changes nothing
     * but currentTime.
     */
    public void updateCameraFromOffset(float[] offset) {
        currentTime = System.currentTimeMillis();

        long deltaInSeconds = (currentTime - lastTime) / 1000;

        float offsetx = offset[0];
        float offsety = offset[1];
        float offsetz = offset[2];

        if (camera != null) {
            camera.d.b(-(offset[0]), -(offset[1]), 0);
            camera.a();

            lastTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean a(float x, float y) {
        return false;
    }

    /**
     * When zoom is on, the third argument turns the model through rotateModel. Panning needs zoom
     * off, panEnabled, and a touch by pointer 0. Always returns true.
     */
    @Override
    public boolean a(float initialDistance, float distance, float pinchAngle, float rotateAngle) {
        if (modelInstance != null) {
            if (zoomEnabled) {
                rotateModel(pinchAngle);
            } else if (panEnabled && touchDown) {
                i originalModelCenter = transformedBounds.a(new i());
                originalModelCenter.a(modelInstance.f);

                com.badlogic.gdx.math.a.b_2 pickRay = camera.a(initialDistance, distance);
                // When pickRay.b.c is 0, this float division gives infinity or NaN instead of
                // throwing.
                float pitch = -pickRay.a.c / pickRay.b.c;
                i target = new i();
                target.a(pickRay.b).c(pitch).b(pickRay.a);
                i translation = modelInstance.f.b(dragStart);
                translation.c(originalModelCenter.c(target));
                modelInstance.f.a(translation);
            }
        }

        return true;
    }

    @Override
    public boolean a(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean a(float x, float y, int pointer, int button) {
        // Only pointer 0 sets touchDown, and p_() clears it, so a second finger alone does not
        // enable panning.
        if (pointer == 0) {
            touchDown = true;
        }
        return true;
    }

    @Override
    public boolean a(com.badlogic.gdx.math.h initialPointer1, com.badlogic.gdx.math.h initialPointer2,
            com.badlogic.gdx.math.h pointer1, com.badlogic.gdx.math.h pointer2) {
        return false;
    }

    public void setPanEnabled(boolean enabled) {
        this.panEnabled = enabled;
    }

    /**
     * Scales in fixed steps: a positive diff grows by 1.019, while zero or negative shrinks by
     * 0.981. modelInstance is read with no null check, so this must run after setupModel.
     */
    @Override
    public boolean b(float initialDistance, float distance) {
        float diff = distance - initialDistance;

        Matrix4 scaleTransform = modelInstance.f.a();
        if (diff > 0) {
            scaleTransform.d(1.019f, 1.019f, 1.019f);
        } else {
            scaleTransform.d(0.981f, 0.981f, 0.981f);
        }

        // only scale while the resulting scale stays between 0.5 and 2
        if (scaleTransform.j() < 2f && scaleTransform.j() > .5) {
            // The limits are exclusive. Starting at 1, 36 growth steps give about 1.97 (1.019^36)
            // and the 37th passes 2; 36 shrink steps give about 0.50 (0.981^36) and the 37th falls
            // below. The step is wrapped in the same center offsets as rotateModel, so growth is
            // about the bounds center.
            i translation = modelInstance.f.b(new i());
            i center = transformedBounds.a(new i());
            center.a(modelInstance.f);

            translation.b((center.a - translation.a), (center.b - translation.b), (center.c - translation.c));

            modelInstance.f.a(translation);

            if (diff > 0) {
                modelInstance.f.d(1.019f, 1.019f, 1.019f);
            } else {
                modelInstance.f.d(0.981f, 0.981f, 0.981f);
            }

            i translationNew = modelInstance.f.b(new i());
            i centerNew = transformedBounds.a(new i());
            centerNew.a(modelInstance.f);

            translationNew.c((centerNew.a - translationNew.a), (centerNew.b - translationNew.b), (centerNew.c - translationNew.c));

            modelInstance.f.a(translationNew);
        }

        return true;
    }

    /**
     * The capture is deferred to the end of the next e_() call.
     */
    public void requestScreenshot(boolean finish) {
        screenshotRequested = true;
    }

    /**
     * Moves the camera toward the picked point and restores it if the model leaves the view.
     */
    public boolean moveCameraTo(float screenX, float screenY) {
        com.badlogic.gdx.math.a.b_2 pickRay = camera.a(screenX, screenY);
        i cameraPositionBackup = camera.d.a();

        // Only the first two components move. modelInstance must already exist for the visibility
        // check.
        camera.d.b(pickRay.b.a, pickRay.b.b, 0);
        if (!camera.o.a(modelInstance.a(new com.badlogic.gdx.math.a.a_2()))) {
            camera.d.a(cameraPositionBackup);
        }

        camera.a();

        return true;
    }

    @Override
    public boolean b(float x, float y, int count, int button) {
        return true;
    }

    @Override
    public boolean c(float x, float y, int pointer, int button) {
        return true;
    }

    @Override
    public void d() {
        if (shaderProvider != null) {
            shaderProvider = new ShaderProvider();
            shaderProvider.a();
        }
    }

    @Override
    public void e() {
        if (sceneRenderer != null) sceneRenderer.c();
        if (loadedModel != null) loadedModel.c();
    }

    @Override
    public void e_() {
        modelBatch.a();
        com.badlogic.gdx.e_2.g.glViewport(0, 0, com.badlogic.gdx.e_2.b.a(), com.badlogic.gdx.e_2.b.b());
        // clear the color and depth buffers
        com.badlogic.gdx.e_2.g.glClear(16640);

        sceneRenderer.a(camera);

        try {
            // The enabled flag is set before setupModel, so setup runs once per loadModel even if
            // it fails. The model is not drawn on that frame.
            if (productInfo != null && !productInfo.isEnabled() && productInfo.getInstance().a()) {
                productInfo.setEnabled(true);
                setupModel();
            } else if (modelInstance != null) {
                // Descriptions naming faucet or shower draw with shaderProvider, and others with
                // environment. The same words pick the material branch in setupModel.
                if (productInfo.getDescription() != null &&
                        (productInfo.getDescription().toLowerCase().contains("faucet") || productInfo.getDescription().toLowerCase().contains("shower"))) {
                    sceneRenderer.a(modelInstance, shaderProvider);
                } else {
                    sceneRenderer.a(modelInstance, environment);
                }
            }

        } catch (Exception ex) {
            // Any exception in setup or drawing lands here, and callback is used without a null
            // check. sceneRenderer.b() still runs afterwards.
            callback.onTrackLoaded("Failed to Load 3D model");
        }

        sceneRenderer.b();

        // Cleared only after takeScreenshot returns, so a capture that throws is retried on the
        // next frame.
        if (screenshotRequested) {
            takeScreenshot();
            screenshotRequested = false;
        }
    }

    @Override
    public void f_() {
    }

    /**
     * Builds the model instance once loaded and sets up camera, bounds and materials.
     */
    public void setupModel() {
        // Reset because accumulatedDepth is built with +=. A second load would otherwise add to
        // the previous model's values.
        cameraDistance = 0;
        accumulatedDepth = 0;
        halfDepth = 0f;
        try {
            productInfo.getInstance().b();
            loadedModel = productInfo.getInstance().a(productInfo.getTitle(), e_2.class);
            modelInstance = new g_2(loadedModel);

            i originalPosition = modelInstance.f.b(new i());

            // camera setup
            com.badlogic.gdx.math.a.a_2 transformedBounds = modelInstance.a(new com.badlogic.gdx.math.a.a_2());

            // transformedBounds here is a local that shadows the field. The field is filled only
            // after the model is moved below, and rotateModel reads the field.
            i cameraPosition = transformedBounds.a(new i());
            cameraPosition.a(modelInstance.f.a());

            i cameraUpAxis = new i(modelInstance.f.a[8],
                    modelInstance.f.a[9], modelInstance.f.a[10]).a().d();

            // The largest of f(), d() and e() sets the offset, at three times that extent. On ties
            // f() wins, then d().
            if (transformedBounds.f() >= transformedBounds.d() && transformedBounds.f() >= transformedBounds.e()) {
                cameraUpAxis.c(transformedBounds.f() * 3);
                accumulatedDepth += transformedBounds.f();
            } else if (transformedBounds.d() >= transformedBounds.f() && transformedBounds.d() >= transformedBounds.e()) {
                cameraUpAxis.c(transformedBounds.d() * 3);
                accumulatedDepth += transformedBounds.d();
            } else if (transformedBounds.e() >= transformedBounds.f() && transformedBounds.e() >= transformedBounds.d()) {
                cameraUpAxis.c(transformedBounds.e() * 3);
                accumulatedDepth += transformedBounds.e();
            }

            cameraPosition.b(cameraUpAxis);

            cameraPosition.b += accumulatedDepth / 2;

            i relativePosition = modelInstance.f.b(new i());
            accumulatedDepth += cameraPosition.d(relativePosition);

            // Example: a largest extent of 2 and cameraPosition.d(relativePosition) of 10 give
            // accumulatedDepth 12, cameraDistance 36 and halfDepth 6.
            cameraDistance = accumulatedDepth * 3;
            halfDepth = accumulatedDepth / 2;

            modelCenter = cameraPosition.a();

            camera.d.a(cameraPosition);
            camera.a(originalPosition);

            // bounds setup
            com.badlogic.gdx.math.a.a_2 modelBounds = modelInstance.a(new com.badlogic.gdx.math.a.a_2());

            i boundsCenter = new i(modelBounds.d() * 3, modelBounds.e() * 3,
                    modelBounds.f() * 3);
            i boundsDimensions = new i(modelBounds.d() / 2, modelBounds.e() / 2,
                    modelBounds.f() / 2);

            bounds.a(boundsCenter, boundsDimensions);
            modelInstance.f.a(0, -(transformedBounds.a(new i()).b), 0);

            // Filled after the move above, so rotateModel(45) and later pinch steps center on the
            // moved bounds. rotateModel must stay after this line.
            modelInstance.a(this.transformedBounds);

            rotateModel(45);

            modelInstance.f.c(modelScale);

            if (productInfo.getDescription().toLowerCase().contains("faucet")) {
                for (int i = 0; i < modelInstance.b.b; i++) {
                    d_2 material = modelInstance.b.a(i);
                    applyMaterial(material, "faucet", modelInstance);
                }
            } else if (productInfo.getDescription().toLowerCase().contains("shower")) {
                for (int i = 0; i < modelInstance.b.b; i++) {
                    d_2 material = modelInstance.b.a(i);
                    applyMaterial(material, "shower", modelInstance);
                }

                // Added after the loop, so applyMaterial never changes this material.
                d_2 blackMaterial = new d_2();

                blackMaterial.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.f, 1f, 1f, 1f, 1));
                modelInstance.b.a(blackMaterial);

            }

            camera.a();

            modelInstance.a(new com.badlogic.gdx.math.a.a_2());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // onPause2 is called whether setup succeeded or not.
            if (callback != null) {
                callback.onPause2();
            }
        }
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    /**
     * Needs non-null callback and outputDirectory.
     */
    public void takeScreenshot() {
        final int width = com.badlogic.gdx.e_2.b.a();
        final int height = com.badlogic.gdx.e_2.b.b();
        byte[] pixels = z.a(0, 0, width, height, true);

        final com.badlogic.gdx.graphics.j pixmap = new com.badlogic.gdx.graphics.j(com.badlogic.gdx.e_2.b.a(),
                com.badlogic.gdx.e_2.b.b(), com.badlogic.gdx.graphics.j.b_2.RGBA8888);
        BufferUtils.a(pixels, 0, pixmap.h(), pixels.length);

        // pick the first screenshot file name that does not exist yet
        com.badlogic.gdx.c.a_2 file;
        int i = 1;
        // The search has no upper bound. With screenshot1 to screenshotN present, it writes
        // screenshot(N+1) and never overwrites.
        while (true) {
            file = new com.badlogic.gdx.c.a_2(outputDirectory + "/screenshot" + i + ".png");
            if (!file.e()) {
                k.a(file, pixmap);
                break;
            } else {
                i++;
            }
        }
        pixmap.c();

        callback.onTrackError(file.i());
    }

    @Override
    public void p_() {
        touchDown = false;
    }

}
