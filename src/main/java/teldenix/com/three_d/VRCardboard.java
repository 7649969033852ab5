package teldenix.com.three_d;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.badlogic.gdx.a.a.g;
import com.badlogic.gdx.backends.android.CardBoardAndroidApplication;
import com.badlogic.gdx.backends.android.v;
import com.badlogic.gdx.backends.android.z;
import com.badlogic.gdx.graphics.a.a.b_2;
import com.badlogic.gdx.graphics.a.c_2;
import com.badlogic.gdx.graphics.a.d_2;
import com.badlogic.gdx.graphics.a.e_2;
import com.badlogic.gdx.graphics.a.h.h;
import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.graphics.glutils.r;
import com.badlogic.gdx.graphics.l;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.i;
import com.badlogic.gdx.utils.am;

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

public class VRCardboard extends CardBoardAndroidApplication implements v {

    ArrayList<VRArea3D> vrAreas = new ArrayList<>();
    private final String boundingBoxNodeName = "boundingbox";
    private final String positionNodeName = "position";
    private final String lookAtNodeName = "lookat";
    private final String sceneChromeName = "scene_chrome";
    private String aluminiumTextureName = "aluminium_brushed_metal_texture.jpg";
    private String steelTextureName = "steel_updated.jpg";
    private MaterialBatch sceneRenderer;
    private List<PanoModel> sceneObjects = new ArrayList<PanoModel>();
    private c_2 modelBatch;
    private CubemapShader environment;
    private r frameBuffer;
    private j spriteBatch;
    private l pointerTexture;
    private z cardboardCamera;
    private int faucetMode, faucetIndex;
    private com.badlogic.gdx.graphics.a.e.c faucetNode = null;
    private com.badlogic.gdx.math.a.a_2 boundingBox = new com.badlogic.gdx.math.a.a_2();
    private i position = new i();
    private i scratchVector = new i();
    private i lookAt = new i();
    private int pointerSize = 0;
    private int pendingIndex = -2;
    private float textureDimension = 0;
    private boolean containsCounter = false;
    private com.badlogic.gdx.graphics.b_2 materialColor = new com.badlogic.gdx.graphics.b_2(0.8f, 0.8f, 0.8f, 1f);
    private com.badlogic.gdx.graphics.b_2 lightColor = new com.badlogic.gdx.graphics.b_2(0.2f, 0.2f, 0.2f, 1f);
    private i scratchVector2 = new i();
    private String sceneId = "";
    private String audioPath = "";
    com.badlogic.gdx.utils.a.b_2<Void> assetLoader;
    com.badlogic.gdx.utils.a.a_2 pool = new com.badlogic.gdx.utils.a.a_2(10);
    private boolean sceneLoaded = false;
    public ScaledTextureLoader sceneParams;
    private MediaPlayer mediaPlayer;
    private ProgressDialog progressDialog;
    i scratchVector3 = new i();
    PanoModel basinEntry = null;

    /**
     * Clears color and depth for each eye, then sets cardboardCamera from that eye's view and
     * projection. Only objects that are both visible and renderable are drawn.
     */
    @Override
    public void a(Eye eye) {
        com.badlogic.gdx.e_2.g.glEnable(GL10.GL_DEPTH_TEST);
        com.badlogic.gdx.e_2.g.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        if (cardboardCamera != null) {
            cardboardCamera.a(new Matrix4(eye.getEyeView()));
            float[] perspective = eye.getPerspective(0.01f, 1000f);
            final float aspect = com.badlogic.gdx.e_2.b.a() / com.badlogic.gdx.e_2.b.a();
            cardboardCamera.b(new Matrix4(perspective));
            cardboardCamera.g.b((float) Math.abs(0.01), (float) Math.abs(1000),
                    80, aspect);
            cardboardCamera.a();

            sceneRenderer.a(cardboardCamera);

            for (PanoModel instance : sceneObjects) {
                if (instance.isVisible() && instance.isRenderable()) {
                    sceneRenderer.render(instance, modelBatch, environment, instance.getTexturePath().toLowerCase());
                }
            }
            sceneRenderer.b();
        }
    }

