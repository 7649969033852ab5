package teldenix.com.three_d;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.badlogic.gdx.a.a.g;
import com.badlogic.gdx.backends.android.GvrAndroidApplication;
import com.badlogic.gdx.backends.android.y;
import com.badlogic.gdx.backends.android.z;
import com.badlogic.gdx.graphics.a.c_2;
import com.badlogic.gdx.graphics.a.d_2;
import com.badlogic.gdx.graphics.a.e_2;
import com.badlogic.gdx.graphics.a.h.h;
import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.graphics.glutils.r;
import com.badlogic.gdx.graphics.l;
import com.badlogic.gdx.math.i;
import com.badlogic.gdx.utils.am;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import teldenix.com.three_d.Pojo.CubemapPaths;
import teldenix.com.three_d.Pojo.PanoModel;
import teldenix.com.three_d.Pojo.ScaledTextureLoader;
import teldenix.com.three_d.Pojo.VRArea3D;
import teldenix.com.three_d.render.CubemapShader;
import teldenix.com.three_d.render.MaterialBatch;

/**
 * Activity that hosts the VR scene. Areas arrive as a parcelable list in the intent. The area
 * whose image path is "scene" holds the room model. Every other area holds a fixture model that is
 * queued once and becomes a node when its asset finishes loading.
 */
public class VRGvr extends GvrAndroidApplication implements y {

    // gdx vars
    private MaterialBatch materialBatch;
    private CubemapShader cubemapShader;
    private j spriteBatch;
    private z camera;
    private c_2 environment;
    private l pointerTexture;

    ArrayList<VRArea3D> areas = new ArrayList<>();

    private final String boundingBoxName = "boundingbox";
    private final String positionName = "position";
    private final String lookAtName = "lookat";
    private final String sceneChromeName = "scene_chrome";
    private String brushedMetalTexture = "aluminium_brushed_metal_texture.jpg";
    private String steelTexture = "steel_updated.jpg";
    private List<PanoModel> nodes = new ArrayList<>();
    private com.badlogic.gdx.graphics.a.e.c faucetNode = null;
    private r shaderProgram;
    private com.badlogic.gdx.math.a.a_2 boundingBox = new com.badlogic.gdx.math.a.a_2();
    private i position = new i();
    private i tempVector = new i();
    private i lookAt = new i();
    private int pointerSize = 0;
    private int selectedIndex = -2;
    private float textureDimension = 0;
    private boolean hasCounter = false;
    private com.badlogic.gdx.graphics.b_2 lightColor = new com.badlogic.gdx.graphics.b_2(0.8f, 0.8f, 0.8f, 1);
    private com.badlogic.gdx.graphics.b_2 darkColor = new com.badlogic.gdx.graphics.b_2(0.2f, 0.2f, 0.2f, 1);
    private i offsetVector = new i();
    private ProgressDialog loadingDialog;
    private String sceneId = "";
    private String audioPath = "";
    private MediaPlayer mediaPlayer;
    /**
     * Both start at 0. faucetMode is set to 1 by findFaucet and back to 0 by reloadFaucet.
     * faucetIndex is assigned only in loadModel, as the faucet node's position in nodes.
     */
    private int faucetMode, faucetIndex;

    com.badlogic.gdx.utils.a.b_2<Void> loadTask;
    com.badlogic.gdx.utils.a.a_2 pool = new com.badlogic.gdx.utils.a.a_2(10);

    private boolean sceneLoaded = false;

    public ScaledTextureLoader textureLoader;

    i scratchVector = new i();
    PanoModel activeNode = null;