    @Override
    public void a(Viewport viewport) {

    }

    @Override
    public void a(HeadTransform headTransform) {

    }

    /**
     * Builds the lighting and the pointer pixmap, pointerSize pixels square. createSceneParams is
     * handed to pool, and the render loop waits on assetLoader.a() before preparing areas.
     */
    @Override
    public void a() {
        sceneRenderer = new MaterialBatch();
        spriteBatch = new j();
        modelBatch = new c_2();
        modelBatch.a(new b_2(b_2.g, 0.8f, 0.8f, 0.8f, 1f));

        com.badlogic.gdx.graphics.a.c.c dirLight1 = new com.badlogic.gdx.graphics.a.c.c();
        modelBatch.a(dirLight1.a(lightColor, -1.0f, 1.0f, 1.0f));

        com.badlogic.gdx.graphics.a.c.c dirLight2 = new com.badlogic.gdx.graphics.a.c.c();
        modelBatch.a(dirLight2.a(lightColor, 1.0f, -1.0f, -1.0f));

        cardboardCamera = new z();
        com.badlogic.gdx.graphics.j pixmap = new com.badlogic.gdx.graphics.j(pointerSize, pointerSize,
                com.badlogic.gdx.graphics.j.b_2.RGBA8888);
        pixmap.a(com.badlogic.gdx.graphics.b_2.b);
        pixmap.a(pointerSize, pointerSize, pointerSize);
        pointerTexture = new l(pixmap);

        environment = new CubemapShader();
        environment.a();

        frameBuffer = new r();
        assetLoader = pool.a(new com.badlogic.gdx.utils.a.c() {
            public Void call() {
                createSceneParams();
                return null;
            }

            @Override
            public Object d() {
                return call();
            }
        });
    }


    @Override
    public void a(int width, int height) {

    }

    @Override
    public void d() {
        environment = new CubemapShader();
        environment.a();
    }

    @Override
    public void d_() {

    }


    @Override
    public void e() {
        sceneRenderer.c();
        spriteBatch.c();
    }

    @Override
    public void e_() {
        com.badlogic.gdx.e_2.g.glClearColor(1f, 1f, 1f, 1f);
        com.badlogic.gdx.e_2.g.glViewport(0, 0, com.badlogic.gdx.e_2.b.a(), com.badlogic.gdx.e_2.b.b());
        com.badlogic.gdx.e_2.g.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );

        // prepareAreas runs once, on the first frame after assetLoader.a() returns true.
        // sceneLoaded stops later frames from queueing the areas again.
        if(assetLoader.a()&&!sceneLoaded) {
            prepareAreas();
            sceneLoaded = true;
        }