    @Override
    public void a() {

        // Set up batches and lighting
        materialBatch = new MaterialBatch();
        spriteBatch = new j();
        environment = new c_2();
        environment.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.g, 0.8f, 0.8f, 0.8f, 1.0f));
        environment.a(new com.badlogic.gdx.graphics.a.c.c().a(darkColor, -1f, 1f, 1f));  // coming from the bottom
        environment.a(new com.badlogic.gdx.graphics.a.c.c().a(darkColor, 1f, -1f, -1f));    // coming from the top

        // Load camera
        camera = new z();

        // Load pointer
        com.badlogic.gdx.graphics.j pointerPixmap = new com.badlogic.gdx.graphics.j(pointerSize, pointerSize,
                com.badlogic.gdx.graphics.j.b_2.RGBA8888);
        pointerPixmap.a(com.badlogic.gdx.graphics.b_2.b);
        pointerPixmap.a(pointerSize, pointerSize, pointerSize);
        pointerTexture = new l(pointerPixmap);

        cubemapShader = new CubemapShader();
        cubemapShader.a();

        shaderProgram = new r();

        // startTask creates textureLoader, which loadScene hands to the model builder. No area is
        // processed until loadTask reports done.
        loadTask = pool.a(new com.badlogic.gdx.utils.a.c() {
            public Void execute() {
                startTask();
                return null;
            }

            @Override
            public Object d() {
                return execute();
            }
        });
    }
    private ProgressDialog showProgressDialog() {
        ProgressDialog progress = new ProgressDialog(this);
        progress.setIndeterminate(true);
        progress.setMessage("Setting up your Scene in VR... Please Wait!!");
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        progress.show();
        return progress;
    }

    @Override
    public void a(int i, int i1) {

    }

    @Override
    public void d() {
        cubemapShader = new CubemapShader();
        cubemapShader.a();
    }

    @Override
    public void e() {
        materialBatch.c();
        spriteBatch.c();
    }

    @Override
    public void e_() {

        com.badlogic.gdx.e_2.g.glClearColor(1f, 1f, 1f, 1f);
        com.badlogic.gdx.e_2.g.glViewport(0, 0, com.badlogic.gdx.e_2.b.a(), com.badlogic.gdx.e_2.b.b());
        com.badlogic.gdx.e_2.g.glClear(16640); // color and depth buffer bits

        // Check if task is complete and if it returned an instance
        if (loadTask.a() && !sceneLoaded) {
            // Task is done, now proceed with further operations
            initAreas();
            sceneLoaded = true;
        }

        if (sceneLoaded) {

            // Only render when the scene is loaded
            if (faucetMode == 1) {
                try {
                    reloadFaucet();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each area is handled once and then locked. An exception is printed per area so the
            // others still load. The failing area stays unlocked and is tried again on the next
            // frame.
            for (VRArea3D area : areas) {
                try {
                    // The scene area never gets an instance, since initAreas skips it, so it is
                    // built directly here rather than waiting on a queued load.
                    if (!area.isLocked() && area.getImagePath().equalsIgnoreCase("scene")) {
                        loadScene(area);
                        area.setLocked(true);
                    }

                    if (!area.isLocked()) {
                        // Areas with a null instance, such as those without a description, are
                        // skipped every frame and never locked.
                        if (area.getInstance() != null && area.getInstance().a()) {
                            // Asset has been loaded, create ModelInstance and add to modelInstances
                            loadModel(area);
                            area.setLocked(true);
                        }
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

    @Override
    public void q_() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults used when an extra is absent: pointer size 2, texture dimension 1, no counter.
        // sceneId and audio may be null; playAudio checks audioPath for null and empty.
        areas = getIntent().getParcelableArrayListExtra("vr_utils");
        pointerSize = getIntent().getIntExtra("pointer_size", 2);
        hasCounter = getIntent().getBooleanExtra("containsCounter", false);
        textureDimension = getIntent().getFloatExtra("texture_dimension", 1);
        sceneId = getIntent().getStringExtra("sceneId");
        audioPath = getIntent().getStringExtra("audio");
        // Shown before the app starts and not cancelable. It is dismissed from loadScene once the
        // scene model is built, which also starts the audio.
        loadingDialog = showProgressDialog();

        // Initialize GVR view
        com.badlogic.gdx.backends.android.b_2 config = new com.badlogic.gdx.backends.android.b_2();
        config.i = true;
        config.g = 3;
        a(this, config);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache is a static map in CubemapPaths. Bitmaps are recycled but left in the map, so
        // nothing may draw from it after this activity is destroyed.
        for (Bitmap bitmap : CubemapPaths.bitmapCache.values()) {
            bitmap.recycle();
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        Runtime.getRuntime().gc();
        System.gc();
    }

    public void startTask() {
        System.out.println("Task start");
        // Initialize texture loader here
        textureLoader = new ScaledTextureLoader(textureDimension, sceneId);
    }

    /**
     * For areas whose audio path is one of the listed codes, copies a bundled texture from the
     * data folder into the model's directory. An existing file is left as is, so each copy happens
     * at most once per directory. The description must contain a slash; otherwise lastIndexOf
     * gives -1 and substring throws.
     */
    private void prepareTexture(VRArea3D area) {
        if (area.getAudioPath().equalsIgnoreCase("428")) {
            // Create a copy of green map
            File file = new File(area.getDescription().substring(0, area.getDescription().lastIndexOf("/")) + File.separator + "Green_map_wc.png");
            if(file.exists())
                return;

            try {
                file.createNewFile();
                com.badlogic.gdx.c.a_2 handle = com.badlogic.gdx.e_2.e.b("data/428/Green_map_wc.png");
                handle.a(new com.badlogic.gdx.c.a_2(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (area.getAudioPath().equalsIgnoreCase("429")) {
            // Create a copy of green map
            File file = new File(area.getDescription().substring(0, area.getDescription().lastIndexOf("/")) + File.separator + "Green_map.png");
            if(file.exists())
                return;
            try {
                file.createNewFile();
                com.badlogic.gdx.c.a_2 handle = com.badlogic.gdx.e_2.e.b("data/429/Green_map.png");
                handle.a(new com.badlogic.gdx.c.a_2(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (area.getAudioPath().equalsIgnoreCase("589")) {
            // Create a copy of the gold texture
            File file = new File(area.getDescription().substring(0, area.getDescription().lastIndexOf("/")) + File.separator + "S. Gold-92522.png");
            if(file.exists())
                return;
            try {
                file.createNewFile();
                com.badlogic.gdx.c.a_2 handle = com.badlogic.gdx.e_2.e.b("data/589/S. Gold-92522.png");
                handle.a(new com.badlogic.gdx.c.a_2(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (area.getAudioPath().equalsIgnoreCase("307")) {
            // Check if path starts with /storage and then prepare texture accordingly
            String path = area.getDescription();
            // Relative descriptions are rooted at /storage/emulated/0, as in loadScene.
            // "/Models/a.g3db" becomes "/storage/emulated/0/Models/a.g3db", and the copy goes to
            // "/storage/emulated/0/Models/test.jpg".
            if(!path.startsWith("/storage")) {
                path = "/storage/emulated/0" + path;
            }

            // Create a copy of the test texture
            File file = new File(path.substring(0, path.lastIndexOf("/")) + File.separator + "test.jpg");
            if(file.exists())
                return;
            try {
                file.createNewFile();
                com.badlogic.gdx.c.a_2 handle = com.badlogic.gdx.e_2.e.b("data/283/test.jpg");
                handle.a(new com.badlogic.gdx.c.a_2(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once, after loadTask completes. Scene areas are skipped, and every other area gets its
     * own instance. An area with a null or empty description keeps a null instance and is never
     * loaded.
     */
    private void initAreas() {
        // Create new model instances and add to list
        for (VRArea3D area : areas) {
            if (!area.getImagePath().toLowerCase().equalsIgnoreCase("scene")) {
                // Model is currently not loaded, gather info and load
                area.setInstance(new com.badlogic.gdx.a.e(new com.badlogic.gdx.a.a.a.a_2()));
                // The texture copy is made before the model is queued, so the file exists before
                // its load starts.
                if (area.getDescription() != null && !area.getDescription().isEmpty()) {
                    // Copy bundled textures next to the model where needed
                    prepareTexture(area);

                    // Queue the model for loading
                    area.getInstance().b(area.getDescription(), e_2.class);
                } else
                    area.setInstance(null);
            }
        }
    }

    /**
     * Precondition: the area's instance has finished loading its description. A faucet arriving
     * after a basin has supplied faucetNode is attached into the basin. Any other model becomes
     * its own node in nodes. The instance is cleared at the end so the area is not loaded twice.
     */
    private void loadModel(VRArea3D vrArea) {
        vrArea.getInstance().b();
        e_2 model = vrArea.getInstance().a(vrArea.getDescription(), e_2.class);
        PanoModel node = new PanoModel(model);
        if (vrArea.getImagePath().toLowerCase().contains("faucet") && faucetNode != null) {
            // Attach to basin
            node.b();
            node.setIndex(vrArea.getAreaId());
            node.setTexturePath(vrArea.getImagePath());
            attachFaucetToBasin(node, vrArea);
        } else {
            // Look for a faucet inside the basin model
            if (vrArea.getImagePath().toLowerCase().contains("basin") || vrArea.getImagePath().toLowerCase().contains("besin")
                    && !hasCounter) {
                // Because && binds tighter than ||, hasCounter only gates the "besin" spelling. An
                // image path containing "basin" always searches for a faucet.
                findFaucet(model);
            }

            i position = new i();
            com.badlogic.gdx.math.f quaternion = new com.badlogic.gdx.math.f();
            com.badlogic.gdx.math.a.a_2 boundingBox = new com.badlogic.gdx.math.a.a_2();
            node.f.b(position);
            node.f.b(quaternion);
            node.a(boundingBox);

            node.setTexturePath(vrArea.getImagePath());
            node.setIndex(vrArea.getAreaId());

            d_2 whiteMat;
            com.badlogic.gdx.graphics.a.a.b_2 materialColor;
            if (vrArea.getImagePath().toLowerCase().contains("faucet")) {
                for (int i = 0; i < node.b.b; i++) {
                    // Set material color
                    d_2 material = (d_2) node.b.a(i);
                    if (material.b(com.badlogic.gdx.graphics.a.a.b_2.d))
                        material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.d, 1, 1, 1, 1));

                    // Set diffuse color for model
                    if (material.b(com.badlogic.gdx.graphics.a.a.b_2.b))
                        material.a(new com.badlogic.gdx.graphics.a.a.j(com.badlogic.gdx.graphics.a.a.j.b, new l(com.badlogic.gdx.e_2.e.b(steelTexture))));

                    // Set specular color
                    if (material.b(com.badlogic.gdx.graphics.a.a.b_2.e)) {
                        material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.e, 1, 1, 1, 1));
                    }

                    // Set ambient color
                    if (material.b(com.badlogic.gdx.graphics.a.a.b_2.c))
                        material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.c, 1, 1, 1, 1));

                    if (material.b(com.badlogic.gdx.graphics.a.a.f.b)) {
                        material.a(new com.badlogic.gdx.graphics.a.a.f(com.badlogic.gdx.graphics.a.a.f.b, 10));
                    }

                    // Set emissive color
                    if (material.b(com.badlogic.gdx.graphics.a.a.b_2.h))
                        material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.h, 0, 0, 0, 1));
                }

                whiteMat = new d_2();
                materialColor = new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.f, 1, 1, 1, 1);

            } else if (vrArea.getImagePath().toLowerCase().contains("shower")) {
                for (int i = 0; i < node.b.b; i++) {
                    // Set material color
                    d_2 material = (d_2) node.b.a(i);
                    if (material.b(com.badlogic.gdx.graphics.a.a.b_2.d))
                        material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.d, 1, 1, 1, 1));

                    // Set diffuse color for model
                    if (material.b(com.badlogic.gdx.graphics.a.a.b_2.b))
                        material.a(new com.badlogic.gdx.graphics.a.a.j(com.badlogic.gdx.graphics.a.a.j.b, new l(com.badlogic.gdx.e_2.e.b(steelTexture))));

                    // Set specular color
                    if (material.b(com.badlogic.gdx.graphics.a.a.b_2.e)) {
                        material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.e, 1, 1, 1, 1));
                    }

                    // Set ambient color
                    if (material.b(com.badlogic.gdx.graphics.a.a.b_2.c))
                        material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.c, 1, 1, 1, 1));

                    if (material.b(com.badlogic.gdx.graphics.a.a.f.b)) {
                        material.a(new com.badlogic.gdx.graphics.a.a.f(com.badlogic.gdx.graphics.a.a.f.b, 10));
                    }

                    // Set emissive color
                    if (material.b(com.badlogic.gdx.graphics.a.a.b_2.h))
                        material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.h, 0, 0, 0, 1));
                }

                whiteMat = new d_2();
                materialColor = new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.f, 1, 1, 1, 1);

            } else {
                for (int i = 0; i < node.b.b; i++) {
                    d_2 material = (d_2) node.b.a(i);
                    if ((vrArea.getImagePath().toLowerCase().contains("basin") || vrArea.getImagePath().toLowerCase().contains("besin")) && material.d.toLowerCase().contains("chrome")) {
                        if (material.b(com.badlogic.gdx.graphics.a.a.b_2.d))
                            material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.d, 1, 1, 1, 1));

                        if (material.b(com.badlogic.gdx.graphics.a.a.b_2.b))
                            material.a(new com.badlogic.gdx.graphics.a.a.j(com.badlogic.gdx.graphics.a.a.j.b, new l(com.badlogic.gdx.e_2.e.b(brushedMetalTexture))));

                        if (material.b(com.badlogic.gdx.graphics.a.a.b_2.e)) {
                            material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.e, 1, 1, 1, 1));
                        }

                        if (material.b(com.badlogic.gdx.graphics.a.a.b_2.c))
                            material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.c, 1, 1, 1, 1));

                        if (material.b(com.badlogic.gdx.graphics.a.a.f.b)) {
                            material.a(new com.badlogic.gdx.graphics.a.a.f(com.badlogic.gdx.graphics.a.a.f.b, 10));
                        }

                    } else {
                        // Set material color
                        if (material.b(com.badlogic.gdx.graphics.a.a.b_2.d))
                            material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.d, lightColor));

                        // Set diffuse color for model
                        if (material.b(com.badlogic.gdx.graphics.a.a.b_2.b))
                            material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.b, lightColor));

                        // Set specular color
                        if (material.b(com.badlogic.gdx.graphics.a.a.b_2.e)) {
                            material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.e, 0.2f, 0.2f, 0.2f, 1));
                        }

                        if (material.b(com.badlogic.gdx.graphics.a.a.f.b)) {
                            material.a(new com.badlogic.gdx.graphics.a.a.f(com.badlogic.gdx.graphics.a.a.f.b, 3));
                        }
                    }
                }

                whiteMat = new d_2();
                materialColor = new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.f, 0.5f, 0.5f, 0.5f, 1);
            }
            whiteMat.a(materialColor);
            node.b.a(whiteMat);

            node.f = vrArea.getTransform().a();

            h builder = new h();
            com.badlogic.gdx.math.a.a_2 box = node.a(new com.badlogic.gdx.math.a.a_2());
            e_2 part = builder.a(box.d(), box.e(), box.f(), 1, new d_2(com.badlogic.gdx.graphics.a.a.b_2.a(com.badlogic.gdx.graphics.b_2.g)), 5L);
            part.b.a(0).d.a(box.a(), box.b(), box.c());

            nodes.add(node);
            // nodes is only ever appended to, so this position stays valid for reloadFaucet and
            // findFaucet.
            if (vrArea.getImagePath().toLowerCase().contains("faucet"))
                faucetIndex = nodes.indexOf(node);

        }

        vrArea.setInstance(null);
    }

    /**
     * Requires a basin node in nodes with a child named "basin_faucet" or "faucet_basin". If none
     * is found, basinLoc stays null and the loop below throws. The caller's catch prints it, and
     * because the instance is not cleared, the area is retried on the next frame.
     */
    public void attachFaucetToBasin(PanoModel faucetModel, VRArea3D area) {
        // Get bounding box of the faucet
        com.badlogic.gdx.math.a.a_2 faucetBB = new com.badlogic.gdx.math.a.a_2();

        // Get bounding box of the basin
        com.badlogic.gdx.math.a.a_2 basinBB = new com.badlogic.gdx.math.a.a_2();

        PanoModel basinModel = findBasinNode();

        com.badlogic.gdx.graphics.a.e.c basinFaucet = null;
        com.badlogic.gdx.graphics.a.e.c basinLoc = null;

        // Find basin faucet location in basin node
        if (basinModel != null) {
            // Only direct children of the basin's root nodes are searched. If several children
            // match, the last one wins for basinLoc, basinFaucet and faucetBB.
            for (int i = 0; i < basinModel.c_3.b; i++) {
                com.badlogic.gdx.graphics.a.e.c parent = basinModel.c_3.a(i);
                for (int j = 0; j < parent.d(); j++) {
                    com.badlogic.gdx.graphics.a.e.c child = parent.a(j);
                    if (child.a.equalsIgnoreCase("basin_faucet") || child.a.equalsIgnoreCase("faucet_basin")) {
                        for (com.badlogic.gdx.graphics.a.e.c association : child.e()) {
                            child.b(association);
                        }
                        basinLoc = child.g();
                        i faucetTransform = child.d;

                        faucetModel.b();
                        basinBB = child.a(basinBB);
                        int unwantedIndex = j;
                        child.a(unwantedIndex, faucetModel.getContext().b);
                        child.a(0).b = false;
                        child.a(0).d.a(faucetTransform);

                        basinModel.b();
                        child.a(0).a(faucetBB);
                        basinFaucet = child.a(0);
                    }
                }
            }
        }

        for (int i = 0; i < basinLoc.d(); i++) {
            basinLoc.b(basinLoc.a(i));
        }
        com.badlogic.gdx.math.a.a_2 basinLocBB = basinLoc.a(new com.badlogic.gdx.math.a.a_2());

        com.badlogic.gdx.math.a.a_2 basinFaucetBB = basinFaucet.a(new com.badlogic.gdx.math.a.a_2());

        // Each coordinate gets basinLocBB's value minus basinFaucetBB's. The second also gets half
        // of faucetBB.e(), and the third gets half of faucetBB.f() minus basinLocBB.f(). Example:
        // with basinLocBB.b() 0.9, basinFaucetBB.b() 0.7 and faucetBB.e() 0.4, the second
        // coordinate moves by 0.2 + 0.2 = 0.4.
        basinFaucet.d.a(basinFaucet.d.a + (basinLocBB.a() - basinFaucetBB.a()),
                        basinFaucet.d.b + (basinLocBB.b() - basinFaucetBB.b() + faucetBB.e() / 2),
                        basinFaucet.d.c + (basinLocBB.c() - basinFaucetBB.c() + faucetBB.f() / 2 - basinLocBB.f()));

        // Change color of faucet to match surface color
        if (area.getImagePath().toLowerCase().contains("shower") || area.getImagePath().toLowerCase().contains("faucet")) {
            for (int i = 0; i < basinFaucet.i.b; i++) {
                com.badlogic.gdx.graphics.a.e.f nodePart = (com.badlogic.gdx.graphics.a.e.f) basinFaucet.i.a(i);
                // Same string as sceneChromeName. Because it contains "chrome", the chrome checks
                // in loadModel and loadScene also match these parts.
                nodePart.b.d = "scene_chrome";
                d_2 material = nodePart.b;
                if (material.b(com.badlogic.gdx.graphics.a.a.b_2.d))
                    material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.d, com.badlogic.gdx.graphics.b_2.c));

                // Set diffuse color for model
                if (material.b(com.badlogic.gdx.graphics.a.a.b_2.b))
                    material.a(new com.badlogic.gdx.graphics.a.a.j(com.badlogic.gdx.graphics.a.a.j.b, new l(com.badlogic.gdx.e_2.e.b(brushedMetalTexture))));

                // Set specular color
                if (material.b(com.badlogic.gdx.graphics.a.a.b_2.e)) {
                    material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.e, 1, 1, 1, 1));
                }

                // Set ambient color
                if (material.b(com.badlogic.gdx.graphics.a.a.b_2.c))
                    material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.c, 1, 1, 1, 1));

                if (material.b(com.badlogic.gdx.graphics.a.a.f.b)) {
                    material.a(new com.badlogic.gdx.graphics.a.a.f(com.badlogic.gdx.graphics.a.a.f.b, 10));
                }

                d_2 whiteMat = new d_2();
                com.badlogic.gdx.graphics.a.a.b_2 materialColor = new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.f, 1, 1, 1, 1);
                whiteMat.a(materialColor);
                nodePart.b.a((Iterable) material);
            }
        } else {
            for (int i = 0; i < basinFaucet.i.b; i++) {
                com.badlogic.gdx.graphics.a.e.f nodePart = (com.badlogic.gdx.graphics.a.e.f) basinFaucet.i.a(i);
                d_2 material = nodePart.b;
                if (material.b(com.badlogic.gdx.graphics.a.a.b_2.d))
                    material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.d, lightColor));

                // Set diffuse color for model
                if (material.b(com.badlogic.gdx.graphics.a.a.b_2.b))
                    material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.b, lightColor));

                // Set specular color
                if (material.b(com.badlogic.gdx.graphics.a.a.b_2.e))
                    material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.e, 0.2f, 0.2f, 0.2f, 1));

                // Set ambient color
                if (material.b(com.badlogic.gdx.graphics.a.a.b_2.c))
                    material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.c, 3, 3, 3, 1));

                // Set shadeness
                if (material.b(com.badlogic.gdx.graphics.a.a.f.b))
                    material.a(new com.badlogic.gdx.graphics.a.a.f(com.badlogic.gdx.graphics.a.a.f.b, 3));

                d_2 whiteMat = new d_2();
                com.badlogic.gdx.graphics.a.a.b_2 materialColor = new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.f, 0.3f, 0.3f, 0.3f, 1);
                whiteMat.a(materialColor);
                nodePart.b.a((Iterable) material);
            }
        }

        // Scale the attached faucet and recompute transforms of basin
        try {
            // Uniform scale taken from the area. A failure here is printed, and the attachment
            // made above is kept.
            basinModel.a(basinFaucet.a).f.a(area.getScale(), area.getScale(), area.getScale());
            basinModel.b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first node, in load order, whose texture path contains "basin" or "besin". The
     * texture path is the area's image path. Returns null if no such node has loaded yet.
     */
    private PanoModel findBasinNode() {
        for (PanoModel panoModel : nodes) {
            if (panoModel.getTexturePath().toLowerCase().contains("basin") || panoModel.getTexturePath().toLowerCase().contains("besin"))
                return panoModel;
        }
        return null;
    }

    /**
     * Called when a basin loads. A matching child sets faucetMode to 1, so the next frame runs
     * reloadFaucet, which copies the faucet area and queues it again. When that copy loads,
     * faucetNode is non-null, so loadModel attaches it into the basin instead of adding a free
     * node.
     */
    private void findFaucet(e_2 model) {
        faucetNode = null;
        for (int i = 0; i < model.b.b; i++) {
            // Look for a faucet among the children of each root node
            com.badlogic.gdx.graphics.a.e.c parent = model.b.a(i);
            for (int j = 0; j < parent.d(); j++) {
                com.badlogic.gdx.graphics.a.e.c child = parent.a(j);
                // Case-insensitive substring match, checked only on direct children of root nodes.
                // The last match is kept.
                if (child.a.toLowerCase().contains("faucet")) {
                    faucetNode = child;
                    faucetMode = 1;
                    if (faucetIndex > -1)
                        nodes.get(faucetIndex).b(false);
                }
            }
        }
    }

    /**
     * Builds the scene model synchronously on the calling thread with textureLoader, so startTask
     * must have run first. Children whose names contain "boundingbox", "position" or "lookat" set
     * boundingBox, position and lookAt, and later matches overwrite earlier ones.
     */
    private void loadScene(VRArea3D area) {
        am resolver = new am();
        g<g.a_2> builder = new com.badlogic.gdx.graphics.a.d.a_2(resolver);
        // "/Models/room.g3db" becomes "/storage/emulated/0/Models/room.g3db"; paths already under
        // /storage are used as given.
        String path = area.getDescription();
        if(!path.startsWith("/storage"))
            path = "/storage/emulated/0" + path;

        e_2 sceneModel = builder.a(com.badlogic.gdx.e_2.e.d(path), textureLoader);

        PanoModel node = new PanoModel(sceneModel);
        node.setTexturePath(area.getImagePath());
        node.setIndex(area.getAreaId());

        for (int i = 0; i < sceneModel.b.b; i++) {
            com.badlogic.gdx.graphics.a.e.c child = sceneModel.b.a(i);
            com.badlogic.gdx.math.a.a_2 box = new com.badlogic.gdx.math.a.a_2();
            child.a(box);

            h builder2 = new h();
            e_2 part2 = builder2.a(box.d(), box.e(), box.f(), 1, new d_2(com.badlogic.gdx.graphics.a.a.b_2.a(com.badlogic.gdx.graphics.b_2.z)), 5L);
            part2.b.a(0).d.a(box.a(), box.b(), box.c());

            // Substring match, so a name such as "boundingbox_2" counts too.
            if (child.a.contains(boundingBoxName)) {
                com.badlogic.gdx.utils.a_2 nodeParts = sceneModel.b.a(i).i;
                for (int j = 0; j < nodeParts.b; j++) {
                    com.badlogic.gdx.graphics.a.e.f nodePart = (com.badlogic.gdx.graphics.a.e.f) nodeParts.a(j);
                    if (nodePart.b.b(com.badlogic.gdx.graphics.a.a.b_2.b))
                        nodePart.b.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.b, 0, 0, 0, 0));
                }

                boundingBox = new com.badlogic.gdx.math.a.a_2();
                boundingBox = sceneModel.b.a(i).a(boundingBox);
                new i();
                new i();
            }

            if (child.a.contains(positionName))
                position.a(child.d);

            if (child.a.contains(lookAtName))
                lookAt.a(child.d);

        }

        // Give chrome materials the brushed metal look
        for (int i = 0; i < node.b.b; i++) {
            d_2 material = (d_2) node.b.a(i);

            if (material.d.toLowerCase().contains("chrome")) {
                if (material.b(com.badlogic.gdx.graphics.a.a.b_2.d))
                    material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.d, 1, 1, 1, 1));

                // Set diffuse color for model
                if (material.b(com.badlogic.gdx.graphics.a.a.b_2.b))
                    material.a(new com.badlogic.gdx.graphics.a.a.j(com.badlogic.gdx.graphics.a.a.j.b, new l(com.badlogic.gdx.e_2.e.b(brushedMetalTexture))));

                // Set specular color
                if (material.b(com.badlogic.gdx.graphics.a.a.b_2.e)) {
                    material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.e, 1, 1, 1, 1));
                }

                // Set ambient color
                if (material.b(com.badlogic.gdx.graphics.a.a.b_2.c))
                    material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.c, 1, 1, 1, 1));

                if (material.b(com.badlogic.gdx.graphics.a.a.f.b)) {
                    material.a(new com.badlogic.gdx.graphics.a.a.f(com.badlogic.gdx.graphics.a.a.f.b, 10));
                }
            }
        }

        nodes.add(node);

        // Set camera settings and position
        i direction = new i().a(position.a().b(lookAt, 0.5f));
        this.camera.d.a(position);
        this.camera.a(lookAt);
        camera.k = 0.01f;
        camera.l = 1000;
        camera.a();

        // The dialog belongs to the UI thread, so it is dismissed there. Audio starts only if the
        // dialog was still showing, so a second scene area does not restart it.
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
     * Does nothing for a null, empty or missing audio file. A player that is already playing is
     * stopped before a new one replaces it.
     */
    private void playAudio() {
        // Play the audio on loop using mediaplayer
        if (audioPath != null && !audioPath.isEmpty()) {
            File file = new File(audioPath);
            if (file.exists()) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer = MediaPlayer.create(this, Uri.fromFile(file));
                mediaPlayer.setLooping(true); // Set looping
                mediaPlayer.start();
            }
        }
    }

    /**
     * Copies the faucet's area, queues the copy with a fresh instance and appends it to areas,
     * where the per-area loop loads it. faucetMode returns to 0 only when faucetIndex is
     * non-negative.
     */
    private void reloadFaucet() {
            VRArea3D faucet = null;
            // Reload faucet mesh
            if (faucetIndex > -1) {
                PanoModel faucetNode = nodes.get(faucetIndex);
                // Copy the area that belongs to the faucet node
                faucet = VRArea3D.copyOf(findAreaForNode(faucetNode));
                nodes.get(faucetIndex).b(false);
                faucetMode = 0;
            }

            if (faucet != null) {
                // Create a new asset manager for the copy and add it to the list
                faucet.setInstance(new com.badlogic.gdx.a.e(new com.badlogic.gdx.a.a.a.a_2()));
                // The first occurrence of the storage root is removed, then double slashes are
                // collapsed. With root "/storage/emulated/0", "/storage/emulated/0//Models/f.g3db"
                // becomes "/Models/f.g3db". Both calls treat their first argument as a regular
                // expression.
                if (faucet.getDescription() != null && !faucet.getDescription().isEmpty()) {
                    // Modify descriptions and load model
                    faucet.setDescription(faucet.getDescription().replaceFirst(Environment.getExternalStorageDirectory().getAbsolutePath(), ""));
                    faucet.setDescription(faucet.getDescription().replaceAll("//", "/"));
                    faucet.getInstance().b(faucet.getDescription(), e_2.class);

                } else
                    faucet.setInstance(null);
                // The copy keeps the original area id, so findAreaForNode still returns the
                // original area, which sits earlier in the list.
                areas.add(faucet);
            }
    }


    /**
     * Linear search by area id; returns the first match, or null if there is none.
     */
    private VRArea3D findAreaForNode(PanoModel node) {
        for (VRArea3D area : areas) {
            if (area.getAreaId() == node.getIndex())
                return area;
        }
        return null;
    }

}