        if(sceneLoaded){
            if(faucetMode == 1) {
                try {
                    // This runs before the loop below because it appends to vrAreas. Appending
                    // during that iteration would throw ConcurrentModificationException. Its
                    // exceptions are printed and the frame carries on.
                    loadFaucetArea();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (VRArea3D vrArea3D : vrAreas) {
                // An area is locked only after its load returns. An area whose load throws stays
                // unlocked and is tried again on the next frame.
                try {
                    if(!vrArea3D.isLocked()&&vrArea3D.getImagePath().equalsIgnoreCase("scene")) {
                        loadModelScene(vrArea3D);
                        vrArea3D.setLocked(true);
                    }

                    // Other areas wait until their instance is non-null and its a() returns true.
                    // Areas prepared without a description hold a null instance and never pass
                    // this check.
                    if(!vrArea3D.isLocked()&&vrArea3D.getInstance()!=null&&vrArea3D.getInstance().a()) {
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
    public void f() {
        super.f();
    }

    @Override
    public void f_() {

    }

    /**
     * Returns the first area whose id equals the object's index, or null.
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
     * Only direct children of top-level nodes are scanned, and the last child whose name contains
     * "faucet" wins. A match sets faucetMode, so the next frame queues the faucet area again. It
     * also hides the faucet object already in sceneObjects.
     */
    private void markFaucet(e_2 model) {
        faucetNode = null;
        for (com.badlogic.gdx.graphics.a.e.c node : model.b) {
            for (int i = 0; i < node.d(); i++) {
                com.badlogic.gdx.graphics.a.e.c childNode = node.a(i);
                if (childNode.a.toLowerCase().contains("faucet")) {
                    faucetNode = childNode;
                    faucetMode=1;
                    if (faucetIndex > -1) {
                        sceneObjects.get(faucetIndex).setVisible(false);
                    }
                }
            }
        }
    }

    private void loadScene(VRArea3D area) {
        area.getInstance().b();
        e_2 model = area.getInstance().a(area.getDescription(), e_2.class);
        PanoModel temp = new PanoModel(model);

        if (area.getImagePath().toLowerCase().contains("faucet") && faucetNode != null) {
            temp.b();
            temp.setIndex(area.getAreaId());
            temp.setTexturePath(area.getImagePath());
            attachFaucet(temp, area);
        } else {
            // The "besin" spelling counts here only when containsCounter is false. The material
            // pass below accepts both spellings either way.
            if(area.getImagePath().toLowerCase().contains("basin")||(area.getImagePath().toLowerCase().contains("besin") && !containsCounter)) {
                markFaucet(model);
            }

            i up = new i();
            com.badlogic.gdx.math.f rotation = new com.badlogic.gdx.math.f();
            com.badlogic.gdx.math.a.a_2 minMax = new com.badlogic.gdx.math.a.a_2();
            temp.f.b(up);
            temp.f.b(rotation);
            temp.a(minMax);
            temp.setTexturePath(area.getImagePath());
            temp.setIndex(area.getAreaId());

            // Faucet and shower models get identical styling: the steel texture and full values on
            // the listed attributes. A material with a full b_2.f attribute is then appended.
            if (area.getImagePath().toLowerCase().contains("faucet")) {
                com.badlogic.gdx.utils.a_2 materials = temp.b;
                for (int index = 0; index < materials.b; index++) {
                    d_2 mat = (d_2) materials.a(index);
                    if (mat.b(b_2.d))
                        mat.a(new b_2(b_2.d, 1.0f, 1.0f, 1.0f, 1.0f));
                    if (mat.b(b_2.b))
                        mat.a(new com.badlogic.gdx.graphics.a.a.j(com.badlogic.gdx.graphics.a.a.j.b,
                                new l(com.badlogic.gdx.e_2.e.b(steelTextureName))));
                    if (mat.b(b_2.e))
                        mat.a(new b_2(b_2.e, 1.0f, 1.0f, 1.0f, 1.0f));
                    if (mat.b(b_2.c))
                        mat.a(new b_2(b_2.c, 1.0f, 1.0f, 1.0f, 1.0f));
                    if (mat.b(com.badlogic.gdx.graphics.a.a.f.b))
                        mat.a(new com.badlogic.gdx.graphics.a.a.f(com.badlogic.gdx.graphics.a.a.f.b, 10f));
                    if (mat.b(b_2.h))
                        mat.a(new b_2(b_2.h, 0.0f, 0.0f, 0.0f, 1.0f));
                }

                d_2 m = new d_2();
                m.a(new b_2(b_2.f, 1f, 1f, 1f, 1f));
                temp.b.a(m);

            } else if (area.getImagePath().toLowerCase().contains("shower")) {
                com.badlogic.gdx.utils.a_2 materials = temp.b;
                for (int index = 0; index < materials.b; index++) {
                    d_2 mat = (d_2) materials.a(index);
                    if (mat.b(b_2.d))
                        mat.a(new b_2(b_2.d, 1.0f, 1.0f, 1.0f, 1.0f));
                    if (mat.b(b_2.b))
                        mat.a(new com.badlogic.gdx.graphics.a.a.j(com.badlogic.gdx.graphics.a.a.j.b,
                                new l(com.badlogic.gdx.e_2.e.b(steelTextureName))));
                    if (mat.b(b_2.e))
                        mat.a(new b_2(b_2.e, 1.0f, 1.0f, 1.0f, 1.0f));
                    if (mat.b(b_2.c))
                        mat.a(new b_2(b_2.c, 1.0f, 1.0f, 1.0f, 1.0f));
                    if (mat.b(com.badlogic.gdx.graphics.a.a.f.b))
                        mat.a(new com.badlogic.gdx.graphics.a.a.f(com.badlogic.gdx.graphics.a.a.f.b, 10f));
                    if (mat.b(b_2.h))
                        mat.a(new b_2(b_2.h, 0.0f, 0.0f, 0.0f, 1.0f));
                }

                d_2 m = new d_2();
                m.a(new b_2(b_2.f, 1f, 1f, 1f, 1f));
                temp.b.a(m);
            } else {
                com.badlogic.gdx.utils.a_2 materials = temp.b;
                for (int index = 0; index < materials.b; index++) {
                    d_2 mat = (d_2) materials.a(index);
                    // In basins, only materials whose d contains "chrome" get the aluminium
                    // texture. All others share materialColor with lower values, and the appended
                    // material uses half values.
                    if ((area.getImagePath().toLowerCase().contains("basin")||(area.getImagePath().toLowerCase().contains("besin")))
                            && mat.d.toLowerCase().contains("chrome")) {
                        if (mat.b(b_2.d))
                            mat.a(new b_2(b_2.d, 1.0f, 1.0f, 1.0f, 1.0f));
                        if (mat.b(b_2.b))
                            mat.a(new com.badlogic.gdx.graphics.a.a.j(com.badlogic.gdx.graphics.a.a.j.b,
                                    new l(com.badlogic.gdx.e_2.e.b(aluminiumTextureName))));
                        if (mat.b(b_2.e))
                            mat.a(new b_2(b_2.e, 1.0f, 1.0f, 1.0f, 1.0f));
                        if (mat.b(b_2.c))
                            mat.a(new b_2(b_2.c, 1.0f, 1.0f, 1.0f, 1.0f));
                        if (mat.b(com.badlogic.gdx.graphics.a.a.f.b))
                            mat.a(new com.badlogic.gdx.graphics.a.a.f(com.badlogic.gdx.graphics.a.a.f.b, 10f));
                    } else {
                        if (mat.b(b_2.d))
                            mat.a(new b_2(b_2.d, materialColor));
                        if (mat.b(b_2.b))
                            mat.a(new b_2(b_2.b, materialColor));
                        if (mat.b(b_2.e))
                            mat.a(new b_2(b_2.e, 0.2f, 0.2f, 0.2f, 1.0f));
                        if (mat.b(com.badlogic.gdx.graphics.a.a.f.b))
                            mat.a(new com.badlogic.gdx.graphics.a.a.f(com.badlogic.gdx.graphics.a.a.f.b, 3f));

                    }
                }

                d_2 m = new d_2();
                m.a(new b_2(b_2.f, 0.5f, 0.5f, 0.5f, 1f));
                temp.b.a(m);
            }

            // The area's transform replaces the model's own; the bounds below are read after this.
            temp.f = area.getTransform().a();

            h modelBuilder = new h();
            com.badlogic.gdx.math.a.a_2 tempBounds = temp.a(new com.badlogic.gdx.math.a.a_2());
            modelBuilder.a(tempBounds.d(), tempBounds.e(), tempBounds.f(), 1,
                    new d_2(b_2.a(com.badlogic.gdx.graphics.b_2.g)), 5L).b.a(0).d
                    .a(tempBounds.a(), tempBounds.b(), tempBounds.c());

            sceneObjects.add(temp);
            // faucetIndex lets markFaucet and loadFaucetArea find this object again. It holds the
            // position of the last faucet added.
            if (area.getImagePath().toLowerCase().contains("faucet")) {
                faucetIndex = sceneObjects.indexOf(temp);
            }
        }
        // The instance is dropped on both paths, so the render loop's instance check fails for
        // this area from now on.
        area.setInstance(null);
    }

    private void loadModelScene(VRArea3D area)
    {
        am json = new am();
        g<g.a_2> modelLoader = new com.badlogic.gdx.graphics.a.d.a_2(json);
        String filePath = area.getDescription();
        // Paths outside /storage are taken as relative to the primary external storage root. They
        // must start with "/", since none is added: "/m/a" becomes "/storage/emulated/0/m/a".
        if(!filePath.startsWith("/storage")) {
            filePath = "/storage/emulated/0"+filePath;
        }
        e_2 model = modelLoader.a(com.badlogic.gdx.e_2.e.d(filePath), new ScaledTextureLoader(textureDimension, sceneId));

        PanoModel modelInstance = new PanoModel(model);
        modelInstance.setTexturePath(area.getImagePath());
        modelInstance.setIndex(area.getAreaId());

        for (int i = 0; i < model.b.b; i++) {
            com.badlogic.gdx.graphics.a.e.c node = model.b.a(i);
            h modelBuilder = new h();
            com.badlogic.gdx.math.a.a_2 nodeBounds = new com.badlogic.gdx.math.a.a_2();
            node.a(nodeBounds);
            modelBuilder.a(nodeBounds.d(), nodeBounds.e(), nodeBounds.f(), 1,
                    new d_2(b_2.a(com.badlogic.gdx.graphics.b_2.z)), 5L).b.a(0).d
                    .a(nodeBounds.a(), nodeBounds.b(), nodeBounds.c());


            // Node names are matched by substring, so "position_1" also counts. With several
            // matches, the last one decides position or lookAt.
            if (node.a.contains(boundingBoxNodeName)) {
                com.badlogic.gdx.utils.a_2 meshParts = model.b.a(i).i;

                for (int j = 0; j < meshParts.b; j++) {
                    com.badlogic.gdx.graphics.a.e.f meshPart = (com.badlogic.gdx.graphics.a.e.f) meshParts.a(j);
                    d_2 mat = meshPart.b;
                    // Sets all four components of this attribute to zero on every part of the
                    // bounding box node.
                    if (mat.b(b_2.b))
                        mat.a(new b_2(b_2.b, 0f, 0f, 0f, 0f));
                }
                boundingBox = new com.badlogic.gdx.math.a.a_2();
                boundingBox = model.b.a(i).a(boundingBox);

                i positionTemp = new i();
                i lookAtTemp = new i();
            }
            if (node.a.contains(positionNodeName)) {
                position.a(node.d);
            }
            if (node.a.contains(lookAtNodeName)) {
                lookAt.a(node.d);
            }
        }

        com.badlogic.gdx.utils.a_2 materials = modelInstance.b;
        for (int index = 0; index < materials.b; index++) {
            d_2 mat = (d_2) materials.a(index);
            if (mat.d.toLowerCase().contains("chrome")) {
                if (mat.b(b_2.d))
                    mat.a(new b_2(b_2.d, 1.0f, 1.0f, 1.0f, 1.0f));
                if (mat.b(b_2.b))
                    mat.a(new com.badlogic.gdx.graphics.a.a.j(com.badlogic.gdx.graphics.a.a.j.b,
                            new l(com.badlogic.gdx.e_2.e.b(aluminiumTextureName))));
                if (mat.b(b_2.e))
                    mat.a(new b_2(b_2.e, 1.0f, 1.0f, 1.0f, 1.0f));
                if (mat.b(b_2.c))
                    mat.a(new b_2(b_2.c, 1.0f, 1.0f, 1.0f, 1.0f));
                if (mat.b(com.badlogic.gdx.graphics.a.a.f.b))
                    mat.a(new com.badlogic.gdx.graphics.a.a.f(com.badlogic.gdx.graphics.a.a.f.b, 10f));
            }
        }

        sceneObjects.add(modelInstance);
        i midPoint = new i();
        midPoint.a(this.position.a().b(this.lookAt, 0.5f));

        // cardboardCamera is placed at the position node, facing the lookat node. It uses the same
        // 0.01 and 1000 limits that a(Eye) passes to the eye projection.
        cardboardCamera.d.a(this.position);
        cardboardCamera.a(this.lookAt);
        cardboardCamera.k = 0.01f;
        cardboardCamera.l = 1000f;
        cardboardCamera.a();

        // Android views may be touched only from the UI thread. Audio starts only if the dialog is
        // still showing, so one dismissal starts it once.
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
     * Does nothing for a null, empty or missing path. A player that is already playing is stopped
     * before a new looping one replaces it.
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

                mediaPlayer = MediaPlayer.create(this, Uri.fromFile(file));
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        }
    }

    /**
     * Areas whose image path is "scene" are skipped here; loadModelScene loads them directly.
     * Every other area gets a new instance and queues its model. A null or empty description
     * leaves the instance null.
     */
    private void prepareAreas() {
        for (VRArea3D vrArea3D : vrAreas) {

            if(!vrArea3D.getImagePath().toLowerCase().equalsIgnoreCase("scene")) {
                vrArea3D.setInstance(new com.badlogic.gdx.a.e(new com.badlogic.gdx.a.a.a.a_2()));

                if(vrArea3D.getDescription()!=null&&!vrArea3D.getDescription().isEmpty()) {
                    copyTextureFile(vrArea3D);
                    vrArea3D.getInstance().b(vrArea3D.getDescription(), e_2.class);
                }else{
                    vrArea3D.setInstance(null);
                }
            }
        }
    }


    // Copies a bundled texture next to the model file of the areas that need it.
    private void copyTextureFile(VRArea3D vrArea3D) {

        // Each branch writes the bundled file only when the target does not exist, so an existing
        // file is never overwritten. The description must contain "/", or substring throws before
        // the try block.
        if(vrArea3D.getAudioPath().equalsIgnoreCase("428")) {
            File target = new File(vrArea3D.getDescription().substring(0,vrArea3D.getDescription().lastIndexOf("/"))+File.separator+"Green_map_wc.png");
            if(!target.exists()){
                try {
                    target.createNewFile();
                    com.badlogic.gdx.e_2.e.b("data/428/Green_map_wc.png").a(new com.badlogic.gdx.c.a_2(target));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }else if(vrArea3D.getAudioPath().equalsIgnoreCase("429")) {
            File target = new File(vrArea3D.getDescription().substring(0,vrArea3D.getDescription().lastIndexOf("/"))+File.separator+"Green_map.png");
            if(!target.exists()){
                try {
                    target.createNewFile();
                    com.badlogic.gdx.e_2.e.b("data/429/Green_map.png").a(new com.badlogic.gdx.c.a_2(target));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }else if(vrArea3D.getAudioPath().equalsIgnoreCase("589")) {
            File target = new File(vrArea3D.getDescription().substring(0,vrArea3D.getDescription().lastIndexOf("/"))+File.separator+"S. Gold-92522.png");
            if(!target.exists()){
                try {
                    target.createNewFile();
                    com.badlogic.gdx.e_2.e.b("data/589/S. Gold-92522.png").a(new com.badlogic.gdx.c.a_2(target));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }else if(vrArea3D.getAudioPath().equalsIgnoreCase("307")) {
            // Only this branch adds the storage prefix, the same way loadModelScene does. The
            // other branches use the description as given.
            String path = vrArea3D.getDescription();
            if(!path.startsWith("/storage")) {
                path = "/storage/emulated/0"+path;
            }
            File target = new File(path.substring(0,path.lastIndexOf("/"))+File.separator+"test.jpg");
            if(!target.exists()){
                try {
                    target.createNewFile();
                    com.badlogic.gdx.e_2.e.b("data/283/test.jpg").a(new com.badlogic.gdx.c.a_2(target));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Queues a fresh copy of the area behind the current faucet object and hides that object. The
     * faucet is then loaded again and goes through attachFaucet. faucetMode is reset only when
     * faucetIndex is above -1.
     */
    private void loadFaucetArea() {
        VRArea3D newEntry = null;
        if (faucetIndex > -1) {
            newEntry = VRArea3D.copyOf(findAreaFor(sceneObjects.get(faucetIndex)));
            sceneObjects.get(faucetIndex).setVisible(false);
            faucetMode = 0;
        }

        if (newEntry != null) {
            newEntry.setInstance(new com.badlogic.gdx.a.e(new com.badlogic.gdx.a.a.a.a_2()));
            if(newEntry.getDescription()!=null&&!newEntry.getDescription().isEmpty()) {
                // Makes the absolute path relative to the external storage root again. Example
                // with root /storage/emulated/0: "/storage/emulated/0//m/f" becomes "//m/f" and
                // then "/m/f". replaceFirst reads the root as a regular expression.
                newEntry.setDescription(newEntry.getDescription().replaceFirst(Environment.getExternalStorageDirectory().getAbsolutePath(),""));
                newEntry.setDescription(newEntry.getDescription().replaceAll("//","/"));
                newEntry.getInstance().b(newEntry.getDescription(), e_2.class);
            }else{
                newEntry.setInstance(null);
            }
            vrAreas.add(newEntry);
        }
    }

    // Places the faucet model on the basin's faucet node and restyles its materials.
    public void attachFaucet(PanoModel sink, VRArea3D vrArea3D) {
        com.badlogic.gdx.math.a.a_2 boundingBox = new com.badlogic.gdx.math.a.a_2();
        com.badlogic.gdx.math.a.a_2 faucetBoundingBox = new com.badlogic.gdx.math.a.a_2();
        PanoModel basin = findBasin();
        com.badlogic.gdx.graphics.a.e.c parentNode = null;
        com.badlogic.gdx.graphics.a.e.c faucet = null;

        if (basin != null) {

            for (int j = 0; j < basin.c_3.b; j++) {
                com.badlogic.gdx.graphics.a.e.c part = basin.c_3.a(j);
                for (int k = 0; k < part.d(); k++) {
                    com.badlogic.gdx.graphics.a.e.c child = part.a(k);

                    if (child.a.equalsIgnoreCase("basin_faucet") || child.a.equalsIgnoreCase("faucet_basin")) {
                        for (com.badlogic.gdx.graphics.a.e.c node : child.e()) {
                            child.b(node);
                        }
                        parentNode = child.g();
                        i position = child.d;
                        sink.b();

                        faucetBoundingBox = child.a(faucetBoundingBox);
                        child.a(k, sink.getContext().b);
                        child.a(0).b = false;
                        child.a(0).d.a(position);

                        basin.b();
                        child.a(0).a(boundingBox);
                        faucet = child.a(0);

                    }
                }
            }
        }

        // parentNode is set only when a basin object has a child named exactly basin_faucet or
        // faucet_basin, ignoring case. loadScene calls this method whenever faucetNode is
        // non-null. That search accepts any name containing "faucet", so one of these exact names
        // must also be present or parentNode is still null here.
        for (int k = 0; k < parentNode.d(); k++) {
            parentNode.b(parentNode.a(k));
        }

        com.badlogic.gdx.math.a.a_2 parentBounds = parentNode.a(new com.badlogic.gdx.math.a.a_2());
        com.badlogic.gdx.math.a.a_2 faucetBounds = faucet.a(new com.badlogic.gdx.math.a.a_2());

        // Each axis moves the faucet by the parent-minus-faucet difference of the matching bounds
        // getter. On y it also adds half of boundingBox.e(), and on z half of boundingBox.f()
        // minus parentBounds.f(). Example: parentBounds.b() 1.0, faucetBounds.b() 0.4 and
        // boundingBox.e() 0.2 raise y by 0.7.
        faucet.d.a(faucet.d.a + (parentBounds.a() - faucetBounds.a()),
                faucet.d.b + (parentBounds.b() - faucetBounds.b() + boundingBox.e() / (float) 2),
                faucet.d.c + (parentBounds.c() - faucetBounds.c() + boundingBox.f() / (float) 2 - parentBounds.f()));


        // Shower and faucet parts are renamed to scene_chrome and get the aluminium texture. Any
        // other part takes materialColor and lower values.
        if (vrArea3D.getImagePath().toLowerCase().contains("shower") || vrArea3D.getImagePath().toLowerCase().contains("faucet")) {
            com.badlogic.gdx.utils.a_2 meshParts = faucet.i;
            for (int j = 0; j < meshParts.b; j++) {
                com.badlogic.gdx.graphics.a.e.f meshPart = (com.badlogic.gdx.graphics.a.e.f) meshParts.a(j);
                meshPart.b.d = sceneChromeName;
                d_2 mat = meshPart.b;
                if (mat.b(b_2.d))
                    mat.a(new b_2(b_2.d, com.badlogic.gdx.graphics.b_2.c));
                if (mat.b(b_2.b))
                    mat.a(new com.badlogic.gdx.graphics.a.a.j(com.badlogic.gdx.graphics.a.a.j.b,
                            new l(com.badlogic.gdx.e_2.e.b(aluminiumTextureName))));
                if (mat.b(b_2.e))
                    mat.a(new b_2(b_2.e, 1.0f, 1.0f, 1.0f, 1.0f));
                if (mat.b(b_2.c))
                    mat.a(new b_2(b_2.c, 1.0f, 1.0f, 1.0f, 1.0f));
                if (mat.b(com.badlogic.gdx.graphics.a.a.f.b))
                    mat.a(new com.badlogic.gdx.graphics.a.a.f(com.badlogic.gdx.graphics.a.a.f.b, 10f));
                d_2 m = new d_2();
                m.a(new b_2(b_2.f, 1f, 1f, 1f, 1f));
                meshPart.b.a((Iterable) mat);
            }
        } else {
            com.badlogic.gdx.utils.a_2 meshParts = faucet.i;
            for (int j = 0; j < meshParts.b; j++) {
                com.badlogic.gdx.graphics.a.e.f meshPart = (com.badlogic.gdx.graphics.a.e.f) meshParts.a(j);
                d_2 mat = meshPart.b;
                if (mat.b(b_2.d))
                    mat.a(new b_2(b_2.d, materialColor));
                if (mat.b(b_2.b))
                    mat.a(new b_2(b_2.b, materialColor));
                if (mat.b(b_2.e))
                    mat.a(new b_2(b_2.e, 0.2f, 0.2f, 0.2f, 1.0f));
                if (mat.b(b_2.c))
                    mat.a(new b_2(b_2.c, 3.0f, 3.0f, 3.0f, 1.0f));
                if (mat.b(com.badlogic.gdx.graphics.a.a.f.b))
                    mat.a(new com.badlogic.gdx.graphics.a.a.f(com.badlogic.gdx.graphics.a.a.f.b, 3f));

                d_2 m = new d_2();
                m.a(new b_2(b_2.f, 0.3f, 0.3f, 0.3f, 1.0f));
                meshPart.b.a((Iterable) mat);
            }
        }
        // Scale goes on the basin node looked up by the faucet's a. A failure is printed and
        // leaves the faucet unscaled.
        try {
            basin.a(faucet.a).f.a(vrArea3D.getScale(),vrArea3D.getScale(),vrArea3D.getScale());
            basin.b();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns the first object, in insertion order, whose texture path contains "basin" or
     * "besin", or null.
     */
    private PanoModel findBasin() {
        for (PanoModel node : sceneObjects) {
            if (node.getTexturePath().toLowerCase().contains("basin")||(node.getTexturePath().toLowerCase().contains("besin"))) {
                return node;
            }
        }
        return null;
    }

    /**
     * Extras fall back to pointer_size 2, containsCounter false and texture_dimension 1. sceneId
     * and audio stay null when absent. The dialog cannot be cancelled and stays up until
     * loadModelScene dismisses it.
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
        progressDialog.show();
        com.badlogic.gdx.backends.android.b_2 config = new com.badlogic.gdx.backends.android.b_2();
        config.i = true;
        config.g = 3;
        a(this, config);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Recycles every bitmap in the static CubemapPaths cache, so none of them can be drawn
        // afterwards.
        for(Bitmap bitmap: CubemapPaths.bitmapCache.values()){
            bitmap.recycle();
        }

        if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        Runtime.getRuntime().gc();
        System.gc();
    }

    public void createSceneParams(){
        System.out.println("Task start");
        sceneParams = new ScaledTextureLoader(textureDimension, sceneId);
    }
}
