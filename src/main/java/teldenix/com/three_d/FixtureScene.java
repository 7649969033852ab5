package teldenix.com.three_d;

import android.os.Environment;

import com.badlogic.gdx.graphics.a.c_2;
import com.badlogic.gdx.graphics.a.d_2;
import com.badlogic.gdx.graphics.a.e_2;
import com.badlogic.gdx.graphics.a.g_2;
import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.graphics.l;
import com.badlogic.gdx.i;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.am;
import com.badlogic.gdx.utils.z;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import teldenix.com.three_d.Pojo.MaterialType;
import teldenix.com.three_d.Pojo.PanoArea;
import teldenix.com.three_d.Pojo.PanoModel;
import teldenix.com.three_d.Pojo.PanoViewListener;
import teldenix.com.three_d.Pojo.PlaybackListener;
import teldenix.com.three_d.Pojo.ScaledTextureLoader;
import teldenix.com.three_d.Pojo.VRArea3D;
import teldenix.com.three_d.render.CubemapShader;
import teldenix.com.three_d.render.MaterialBatch;

/**
 * Renders one product scene and the item models placed in it, and turns touch gestures into camera
 * or item moves. Items (PanoArea) and rendered nodes (PanoModel) are linked by id, never by list
 * position. Only loadScene runs on the background task; everything else runs from the render loop
 * or the gesture callbacks.
 */
public class FixtureScene implements com.badlogic.gdx.b_2, com.badlogic.gdx.d.a_2.b_2 {
    private PanoModel sceneRoot;
    private j spriteBatch;
    private float dragDelta;
    private PanoViewListener sceneListener;
    private com.badlogic.gdx.graphics.a.c.c shadowMaterial;
    private int faucetNodeIndex;
    private boolean touchDown;
    private com.badlogic.gdx.graphics.a.b.c sceneBatch;
    private com.badlogic.gdx.graphics.a.b.b_2 indicatorTemplate;
    private ScaledTextureLoader textureLoader;
    private com.badlogic.gdx.graphics.a.c.c floorMaterial;
    com.badlogic.gdx.utils.a.b_2<Void> loadTask;
    e_2 loadedScene;
    private MaterialBatch materialBatch;
    private c_2 environment;
    private com.badlogic.gdx.graphics.i camera;
    private i inputMultiplexer = new i();
    private int nextIndex = 0;
    private final String boundingBoxName = "boundingbox";
    private final String positionName = "position";
    private final String lookAtName = "lookat";
    private final String sceneChromeName = "scene_chrome";
    /**
     * Divisor for the pinch distance when a picked item is moved in depth.
     */
    private final int dragPixels = 40;
    /**
     * Used by the camera pan and the zoom check.
     */
    private final com.badlogic.gdx.math.i padding = new com.badlogic.gdx.math.i(0.3f, 0.3f, 0.3f);
    private com.badlogic.gdx.math.a.a_2 sceneBounds = new com.badlogic.gdx.math.a.a_2();
    private com.badlogic.gdx.math.i cameraPos = new com.badlogic.gdx.math.i(), lookAt = new com.badlogic.gdx.math.i();
    private List<PanoModel> nodes = new ArrayList<>();
    private List<PanoArea> items = new ArrayList<>();
    private ArrayList<PanoModel> extraNodes = new ArrayList<>();
    private boolean ready = false;

    // Gesture state
    float rotationX = 0, rotationY = 0, rotationMax = 360;
    /**
     * -1 means nothing is picked. lastPickedIndex keeps the value from before the latest tap.
     */
    int pickedIndex = -1, lastPickedIndex = -1;
    boolean isDragMode = false;
    boolean rotationEnabled = true;
    boolean indicatorVisible = false;

    private int hitIndex = -1;
    /**
     * Scale factor for pinch zoom. Both pinch paths divide by half the shorter screen side before
     * applying it.
     */
    private float zoomStep = 50f, zoomAccum = 0f, panAccum = 0f;
    private com.badlogic.gdx.math.i panAxis = new com.badlogic.gdx.math.i();
    private com.badlogic.gdx.math.a.a_2 tmpBounds = new com.badlogic.gdx.math.a.a_2();
    private PanoViewListener unusedListenerPlaceholder;
    private boolean screenshotRequested = false;
    private boolean touchEnabled = true;
    private boolean loading = false;
    private com.badlogic.gdx.graphics.a.e.c faucetPart = null;
    private com.badlogic.gdx.graphics.a.e.c lastFaucet = null;
    private int selectedNodeIndex = -1;
    /**
     * Set by setupBasinParts and consumed by the render loop. appendSelectedItem resets it to 0
     * once it has added the marker item.
     */
    private int indicatorOp = 0; // 1: refresh the faucet marker item, 2: remove it
    private int selectedItemId = -1;
    private boolean dragging = false;
    private com.badlogic.gdx.math.i tmpVec = new com.badlogic.gdx.math.i();
    com.badlogic.gdx.math.i hitPoint = new com.badlogic.gdx.math.i();
    private com.badlogic.gdx.math.i sceneCenter = new com.badlogic.gdx.math.i();
    private Matrix4 projMatrix = new Matrix4();
    private boolean flag = false;
    private com.badlogic.gdx.graphics.b_2 lightColor = new com.badlogic.gdx.graphics.b_2(0.8f, 0.8f, 0.8f, 1);
    private com.badlogic.gdx.graphics.b_2 darkColor = new com.badlogic.gdx.graphics.b_2(0.25f, 0.25f, 0.25f, 1);
    private com.badlogic.gdx.graphics.b_2 fillLightColor = new com.badlogic.gdx.graphics.b_2(0.25f, 0.25f, 0.25f, 1);
    private float fov = 50f;
    private float maxZoom = 50f;
    private float textureScale = 0f;
    private String aluminiumTexture = "aluminium_brushed_metal_texture.jpg";
    private String steelTexture = "steel_updated.jpg";
    private boolean autoRotate = false;
    private boolean touchActive = false;
    private CubemapShader chromeMaterial = new CubemapShader(MaterialType.CHROME);
    private CubemapShader glassMaterial = new CubemapShader(MaterialType.GLASS);
    com.badlogic.gdx.utils.a.a_2 loadExecutor = new com.badlogic.gdx.utils.a.a_2(10);
    private boolean sceneReady = false;
    com.badlogic.gdx.math.i faucetScreenPoint = new com.badlogic.gdx.math.i();
    PanoModel hitNode = null;
    private PlaybackListener callback;
    private String scenePath;
    private String productId;
    private String screenshotDir;
    private int indicatorSize;
    private String productName;

    /**
     * Calls onLoadStarted before anything else, so the listener must not be null. The first item
     * whose name contains "faucet" moves to the front and the first "basin"/"besin" item moves to
     * the end. Both are replaced by locked PanoArea.copyOf results. For example, [sink, faucet,
     * basin] becomes [faucet', sink, basin'].
     */
    public FixtureScene(String productId, String scenePath, List<PanoArea> items, PlaybackListener listener, String screenshots, int indicatorSize, float scale, String name) {
        callback = listener;
        callback.onLoadStarted();
        this.scenePath = scenePath;
        this.productId = productId;
        screenshotDir = screenshots;
        this.indicatorSize = indicatorSize;
        this.productName = name;
        PanoArea faucet = null;
        int fpos = 0;
        for (PanoArea item : items) {
            if (item.getName().toLowerCase().contains("faucet")) {
                faucet = PanoArea.copyOf(item);
                // The removal waits until after the loop. Removing inside the for-each would throw
                // ConcurrentModificationException.
                fpos = items.indexOf(item);
                break;
            }
        }
        if (null != faucet) {
            faucet.setLocked(true);
            // This reorders the caller's list as well, because the list is changed before it is
            // copied below.
            items.remove(fpos);
            items.add(0, faucet);
        }

        PanoArea basin = null;
        int inpos = 0;
        for (PanoArea item : items) {
            if (item.getName().toLowerCase().contains("basin") || item.getName().toLowerCase().contains("besin")) {
                basin = PanoArea.copyOf(item);
                inpos = items.indexOf(item);
                break;
            }
        }
        if (null != basin) {
            basin.setLocked(true);
            items.remove(inpos);
            items.add(basin);
        }

        for (PanoArea item : items) {

        }
        // The scene keeps its own list, so the items appended later by appendSelectedItem never
        // reach the caller's list.
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.textureScale = scale;
    }

    /**
     * Looks in sceneRoot's parts, not in the passed scene, for a part whose name equals the item
     * name ignoring case. A basin item triggers setupBasinParts on its own scene while flag is
     * false. A faucet item records the part in lastFaucet. Returns null when nothing matches;
     * loadPanoArea then throws, and the render loop marks the item failed.
     */
    private com.badlogic.gdx.graphics.a.e.c findPart(PanoArea data, e_2 scene) {
        for (com.badlogic.gdx.graphics.a.e.c part : sceneRoot.c_3) {
            if (part.a.toLowerCase().equalsIgnoreCase(data.getName().toLowerCase())) {
                if ((data.getName().toLowerCase().contains("basin") || data.getName().toLowerCase().contains("besin")) && !flag) {
                    setupBasinParts(scene);
                }
                if (data.getName().toLowerCase().contains("faucet")) {
                    lastFaucet = part;
                }
                return part;
            }
        }
        return null;
    }

    /**
     * type is either the lower-cased item name or an empty string; placeItem passes "" and a null
     * node. The basin branch needs lower case, because contains is case-sensitive, and also needs
     * a material id containing "chrome". Anything unmatched falls through to the last branch.
     */
    private void applyMaterial(d_2 material, String type, PanoModel node) {
        if (type.equalsIgnoreCase("faucet")) {
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.b)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.b, darkColor));
            }
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.c)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.c, 0f, 0f, 0f, 1f));
            }
            if (material.b(com.badlogic.gdx.graphics.a.a.f.b)) {
                material.a(new com.badlogic.gdx.graphics.a.a.f(com.badlogic.gdx.graphics.a.a.f.b, 6f));
            }
        } else if (type.equalsIgnoreCase("shower")) {
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.d)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.d, 1f, 1f, 1f, 1f));
            }
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.b)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.b, darkColor));
            }
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.e)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.e, 1f, 1f, 1f, 1f));
            }
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.c)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.c, 1f, 1f, 1f, 1f));
            }
            if (material.b(com.badlogic.gdx.graphics.a.a.f.b)) {
                material.a(new com.badlogic.gdx.graphics.a.a.f(com.badlogic.gdx.graphics.a.a.f.b, 6f));
            }
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.h)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.h, 0f, 0f, 0f, 1f));
            }
        } else if ((type.contains("basin") || type.contains("besin")) && material.d.toLowerCase().contains("chrome")) {
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.d)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.d, 1f, 1f, 1f, 1f));
            }
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.b)) {
                // Chrome basin materials get the brushed-aluminium image named by
                // aluminiumTexture.
                material.a(new com.badlogic.gdx.graphics.a.a.j(com.badlogic.gdx.graphics.a.a.j.b,
                        new l(com.badlogic.gdx.e_2.e.b(aluminiumTexture))));
            }
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.e)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.e, 0.45f, 0.45f, 0.45f, 1f));
            }
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.c)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.c, 1f, 1f, 1f, 1f));
            }
            if (material.b(com.badlogic.gdx.graphics.a.a.f.b)) {
                material.a(new com.badlogic.gdx.graphics.a.a.f(com.badlogic.gdx.graphics.a.a.f.b, 5f));
            }
        } else {
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.d)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.d, lightColor));
            }
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.b)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.b, lightColor));
            }
            if (material.b(com.badlogic.gdx.graphics.a.a.b_2.e)) {
                material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.e, 0.45f, 0.45f, 0.45f, 1f));
            }
            if (material.b(com.badlogic.gdx.graphics.a.a.f.b)) {
                material.a(new com.badlogic.gdx.graphics.a.a.f(com.badlogic.gdx.graphics.a.a.f.b, 5f));
            }
        }
    }

    /**
     * Scans the direct children of each root node and keeps the last child whose name contains
     * "faucet". There is no break, so a later match overwrites faucetPart and faucetNodeIndex. On
     * a match the separate faucet node is hidden and indicatorOp becomes 1. With no match the
     * faucet node is shown again and indicatorOp becomes 2.
     */
    private void setupBasinParts(e_2 scene) {
        faucetPart = null;
        for (com.badlogic.gdx.graphics.a.e.c rootNode : scene.b) {
            for (int childIndex = 0; childIndex < rootNode.d(); childIndex++) {
                com.badlogic.gdx.graphics.a.e.c part = rootNode.a(childIndex);
                if (part.a.toLowerCase().contains("faucet")) {
                    faucetPart = part;
                    faucetNodeIndex = childIndex;
                    indicatorOp = 1;
                    if (selectedNodeIndex > -1) {
                        nodes.get(selectedNodeIndex).setVisible(false);
                    }
                }
            }
        }
        if (null == faucetPart) {
            indicatorOp = 2;
            if (selectedNodeIndex > -1) {
                nodes.get(selectedNodeIndex).setVisible(true);
            }
        }
    }

    /**
     * Only called once the item's asset manager has finished loading. An attached faucet is hung
     * under the basin when faucetPart exists; it gets no entry in nodes. Every other item becomes
     * its own node, positioned at the scene part that carries its name.
     */
    private void loadPanoArea(PanoArea pano) {
        pano.getAssetManager().b();
        // The lookup runs before the new node is added, so a reload of the same id replaces the
        // old node instead of adding a second one.
        int nodeIndex = findNodeIndex(pano.getId());
        e_2 scene = pano.getAssetManager().a(pano.getModelPath(), e_2.class);
        com.badlogic.gdx.graphics.a.h.h mbuilder = new com.badlogic.gdx.graphics.a.h.h();
        new com.badlogic.gdx.math.a.a_2();
        new com.badlogic.gdx.math.i();
        PanoModel node = new PanoModel(scene);
        if (pano.getName().toLowerCase().contains("faucet") && null != faucetPart && pano.isAttached()) {
            node.b();
            node.setTag(pano.getTag());
            node.setName(pano.getName());
            node.setId(pano.getId());
            placeItem(node, pano);
            pano.setAssetManager((com.badlogic.gdx.a.e) null);
        } else {
            com.badlogic.gdx.graphics.a.e.c target = findPart(pano, scene);
            com.badlogic.gdx.math.i center = target.d;
            com.badlogic.gdx.math.i offset = new com.badlogic.gdx.math.i();
            com.badlogic.gdx.math.f rotation = new com.badlogic.gdx.math.f();
            com.badlogic.gdx.math.a.a_2 targetBounds = new com.badlogic.gdx.math.a.a_2();
            node.f.a(center);
            node.f.b(offset);
            node.f.b(rotation);
            node.a(targetBounds);
            node.setTag(pano.getTag());
            node.setId(pano.getId());
            node.setName(pano.getName());
            com.badlogic.gdx.math.i imageBounds = new com.badlogic.gdx.math.i(center);
            camera.c(imageBounds);
            // The item's screen position starts at its scene part's position; the render loop
            // updates it every frame.
            pano.setScreenX(imageBounds.a).setScreenY(imageBounds.b).setDepth(imageBounds.c);
            if (pano.getName().toLowerCase().contains("faucet")) {
                for (d_2 mat : node.b) {

                }
            } else if (pano.getName().toLowerCase().contains("shower")) {
                for (d_2 mat : node.b) {

                }
                new d_2().a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.f, 1.0f, 1.0f, 1.0f, 1.0f));
            } else {
                for (d_2 mat : node.b) {
                    applyMaterial(mat, pano.getName().toLowerCase(), node);
                }
                d_2 indicator = new d_2();
                indicator.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.f, 0.5f, 0.5f, 0.5f, 1.0f));
                node.b.a(indicator);
            }
            // Turn the model to face the wall it is mounted on
            float angle = target.a.contains("left") ? 90f : target.a.contains("right") ? -90f : 0f;
            node.f.b(com.badlogic.gdx.math.i.e, angle);
            // Replace an existing model for this item, keeping its transform
            if (nodeIndex > -1) {
                PanoModel old = nodes.get(nodeIndex);
                Matrix4 oldTransform = old.f.a();
                // The replacement takes over the old node's whole transform. This overrides the
                // part position and wall rotation set above, and also its scale.
                node.f.a(oldTransform);
                node.setVisible(old.isVisible());
                nodes.set(nodeIndex, node);
            } else {
                // Scale from the item applies only to new nodes, and never to faucets.
                if (!node.getName().toLowerCase().contains("faucet")) {
                    node.f.d(pano.getScale(), pano.getScale(), pano.getScale());
                }
                nodes.add(node);
            }
            // Fitting runs before centring, so centring starts from the fitted position.
            fitNodeToView(node);
            centerNode(nodes.indexOf(node));
            if (pano.getName().toLowerCase().contains("faucet")) {
                // Remembers the faucet node. setupBasinParts and appendSelectedItem hide or show
                // it and copy its item.
                selectedNodeIndex = nodes.indexOf(node);
            }
            // Dropping the manager stops the render loop from loading this item again until
            // setItemImage gives it a new one.
            pano.setAssetManager((com.badlogic.gdx.a.e) null);
            e_2 boxModel = mbuilder.a(targetBounds.d(), targetBounds.e(), targetBounds.f(), 1,
                    new d_2(com.badlogic.gdx.graphics.a.a.b_2.a(com.badlogic.gdx.graphics.b_2.z)), 5L);
            boxModel.b.a(0).d.a(targetBounds.a(), targetBounds.b(), targetBounds.c());
            PanoModel mdl = new PanoModel(boxModel);
            mdl.f.a(com.badlogic.gdx.math.i.e, rotation.n());
            mdl.f.a(offset.a, offset.b, offset.c);
            mdl.f.a(node.f);
            mdl.b();
            extraNodes.add(mdl);
        }
    }

    /**
     * Matches by id. Returns null when no item has the node's id; the scene root never has one.
     */
    private PanoArea findItemForNode(PanoModel node) {
        for (PanoArea item : items) {
            if (item.getId() == node.getId()) {
                return item;
            }
        }
        return null;
    }

    /**
     * For a few item codes, puts a bundled image next to the model file when it is not there yet.
     * The folder comes from the model path. For example, "/a/b/m.g3db" gives
     * "/a/b/Green_map_wc.png". Code 307 first prefixes "/storage/emulated/0" when the path does
     * not start with "/storage", and copies "data/283/test.jpg". A model path without "/" makes
     * substring throw. Copy failures are only printed.
     */
    private void ensureTextureFile(PanoArea area) {
        if (area.getCode().equalsIgnoreCase("428")) {
            File test = new File(area.getModelPath().substring(0, area.getModelPath().lastIndexOf("/")) + File.separator + "Green_map_wc.png");
            if (test.exists()) {
                return;
            } else {
                try {
                    test.createNewFile();
                    com.badlogic.gdx.e_2.e.b("data/428/Green_map_wc.png").a(new com.badlogic.gdx.c.a_2(test));
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (area.getCode().equalsIgnoreCase("429")) {
            File test = new File(area.getModelPath().substring(0, area.getModelPath().lastIndexOf("/")) + File.separator + "Green_map.png");
            if (test.exists()) {
                return;
            } else {
                try {
                    test.createNewFile();
                    com.badlogic.gdx.e_2.e.b("data/429/Green_map.png").a(new com.badlogic.gdx.c.a_2(test));
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (area.getCode().equalsIgnoreCase("589")) {
            File test = new File(area.getModelPath().substring(0, area.getModelPath().lastIndexOf("/")) + File.separator + "S. Gold-92522.png");
            if (test.exists()) {
                return;
            } else {
                try {
                    test.createNewFile();
                    com.badlogic.gdx.e_2.e.b("data/589/S. Gold-92522.png").a(new com.badlogic.gdx.c.a_2(test));
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (area.getCode().equalsIgnoreCase("307")) {
            String imagePath = area.getModelPath();
            if (!imagePath.startsWith("/storage")) {
                imagePath = "/storage/emulated/0" + imagePath;
            }
            File test = new File(imagePath.substring(0, imagePath.lastIndexOf("/")) + File.separator + "test.jpg");
            if (test.exists()) {
                return;
            } else {
                try {
                    test.createNewFile();
                    com.badlogic.gdx.e_2.e.b("data/283/test.jpg").a(new com.badlogic.gdx.c.a_2(test));
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * When the node's transformed bounds are not fully inside the scene bounds, pushes the node
     * back by 110% of its overshoot on each axis. Example: scene min x 0 and node min x -0.5 give
     * an offset x of 0.55. A later check on the same axis overwrites an earlier one.
     */
    private void centerNode(int index) {
        com.badlogic.gdx.math.a.a_2 bounds = nodes.get(index).a(tmpBounds);
        bounds.a(nodes.get(index).f);
        com.badlogic.gdx.math.i offset = new com.badlogic.gdx.math.i(com.badlogic.gdx.math.i.g);
        com.badlogic.gdx.math.i sceneMin = sceneBounds.k(tmpVec), sceneMax = sceneBounds.l(tmpVec);
        com.badlogic.gdx.math.i nodeMin = bounds.k(tmpVec), nodeMax = bounds.l(tmpVec);
        if (!sceneBounds.b(bounds)) {
            if (sceneMin.a > nodeMin.a) {
                offset.a = (sceneMin.a - nodeMin.a) * 1.1f;
            }
            if (sceneMin.b > nodeMin.b) {
                offset.b = (sceneMin.b - nodeMin.b) * 1.1f;
            }
            if (sceneMin.c > nodeMin.c) {
                offset.c = (sceneMin.c - nodeMin.c) * 1.1f;
            }
            if (sceneMax.a < nodeMax.a) {
                offset.a = (sceneMax.a - nodeMax.a) * 1.1f;
            }
            if (sceneMax.b > nodeMax.b) {
                offset.b = (sceneMax.b - nodeMax.b) * 1.1f;
            }
            if (sceneMax.c > nodeMax.c) {
                offset.c = (sceneMax.c - nodeMax.c) * 1.1f;
            }
        }
        com.badlogic.gdx.math.i initialPos = new com.badlogic.gdx.math.i(nodes.get(index).f.b(tmpVec).a());
        initialPos.b(offset);
        nodes.get(index).f.a(initialPos);
    }

    /**
     * Returns -1 when no node has the id.
     */
    private int findNodeIndex(int item) {
        for (PanoModel node : nodes) {
            if (node.getId() == item) {
                return nodes.indexOf(node);
            }
        }
        return -1;
    }

    /**
     * Ids continue from nextIndex after the scene root's id, so item ids never clash with it.
     * Items without a model path get no manager and are never loaded.
     */
    private void initIndicators() {
        for (PanoArea pa : items) {
            pa.setId(nextIndex++);
            pa.setAssetManager(new com.badlogic.gdx.a.e(new com.badlogic.gdx.a.a.a.a_2()));
            if (null != pa.getModelPath() && !pa.getModelPath().isEmpty()) {
                // Must run before the storage prefix is stripped below, because it needs the full
                // path to find the model folder.
                ensureTextureFile(pa);
                // Example: "/storage/emulated/0/models/a.g3db" becomes "/models/a.g3db" when that
                // is the external storage directory.
                pa.setModelPath(pa.getModelPath().replaceFirst(Environment.getExternalStorageDirectory().getAbsolutePath(), ""));
                pa.getAssetManager().b(pa.getModelPath(), e_2.class);
            } else {
                pa.setAssetManager((com.badlogic.gdx.a.e) null);
            }
            pa.setSelectedIcon(new l("indicator_selected.png"));
            pa.setUnselectedIcon(new l("indicator_unselected.png"));
        }
    }

    /**
     * Adds a fresh attached copy of the faucet node's item, with a new id recorded in
     * selectedItemId, and hides the faucet node. With no faucet node nothing is added and
     * indicatorOp stays 1, so the render loop tries again next frame.
     */
    private void appendSelectedItem() {
        PanoArea nitem = null;
        if (selectedNodeIndex > -1) {
            nitem = PanoArea.copyOf(findItemForNode(nodes.get(selectedNodeIndex)));
            nodes.get(selectedNodeIndex).setVisible(false);
            indicatorOp = 0;
        }
        if (null != nitem) {
            nitem.setId(nextIndex++);
            selectedItemId = nitem.getId();
            nitem.setAttached(true);
            nitem.setAssetManager(new com.badlogic.gdx.a.e(new com.badlogic.gdx.a.a.a.a_2()));
            if (null != nitem.getModelPath() && !nitem.getModelPath().isEmpty()) {
                nitem.setModelPath(nitem.getModelPath().replaceFirst(Environment.getExternalStorageDirectory().getAbsolutePath(), ""));
                nitem.getAssetManager().b(nitem.getModelPath(), e_2.class);
            } else {
                nitem.setAssetManager((com.badlogic.gdx.a.e) null);
            }
            nitem.setSelectedIcon(new l("indicator_selected.png"));
            nitem.setUnselectedIcon(new l("indicator_unselected.png"));
            items.add(nitem);
        }
    }

    /**
     * Returns the first node whose name contains "basin" or "besin", or null when there is none.
     */
    private PanoModel findBasinNode() {
        PanoModel basin = null;
        for (PanoModel node : nodes) {
            if (node.getName().toLowerCase().contains("basin") ||
                    node.getName().toLowerCase().contains("besin")) {
                basin = node;
                break;
            }
        }
        return basin;
    }

    /**
     * Tag match ignores case. Returns -1 when no item has the tag.
     */
    public int indexOfItem(String tag) {
        for (PanoArea pa : items) {
            if (pa.getTag().equalsIgnoreCase(tag)) {
                return items.indexOf(pa);
            }
        }
        return -1;
    }

    /**
     * Builds a box around the first child of the faucet_basin/basin_faucet node in each part of
     * the basin model. Returns the box centre when the ray passes within the box model's radius,
     * and null otherwise. Any exception, including a null target, gives null.
     */
    public com.badlogic.gdx.math.i pickFaucet(int x, int y, PanoModel target, com.badlogic.gdx.math.a.b_2 ray) {
        try {
            com.badlogic.gdx.math.i center = new com.badlogic.gdx.math.i();
            com.badlogic.gdx.math.i measurementCenter = new com.badlogic.gdx.math.i();
            PanoModel nmdl = null;
            for (int partIndex = 0; partIndex < target.c_3.b; partIndex++) {
                com.badlogic.gdx.graphics.a.e.c part = target.c_3.a(partIndex);
                com.badlogic.gdx.graphics.a.e.c child = null;
                for (int childIndex = 0; childIndex < part.d(); childIndex++) {
                    com.badlogic.gdx.graphics.a.e.c candidate = part.a(childIndex);
                    if (candidate.a.equalsIgnoreCase("faucet_basin") || candidate.a.equalsIgnoreCase("basin_faucet")) {
                        child = candidate;
                        break;
                    }
                }
                if (child == null) {
                    continue;
                }
                try {
                    // The box is built once to measure where it actually renders. It is then
                    // rebuilt at the corrected position, because the first instance's transform
                    // was computed at the uncorrected one.
                    com.badlogic.gdx.graphics.a.e.c faucetNode = child.a(0);
                    com.badlogic.gdx.graphics.a.e.c basinNode = child.g();
                    for (int index = 0; index < basinNode.d(); index++) {
                        basinNode.b(basinNode.a(partIndex));
                    }
                    com.badlogic.gdx.math.a.a_2 basinBounds = faucetNode.a(new com.badlogic.gdx.math.a.a_2());
                    e_2 boxModel = new com.badlogic.gdx.graphics.a.h.h()
                            .a(basinBounds.d(), basinBounds.e(), basinBounds.f(), 1,
                                    new d_2(com.badlogic.gdx.graphics.a.a.b_2.a(com.badlogic.gdx.graphics.b_2.z)), 5L);
                    // Place the box component at the node's position
                    com.badlogic.gdx.math.i boxCenter = faucetNode.h.b(new com.badlogic.gdx.math.i());
                    boxModel.b.a(0).d.a(boxCenter);
                    PanoModel probe = new PanoModel(boxModel);
                    probe.f.a(boxCenter.a, boxCenter.b, boxCenter.c);
                    probe.f.a(target.f);
                    probe.b();

                    // Shift the box by the offset between its rendered bounds and the node bounds
                    com.badlogic.gdx.math.a.a_2 renderedBounds = probe.a(new com.badlogic.gdx.math.a.a_2());
                    float x1 = renderedBounds.a();
                    float y1 = renderedBounds.b();
                    float z1 = renderedBounds.c();
                    float x2 = basinBounds.a();
                    float y2 = basinBounds.b();
                    float z2 = basinBounds.c();
                    // Example: x1 = 0.2 and x2 = 0.5 move the centre by +0.3 on that axis.
                    boxCenter.a += x2 - x1;
                    boxCenter.b += y2 - y1;
                    boxCenter.c += z2 - z1;
                    boxModel.b.a(0).d.a(boxCenter);

                    nmdl = new PanoModel(boxModel);
                    nmdl.setName(boxModel.b.a(0).a);
                    nmdl.f.a(boxCenter.a, boxCenter.b, boxCenter.c);
                    nmdl.f.a(target.f);
                    nmdl.b();

                    center = nmdl.getBounds().a(new com.badlogic.gdx.math.i());
                    center.a(nmdl.f);
                    measurementCenter = center.a();
                    faucetScreenPoint = camera.c(center.a());
                    hitNode = new PanoModel(nmdl.a());
                } catch (Exception ex) {
                    return null;
                }
            }
            // Ray against the bounding sphere of the marker
            float d1 = ray.b.f(measurementCenter.a - ray.a.a, measurementCenter.b - ray.a.b, measurementCenter.c - ray.a.c);
            // d1 is used as the distance along the ray to the point nearest the centre. cz is
            // compared with radius squared, so it is a squared distance. A radius of 0.5 means a
            // hit when cz is at most 0.25.
            float cz = measurementCenter.e(ray.a.a + ray.b.a * d1, ray.a.b + ray.b.b * d1, ray.a.c + ray.b.c * d1);
            float radius = 0;
            // With no matching part there is no box and the radius stays 0.
            if (nmdl != null) {
                radius = nmdl.getRadius();
            }
            if (cz <= radius * radius) {
                return center;
            }
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same box construction as pickFaucet, but returns the point without a ray test. The break
     * leaves only the inner loop, so a later part's match replaces an earlier one. When no part
     * has that child, faucetNode stays null and the bounds call throws. Every caller runs inside a
     * try block.
     */
    public com.badlogic.gdx.math.i getBasinBounds(g_2 target) {
        new com.badlogic.gdx.math.i();
        new com.badlogic.gdx.math.i();
        com.badlogic.gdx.graphics.a.e.c faucetNode = null;

        for (int partIndex = 0; partIndex < target.c_3.b; partIndex++) {
            com.badlogic.gdx.graphics.a.e.c part = target.c_3.a(partIndex);
            for (int childIndex = 0; childIndex < part.d(); childIndex++) {
                com.badlogic.gdx.graphics.a.e.c child = part.a(childIndex);
                if (child.a.equalsIgnoreCase("basin_faucet") || child.a.equalsIgnoreCase("faucet_basin")) {
                    try {
                        faucetNode = child.a(0);
                        break;
                    } catch (Exception ex) {
                        return null;
                    }
                }
            }
        }
        com.badlogic.gdx.math.a.a_2 basinBounds = faucetNode.a(new com.badlogic.gdx.math.a.a_2());
        e_2 boxModel = new com.badlogic.gdx.graphics.a.h.h()
                .a(basinBounds.d(), basinBounds.e(), basinBounds.f(), 1,
                        new d_2(com.badlogic.gdx.graphics.a.a.b_2.a(com.badlogic.gdx.graphics.b_2.z)), 5L);
        // Place the box component at the node's position
        com.badlogic.gdx.math.i measurementCenter = faucetNode.h.b(new com.badlogic.gdx.math.i());
        boxModel.b.a(0).d.a(measurementCenter);
        PanoModel nmdl = new PanoModel(boxModel);
        nmdl.f.a(measurementCenter.a, measurementCenter.b, measurementCenter.c);
        nmdl.f.a(target.f);
        nmdl.b();

        // Shift the box by the offset between its rendered bounds and the node bounds
        com.badlogic.gdx.math.a.a_2 renderedBounds = nmdl.a(new com.badlogic.gdx.math.a.a_2());
        float x1 = renderedBounds.a();
        float y1 = renderedBounds.b();
        float z1 = renderedBounds.c();
        float x2 = basinBounds.a();
        float y2 = basinBounds.b();
        float z2 = basinBounds.c();
        // The box is shifted by the gap between its rendered bounds and the node's bounds, then
        // built again at the new position.
        measurementCenter.a += x2 - x1;
        measurementCenter.b += y2 - y1;
        measurementCenter.c += z2 - z1;
        boxModel.b.a(0).d.a(measurementCenter);

        PanoModel placed = new PanoModel(boxModel);
        placed.setName(boxModel.b.a(0).a);
        placed.f.a(measurementCenter.a, measurementCenter.b, measurementCenter.c);
        placed.f.a(target.f);
        placed.b();

        com.badlogic.gdx.math.i min = placed.getBounds().a(new com.badlogic.gdx.math.i());
        min.a(placed.f);
        camera.c(min.a());
        return min;
    }

    public PanoModel findNodeById(int id) {
        for (PanoModel node : nodes) {
            if (node.getId() == id) {
                return node;
            }
        }
        return null;
    }

    /**
     * Builds render resources and the camera, then starts the background task. Input is registered
     * last, so no gesture arrives before the camera exists.
     */
    @Override
    public void a() {
        spriteBatch = new j();
        chromeMaterial.init();
        glassMaterial.init();
        materialBatch = new MaterialBatch();
        environment = new c_2();
        environment.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.g, 0.8f, 0.8f, 0.8f, 1f));
        if (!productId.equalsIgnoreCase("30107")) {
            floorMaterial = new com.badlogic.gdx.graphics.a.c.c().a(darkColor, -1f, 1f, 1f);
            shadowMaterial = new com.badlogic.gdx.graphics.a.c.c().a(fillLightColor, 1f, -1f, -1f);
        } else {
            floorMaterial = new com.badlogic.gdx.graphics.a.c.c()
                    .a(new com.badlogic.gdx.graphics.b_2(0.25f, 0.25f, 0.25f, 1f), -1f, 1f, 1f);
            shadowMaterial = new com.badlogic.gdx.graphics.a.c.c()
                    .a(new com.badlogic.gdx.graphics.b_2(0.25f, 0.25f, 0.25f, 1f), 1f, -1f, -1f);
        }
        environment.a(floorMaterial);
        environment.a(shadowMaterial);
        camera = new com.badlogic.gdx.graphics.i(fov, com.badlogic.gdx.e_2.b.a(), com.badlogic.gdx.e_2.b.b());
        sceneBatch = new com.badlogic.gdx.graphics.a.b.c(new com.badlogic.gdx.graphics.a.b.a_2(camera));
        indicatorTemplate = com.badlogic.gdx.graphics.a.b.b_2.a(1f, 1f,
                new com.badlogic.gdx.graphics.g2d.l(new l(com.badlogic.gdx.e_2.e.b("indicator_selected.png"))));
        // Load the scene in the background
        loadTask = loadExecutor.a(new com.badlogic.gdx.utils.a.c<Void>() {
            @Override
            public Void d() {
                loadScene();
                return null;
            }
        });

        inputMultiplexer.a(new com.badlogic.gdx.d.a_2(this));
        com.badlogic.gdx.e_2.d.a(inputMultiplexer);
    }

    @Override
    public void a(int width, int height) {
        camera.m = width;
        camera.n = height;
        camera.a(true);
    }

    /**
     * Points every item with the tag at a new model and clears its loaded flag, so the render loop
     * loads it again. loadPanoArea then replaces the node with the same id and keeps that node's
     * transform. ensureTextureFile sees the item's previous model path.
     */
    public void setItemImage(String tag, String img) {
        for (PanoArea pa : items) {
            if (pa.getTag().equalsIgnoreCase(tag)) {
                pa.setAssetManager(new com.badlogic.gdx.a.e(new com.badlogic.gdx.a.a.a.a_2()));
                ensureTextureFile(pa);
                pa.setModelPath(img.replaceFirst(Environment.getExternalStorageDirectory().getAbsolutePath(), ""));
                pa.getAssetManager().b(pa.getModelPath(), e_2.class);
                pa.setLoaded(false);
            }
        }
    }

    /**
     * Each shift fires when all four corners of its group lie outside the scene bounds, and moves
     * the node by dx. Both vertical shifts can fire in one call and cancel each other out.
     */
    public void fitNodeToView(PanoModel node) {
        com.badlogic.gdx.math.i smin = sceneBounds.a, smax = sceneBounds.b;
        com.badlogic.gdx.math.a.a_2 nodeBounds = new com.badlogic.gdx.math.a.a_2(node.getBounds());
        nodeBounds.a(node.f);
        com.badlogic.gdx.math.i nmin = nodeBounds.a, nmax = nodeBounds.b;

        boolean corner0Inside = sceneBounds.n(nodeBounds.b(new com.badlogic.gdx.math.i()));
        boolean corner1Inside = sceneBounds.n(nodeBounds.c(new com.badlogic.gdx.math.i()));
        boolean corner2Inside = sceneBounds.n(nodeBounds.d(new com.badlogic.gdx.math.i()));
        boolean corner3Inside = sceneBounds.n(nodeBounds.e(new com.badlogic.gdx.math.i()));
        boolean corner4Inside = sceneBounds.n(nodeBounds.f(new com.badlogic.gdx.math.i()));
        boolean corner5Inside = sceneBounds.n(nodeBounds.g(new com.badlogic.gdx.math.i()));
        boolean corner6Inside = sceneBounds.n(nodeBounds.h(new com.badlogic.gdx.math.i()));
        boolean corner7Inside = sceneBounds.n(nodeBounds.i(new com.badlogic.gdx.math.i()));

        boolean shiftUp = !(corner0Inside || corner1Inside || corner4Inside || corner5Inside);
        boolean shiftDown = !(corner2Inside || corner3Inside || corner6Inside || corner7Inside);
        boolean shiftAlongAxis = !(corner4Inside || corner5Inside || corner6Inside || corner7Inside);

        // Largest distance by which the node sticks out of the scene bounds
        float dx = Math.abs(Math.min(smax.a < nmax.a ? nmax.a - smax.a : 0, Math.min(smax.b < nmax.b ? nmax.b - smax.b : 0, Math.min(smax.c < nmax.c ? nmax.c - smax.c : 0, Math.min(smin.a > nmin.a ? nmin.a - smin.a : 0, Math.min(smin.b > nmin.b ? nmin.b - smin.b : 0, smin.c > nmin.c ? nmin.c - smin.c : 0))))));
        if (shiftAlongAxis) {
            // The direction comes from elements 8 to 10 of the node's transform and is scaled to
            // length dx.
            com.badlogic.gdx.math.i dir = new com.badlogic.gdx.math.i(node.f.a[8], node.f.a[9], node.f.a[10]).d();
            dir.c(dx);
            com.badlogic.gdx.math.i position = node.f.b(new com.badlogic.gdx.math.i()).a();
            position.b(dir);
            Matrix4 xfmMat = node.f.a();
            xfmMat.a(position);
            nodeBounds.a(xfmMat);
            node.f.a(position);
            node.b();
        }
        if (shiftUp) {
            com.badlogic.gdx.math.i position = node.f.b(new com.badlogic.gdx.math.i());
            position.b += dx;
            node.f.a(position);
            node.b();
        }
        if (shiftDown) {
            com.badlogic.gdx.math.i position = node.f.b(new com.badlogic.gdx.math.i());
            position.b -= dx;
            node.f.a(position);
            node.b();
        }
    }

    /**
     * Hangs the faucet model under the basin node named basin_faucet or faucet_basin, places it
     * against the basin's bounds, and moves the faucet item's indicator to the basin's faucet
     * point. When there is no basin node or no such child, basinNode stays null and this throws;
     * the render loop then marks the item failed.
     */
    public void placeItem(PanoModel targetNode, PanoArea dataNode) {
        com.badlogic.gdx.math.a.a_2 basinModelBounds = new com.badlogic.gdx.math.a.a_2();
        com.badlogic.gdx.math.a.a_2 faucetBounds = new com.badlogic.gdx.math.a.a_2();
        PanoModel basinModel = findBasinNode();
        com.badlogic.gdx.graphics.a.e.c faucetNode = null, basinNode = null;
        if (null != basinModel) {
            for (int partIndex = 0; partIndex < basinModel.c_3.b; partIndex++) {
                com.badlogic.gdx.graphics.a.e.c part = basinModel.c_3.a(partIndex);
                for (int childIndex = 0; childIndex < part.d(); childIndex++) {
                    com.badlogic.gdx.graphics.a.e.c child = part.a(childIndex);
                    if (child.a.equalsIgnoreCase("basin_faucet") || child.a.equalsIgnoreCase("faucet_basin")) {
                        for (com.badlogic.gdx.graphics.a.e.c grandChild : child.e()) {
                            child.b(grandChild);
                        }
                        String basinName = child.a;
                        basinNode = child.g();
                        com.badlogic.gdx.math.i faucetTransform = child.d;
                        targetNode.b();
                        faucetBounds = child.a(faucetBounds);
                        // Hang the faucet model under the basin's faucet node
                        child.a(childIndex, targetNode.getModel().b);
                        child.a(0).b = false;
                        child.a(0).d.a(faucetTransform);
                        basinModel.b();
                        child.a(0).a(basinModelBounds);
                        faucetNode = child.a(0);
                    }
                }
            }
        }
        for (int index = 0; index < basinNode.d(); index++) {
            basinNode.b(basinNode.a(index));
        }
        com.badlogic.gdx.math.a.a_2 parentBounds = basinNode.a(new com.badlogic.gdx.math.a.a_2());
        com.badlogic.gdx.math.a.a_2 faucetNodeBounds = faucetNode.a(new com.badlogic.gdx.math.a.a_2());
        // Example on the second axis: parent 0.8, faucet 0.9 and basin model 0.4 move the node by
        // 0.8 - 0.9 + 0.2 = +0.1.
        faucetNode.d.a(faucetNode.d.a + (parentBounds.a() - faucetNodeBounds.a()),
                faucetNode.d.b + (parentBounds.b() - faucetNodeBounds.b() + basinModelBounds.e() / 2f),
                faucetNode.d.c + (parentBounds.c() - faucetNodeBounds.c() + basinModelBounds.f() / 2f - parentBounds.f()));

        // Faucet and shower parts get the material id scene_chrome. All other parts go through the
        // last branch of applyMaterial.
        if (!dataNode.getName().toLowerCase().contains("shower") && !dataNode.getName().toLowerCase().contains("faucet")) {
            for (com.badlogic.gdx.graphics.a.e.f nodePart : faucetNode.i) {
                d_2 material = nodePart.b;
                applyMaterial(material, "", null);
                new d_2().a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.f, 0.3f, 0.3f, 0.3f, 1f));
                nodePart.b.a((Iterable) material);
            }
        } else {
            for (com.badlogic.gdx.graphics.a.e.f nodePart : faucetNode.i) {
                nodePart.b.d = sceneChromeName;
            }
        }
        try {
            // A scaling failure is only printed, so placement still finishes.
            basinModel.a(faucetNode.a).f.a(dataNode.getScale(), dataNode.getScale(), dataNode.getScale());
            basinModel.b();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        hitPoint = new com.badlogic.gdx.math.i(getBasinBounds(basinModel).a());
        com.badlogic.gdx.math.i portalPoint = camera.c(hitPoint.a());
        // dataNode is always taken from items, so its id is found here.
        items.get(indexOfItemById(dataNode.getId())).setScreenX(portalPoint.a).setScreenY(portalPoint.b).setDepth(hitPoint.c);
    }

    public void setSceneListener(PanoViewListener listener) {
        sceneListener = listener;
    }

    public void setScreenshotRequested(boolean flag) {
        screenshotRequested = flag;
    }

    @Override
    public boolean a(float x, float y) {
        return false;
    }

    /**
     * Pan. With an item picked, drag mode turns it about its bounds centre, and otherwise it moves
     * in the screen plane. With nothing picked, the camera orbits. Sets touchActive, which pauses
     * autoRotate until touch-up clears it.
     */
    @Override
    public boolean a(float x, float y, float deltaX, float deltaY) {
        touchActive = true;
        try {
            PanoArea item;
            float depth;
            if (pickedIndex > -1) {
                PanoModel node = nodes.get(pickedIndex);
                com.badlogic.gdx.math.a.a_2 nodeBounds = node.a(new com.badlogic.gdx.math.a.a_2());
                if (null == node) {
                    return false;
                }
                if (isDragMode) {
                    // On a 1080-pixel-wide screen, a 108-pixel drag turns the item by 100 degrees.
                    float angle = deltaX / com.badlogic.gdx.e_2.b.a() * 1000f;
                    node.f.a();
                    Matrix4 m = node.f.a();
                    // Move the pivot to the bounds center
                    com.badlogic.gdx.math.i axisPos = m.b(new com.badlogic.gdx.math.i());
                    com.badlogic.gdx.math.i dpos = nodeBounds.a(new com.badlogic.gdx.math.i()).a();
                    dpos.a(m);
                    // The offset is applied before the turn and taken off after it, so the item
                    // turns about its bounds centre rather than its origin.
                    axisPos.b(dpos.a - axisPos.a, dpos.b - axisPos.b, dpos.c - axisPos.c);
                    m.a(axisPos);

                    // Horizontal rotation
                    m.b(com.badlogic.gdx.math.i.e, angle);
                    axisPos = m.b(new com.badlogic.gdx.math.i());
                    dpos = nodeBounds.a(new com.badlogic.gdx.math.i()).a();
                    dpos.a(m);
                    axisPos.c(dpos.a - axisPos.a, dpos.b - axisPos.b, dpos.c - axisPos.c);
                    m.a(axisPos);
                    node.f.a(m);
                }
                if (rotationEnabled && touchDown) {
                    // On a 1080x1920 screen, a drag of 108 by 192 pixels moves the item 3.5 by 2
                    // units.
                    float distanceX = deltaX / com.badlogic.gdx.e_2.b.a() * 35f;
                    float distanceY = deltaY / com.badlogic.gdx.e_2.b.b() * 20f;

                    com.badlogic.gdx.math.i dpos = new com.badlogic.gdx.math.i(node.f.b(tmpVec).a());
                    dpos.b(distanceX, -distanceY, 0f);
                    Matrix4 matrix = node.f.a();
                    matrix.a(dpos);
                    com.badlogic.gdx.math.a.a_2 bounds1 = new com.badlogic.gdx.math.a.a_2(node.getBounds());
                    bounds1.a(matrix);
                    boolean viewBounds = camera.o.a(bounds1.a(tmpVec));
                    // The move is dropped unless the moved bounds stay inside the scene bounds and
                    // pass the camera check.
                    if (sceneBounds.b(bounds1) && viewBounds) {
                        node.f.a(dpos);
                    }
                }
                // Only a basin with an attached faucet updates the faucet marker's screen
                // position.
                if (!node.getName().toLowerCase().contains("basin") && !node.getName().toLowerCase().contains("besin")
                        || faucetPart == null) {
                    return false;
                }
                hitPoint = new com.badlogic.gdx.math.i(getBasinBounds(node).a());
                com.badlogic.gdx.math.i spos = camera.c(hitPoint.a());
                item = items.get(indexOfItemById(selectedItemId)).setScreenX(spos.a).setScreenY(spos.b);
                depth = hitPoint.c;
            } else {
                if (dragging) {
                    return false;
                }
                // Only the stronger axis is applied; equal deltas leave the camera still. A
                // 108-pixel drag on 1080 pixels gives 7.5.
                float distanceX = deltaX / com.badlogic.gdx.e_2.b.a() * 75f;
                float distanceY = deltaY / com.badlogic.gdx.e_2.b.b() * 75f;
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    camera.a(com.badlogic.gdx.math.i.e, distanceX);
                } else if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    camera.a(new com.badlogic.gdx.math.i(camera.f).g(camera.e).d(), -distanceY);
                }
                camera.g.b(tmpVec).b(padding);
                camera.a();
                PanoModel basinModel = findBasinNode();
                if (null == basinModel
                        || !basinModel.getName().toLowerCase().contains("basin") && !basinModel.getName().toLowerCase().contains("besin")
                        || faucetPart == null) {
                    return false;
                }
                com.badlogic.gdx.math.i center = getBasinBounds(basinModel);
                if (null == center) {
                    return false;
                }
                hitPoint = new com.badlogic.gdx.math.i(center.a());
                com.badlogic.gdx.math.i spos = camera.c(hitPoint.a());
                item = items.get(indexOfItemById(selectedItemId)).setScreenX(spos.a).setScreenY(spos.b);
                depth = hitPoint.c;
            }
            item.setDepth(depth);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean a(float velocityX, float velocityY, int button) {
        return false;
    }

    /**
     * Resets the pinch baseline so a new pinch starts from zero. Only pointer 0 sets touchDown; p_
     * clears it.
     */
    @Override
    public boolean a(float x, float y, int pointer, int button) {
        dragDelta = 0f;
        if (pointer == 0) {
            touchDown = true;
        }
        return false;
    }

    @Override
    public boolean a(com.badlogic.gdx.math.h initialPointer1, com.badlogic.gdx.math.h initialPointer2,
            com.badlogic.gdx.math.h pointer1, com.badlogic.gdx.math.h pointer2) {
        return false;
    }

    /**
     * Returns -1 when no item has the id.
     */
    public int indexOfItemById(int id) {
        for (PanoArea pa : items) {
            if (pa.getId() == id) {
                return items.indexOf(pa);
            }
        }
        return -1;
    }

    /**
     * Returns -2 when no visible node is hit. Otherwise it keeps the node whose centre lies
     * closest to the ray, not the one nearest in depth, and skips nodes behind the ray origin. If
     * the basin's faucet marker is hit as well, the faucet node's index wins, and that index may
     * be -1.
     */
    public int pickNode(int x, int y) {
        com.badlogic.gdx.math.a.b_2 ray = camera.a(x, y);
        int ids = -2;
        float dist2 = -1;
        for (PanoModel node : nodes) {
            if (node.isVisible()) {
                // cameraPos serves as scratch space here. Camera resets use sceneCenter, which was
                // copied from it at load.
                cameraPos = node.getBounds().a(new com.badlogic.gdx.math.i());
                cameraPos.a(node.f);
                float d1 = ray.b.f(cameraPos.a - ray.a.a, cameraPos.b - ray.a.b, cameraPos.c - ray.a.c);
                float cz = cameraPos.e(ray.a.a + ray.b.a * d1, ray.a.b + ray.b.b * d1, ray.a.c + ray.b.c * d1);
                if (d1 < 0 || dist2 >= 0 && cz > dist2) {
                    continue;
                }
                float radius = node.getRadius();
                if (cz <= radius * radius) {
                    ids = nodes.indexOf(node);
                    dist2 = cz;
                }
            }
        }
        if (ids > -1) {
            cameraPos = pickFaucet(x, y, findBasinNode(), ray);
            if (null != cameraPos) {
                return selectedNodeIndex;
            }
        }
        return ids;
    }

    /**
     * Disables the nodes with the tag and unlocks their items. Unlocked items draw the unselected
     * icon.
     */
    public void selectItem(String tag) {
        for (PanoModel p : nodes) {
            if (p.getTag().equalsIgnoreCase(tag)) {
                p.setEnabled(false);
            }
        }
        for (PanoArea pa : items) {
            if (pa.getTag().equalsIgnoreCase(tag)) {
                pa.setLocked(false);
            }
        }
    }

    public void setTouchEnabled(boolean flag) {
        touchEnabled = flag;
    }

    /**
     * Pinch. With nothing picked, the camera moves along its view direction. With an item picked,
     * the item moves in depth. Always returns true, and exceptions are ignored.
     */
    @Override
    public boolean b(float initialDistance, float distance) {
        touchActive = true;
        try {
            PanoArea item;
            if (pickedIndex < 0) {
                float pinchDistance = distance - initialDistance;
                // dragDelta holds the previous pinch distance, so each call applies only the
                // change. Example: start 200, then 260 and 300, gives steps of 60 and 40.
                float deltaDistance = pinchDistance - dragDelta;
                dragDelta = pinchDistance;
                float width = com.badlogic.gdx.e_2.b.a(), height = com.badlogic.gdx.e_2.b.b();
                com.badlogic.gdx.math.i bounds = camera.d.a();
                // On 1080x1920, a step of 54 pixels moves the camera 50 * (54 / 540) / 6, about
                // 0.83 units.
                float dx = zoomStep * (deltaDistance / (width > height ? height / 2f : width / 2f)) / 6f;
                bounds.b(panAxis.a(camera.e).c(dx));
                bounds.b(padding);
                com.badlogic.gdx.math.a.a_2 bound = new com.badlogic.gdx.math.a.a_2(sceneBounds.k(tmpVec).a().a(1f), sceneBounds.l(tmpVec).a().b(1f));
                // The camera moves only while its padded new position stays inside the derived
                // scene box.
                if (bound.n(bounds)) {
                    camera.b(panAxis.a(camera.e).c(dx));
                    zoomAccum += zoomStep * (deltaDistance / (width > height ? height / 2f : width / 2f));
                    camera.a();
                }
                PanoModel basin = findBasinNode();
                if (basin.getName() == null
                        || !basin.getName().toLowerCase().contains("basin") && !basin.getName().toLowerCase().contains("besin")
                        || faucetPart == null) {
                    return true;
                }
                hitPoint = new com.badlogic.gdx.math.i(getBasinBounds(basin).a());
                com.badlogic.gdx.math.i spos = camera.c(hitPoint.a());
                item = items.get(indexOfItemById(selectedItemId)).setScreenX(spos.a).setScreenY(spos.b);
            } else {
                PanoModel node = nodes.get(pickedIndex);
                float width = com.badlogic.gdx.e_2.b.a(), height = com.badlogic.gdx.e_2.b.b();
                // Uses the total change since the pinch began, not the last step. Example: 216
                // pixels on 1080x1920 gives 50 * (216 / 40 / 540) / 3, about 0.167.
                float dx = zoomStep * ((distance - initialDistance) / dragPixels / (width > height ? height / 2f : width / 2f)) / 3f;
                Matrix4 matrix = node.f.a();
                com.badlogic.gdx.math.i pos = matrix.b(new com.badlogic.gdx.math.i()).a();
                pos.b(0f, 0f, dx);
                matrix.a(pos);
                com.badlogic.gdx.math.a.a_2 bounds = node.a(tmpBounds);
                bounds.a(matrix);
                boolean viewBounds = camera.o.a(bounds.a(tmpVec));
                if (!sceneBounds.b(bounds) || !viewBounds) {
                    return true;
                }
                nodes.get(pickedIndex).f.a(pos);
                if (!nodes.get(pickedIndex).getName().toLowerCase().contains("basin") && !nodes.get(pickedIndex).getName().toLowerCase().contains("besin")
                        || faucetPart == null) {
                    return true;
                }
                hitPoint = new com.badlogic.gdx.math.i(getBasinBounds(nodes.get(pickedIndex)).a());
                com.badlogic.gdx.math.i spos = camera.c(hitPoint.a());
                item = items.get(indexOfItemById(selectedItemId)).setScreenX(spos.a).setScreenY(spos.b);
            }
            item.setDepth(hitPoint.c);
        } catch (Exception ex) {
        }
        return true;
    }

    /**
     * Tap. A miss (-2), -1 or index 0 clears the selection; index 0 is the scene root. Any other
     * hit selects that node and its item and enters dragging, which resets the camera. A node
     * without an item clears the selection again. sceneListener must be set first.
     */
    @Override
    public boolean b(float x, float y, int count, int button) {
        lastPickedIndex = pickedIndex;
        int ix = (int) x, iy = (int) y;
        try {
            hitIndex = pickNode(ix, iy);
            if (hitIndex == -2) {
                pickedIndex = hitIndex = -1;
                sceneListener.onSelectionCleared();
            } else if (0 == hitIndex || hitIndex < 0) {
                hitIndex = pickedIndex = -1;
                sceneListener.onSelectionCleared();
            } else {
                pickedIndex = hitIndex;
                PanoArea current = findItemForNode(nodes.get(pickedIndex));
                if (null != current) {
                    sceneListener.onItemSelected(current);
                    setDragging(true);
                } else {
                    sceneListener.onSelectionCleared();
                    setDragging(false);
                    pickedIndex = -1;
                }
                hitIndex = -1;
                return false;
            }
            setDragging(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Enables the nodes with the tag and locks their items, the reverse of selectItem.
     */
    public void selectItemByName(String tag) {
        for (PanoModel p : nodes) {
            if (p.getTag().equalsIgnoreCase(tag)) {
                p.setEnabled(true);
            }
        }
        for (PanoArea pa : items) {
            if (pa.getTag().equalsIgnoreCase(tag)) {
                pa.setLocked(true);
            }
        }
    }

    public void setRotationEnabled(boolean flag) {
        rotationEnabled = flag;
    }

    /**
     * When no pan or pinch happened during this touch, touchActive is cleared only after the
     * posted runnable's 500 ms sleep. Otherwise it is cleared at once. Auto-rotation stays paused
     * while it is set.
     */
    @Override
    public boolean c(float x, float y, int pointer, int button) {
        if (!touchActive) {
            com.badlogic.gdx.e_2.a.a(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500L);
                        touchActive = false;
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            touchActive = false;
        }
        return false;
    }

    @Override
    public void d() {
        // Replaces both cube-map shaders with new instances and initialises them.
        chromeMaterial = new CubemapShader(MaterialType.CHROME);
        chromeMaterial.init();
        glassMaterial = new CubemapShader(MaterialType.GLASS);
        glassMaterial.init();
    }

    public void highlightItem(String tag) {
        for (PanoArea pa : items) {
            pa.setHighlighted(pa.getTag().equalsIgnoreCase(tag));
        }
    }

    public void setDragMode(boolean flag) {
        isDragMode = flag;
    }

    /**
     * Items without a manager throw on unload; the empty catch lets the remaining items still be
     * released.
     */
    @Override
    public void e() {
        sceneBatch.c();
        if (null != textureLoader) {
            textureLoader.dispose();
        }
        for (PanoArea pa : items) {
            try {
                pa.getAssetManager().b(pa.getModelPath());
                pa.setAssetManager((com.badlogic.gdx.a.e) null);
            } catch (Exception ex) {

            }
        }
        materialBatch.end();
    }

    public void setIndicatorVisible(boolean flag) {
        indicatorVisible = flag;
    }

    /**
     * Each frame: clear, update the camera, finish loading once, then draw only while sceneReady
     * is set and loading is not.
     */
    @Override
    public void e_() {
        com.badlogic.gdx.e_2.g.glViewport(0, 0, com.badlogic.gdx.e_2.b.a(), com.badlogic.gdx.e_2.b.b());
        com.badlogic.gdx.e_2.g.glClear((com.badlogic.gdx.e_2.b.e().h ? 32768 : 0) | 0x4100);
        com.badlogic.gdx.e_2.g.glClearColor(1f, 1f, 1f, 1f);
        com.badlogic.gdx.e_2.g.glEnable(3042);
        com.badlogic.gdx.e_2.g.glBlendFunc(770, 771);
        camera.a();
        // onSceneLoaded runs exactly once, on the first frame after the background task reports
        // done.
        if (loadTask.a() && !sceneReady) {
            System.out.println("Task Done");
            onSceneLoaded();
            sceneReady = true;
        }
        if (!loading && sceneReady) {
            materialBatch.begin(camera);
            if (autoRotate && !touchActive) {
                camera.a(com.badlogic.gdx.math.i.e, 0.1f);
                com.badlogic.gdx.math.i target = new com.badlogic.gdx.math.i();
                target.a(sceneBounds.a(tmpVec));
                target.b = sceneCenter.b;
                if (camera.d.a != target.a || camera.d.b != target.b || camera.d.c != target.c) {
                    camera.d.b(target, 0.001f);
                }
            }
            // Case 1 swaps the previous faucet marker item for a fresh one and then drops to 0.
            // Case 2 removes the marker item and stays at 2; it does nothing once selectedItemId
            // is -1.
            switch (indicatorOp) {
                case 1:
                    if (selectedItemId > -1) {
                        for (PanoArea item : items) {
                            if (item.getId() == selectedItemId) {
                                // The break right after the removal is what keeps this for-each
                                // from throwing ConcurrentModificationException.
                                items.remove(item);
                                selectedItemId = -1;
                                break;
                            }
                        }
                    }
                    try {
                        appendSelectedItem();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 2:
                    if (selectedItemId > -1) {
                        for (PanoArea item : items) {
                            if (item.getId() == selectedItemId) {
                                items.remove(item);
                                selectedItemId = -1;
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            for (PanoModel node : nodes) {
                if (node.isEnabled() && node.isVisible()) {
                    materialBatch.setShader(glassMaterial);
                    materialBatch.render(node, environment, chromeMaterial, node.getName().toLowerCase());
                    node.updateScreenPosition(camera);
                    // The screen position goes to the first item with the node's tag.
                    int inx = indexOfItem(node.getTag());
                    if (inx > -1) {
                        items.get(inx).setScreenPosition(node.getScreenPosition());
                    }
                }
            }
            materialBatch.end();
            for (PanoArea pa : items) {
                try {
                    // Each item loads at most once (loaded flag), only after its manager reports
                    // done, and never again after a failure (failed flag).
                    if (!pa.isLoaded() && pa.getAssetManager() != null && pa.getAssetManager().a() && !pa.hasFailed()) {
                        loadPanoArea(pa);
                        pa.setLoaded(true);
                    }
                } catch (Exception ex) {
                    pa.setFailed(true);
                    ex.printStackTrace();
                }
            }
            spriteBatch.b();
            // Icons are drawn only while an item is selected. Items without their own node, such
            // as the attached faucet hung under the basin, are drawn only while faucetPart exists.
            if (touchEnabled && dragging) {
                for (PanoArea item : items) {
                    PanoModel node = findNodeById(item.getId());
                    if (null != node) {
                        if (node.isVisible()) {
                            if (!item.isLocked()) {
                                spriteBatch.a(item.getUnselectedIcon(), item.getScreenX(), item.getScreenY(), indicatorSize, indicatorSize);
                            } else {
                                spriteBatch.a(item.getSelectedIcon(), item.getScreenX(), item.getScreenY(), indicatorSize, indicatorSize);
                            }
                        }
                    } else if (null != faucetPart) {
                        if (!item.isLocked()) {
                            spriteBatch.a(item.getUnselectedIcon(), item.getScreenX(), item.getScreenY(), indicatorSize, indicatorSize);
                        } else {
                            spriteBatch.a(item.getSelectedIcon(), item.getScreenX(), item.getScreenY(), indicatorSize, indicatorSize);
                        }
                    }
                }
            }
            spriteBatch.d();
            // Runs after the icon batch ends, at the end of the frame.
            if (screenshotRequested) {
                captureScreenshot();
            }
        }
    }

    /**
     * Runs on the executor thread. The render loop does not touch nodes until sceneReady is set,
     * so clearing them here does not overlap with drawing. The texture loader built here is used
     * by onSceneLoaded.
     */
    public void loadScene() {
        System.out.println("Task start");
        nodes.clear();
        textureLoader = new ScaledTextureLoader(textureScale, productId);
    }

    /**
     * true returns the camera to the scene's start view and stops auto-rotation. false clears the
     * pick state. The listener's controls are shown only when not dragging. Keep the camera reset
     * in step with resetView.
     */
    public void setDragging(boolean flag) {
        dragging = flag;
        if (flag) {
            camera.e.a(new com.badlogic.gdx.math.i(0f, 0f, -1f));
            camera.f.a(0f, 1f, 0f);
            camera.d.f();
            camera.a = fov;
            camera.d.a(sceneCenter.a());
            camera.a(lookAt);
            camera.a();
            autoRotate = false;
        } else {
            hitIndex = -1;
            pickedIndex = -1;
            sceneListener.onSelectionCleared();
        }
        sceneListener.setControlsVisible(!flag);
    }

    @Override
    public void f_() {

    }

    /**
     * Parses the scene and reads its marker parts. A name containing "boundingbox" sets
     * sceneBounds, "position" sets the camera position and "lookat" sets the look-at point; when
     * several parts match, the last one wins. A missing marker leaves the default value in place.
     * On failure onLoadError fires, but onLoadFinished always follows.
     */
    public void onSceneLoaded() {
        System.out.println("After Task Done");
        try {
            am parser = new am();
            loadedScene = new com.badlogic.gdx.graphics.a.d.a_2(parser).a(com.badlogic.gdx.e_2.e.d(scenePath), textureLoader);
            sceneRoot = new PanoModel(loadedScene).setLabel("Scene").setTag("0").setName("Scene").setId(nextIndex++);
            // Collect the marker nodes of the scene
            for (int index = 0; index < loadedScene.b.b; index++) {
                com.badlogic.gdx.graphics.a.e.c part = loadedScene.b.a(index);
                com.badlogic.gdx.graphics.a.h.h drawable = new com.badlogic.gdx.graphics.a.h.h();
                com.badlogic.gdx.math.a.a_2 bounds = new com.badlogic.gdx.math.a.a_2();
                part.a(bounds);
                e_2 model = drawable.a(bounds.d(), bounds.e(), bounds.f(), 1,
                        new d_2(com.badlogic.gdx.graphics.a.a.b_2.a(com.badlogic.gdx.graphics.b_2.z)), 5L);
                model.b.a(0).d.a(bounds.a(), bounds.b(), bounds.c());
                if (part.a.contains(boundingBoxName)) {
                    for (com.badlogic.gdx.graphics.a.e.f nodePart : loadedScene.b.a(index).i) {
                        if (nodePart.b.b(com.badlogic.gdx.graphics.a.a.b_2.b)) {
                            nodePart.b.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.b, 0f, 0f, 0f, 0f));
                        }
                    }
                    sceneBounds = new com.badlogic.gdx.math.a.a_2();
                    sceneBounds = loadedScene.b.a(index).a(sceneBounds);
                    com.badlogic.gdx.math.i sMin0 = new com.badlogic.gdx.math.i(), sMax0 = new com.badlogic.gdx.math.i();
                } else if (part.a.contains(positionName)) {
                    cameraPos.a(part.d);
                } else if (part.a.contains(lookAtName)) {
                    lookAt.a(part.d);
                    lookAt.b(0f, -0.01f, 0f);
                }
            }
            cameraPos.e(lookAt);
            com.badlogic.gdx.graphics.a.c.c dirLight = new com.badlogic.gdx.graphics.a.c.c();
            dirLight.a(0.25f, 0.25f, 0.25f, lookAt);
            dirLight.b.a(com.badlogic.gdx.math.i.d, 45f);
            com.badlogic.gdx.math.i indicatorPosition = new com.badlogic.gdx.math.i();
            indicatorPosition.a(sceneBounds.a(tmpVec));
            indicatorPosition.b += sceneBounds.e() / 2f;
            indicatorTemplate.a(indicatorPosition);
            camera.d.a(cameraPos);
            camera.a(lookAt);
            camera.k = 0.1f;
            camera.l = 15000f;
            camera.a();
            // Camera resets in setDragging and resetView return here.
            sceneCenter = cameraPos.a();
            projMatrix = camera.h;
            // The scene root goes in first and gets id nextIndex before initIndicators runs. That
            // makes it node 0, which taps treat as background, and item ids follow its id.
            nodes.add(sceneRoot);
            initIndicators();
        } catch (Exception ex) {
            ex.printStackTrace();
            callback.onLoadError(ex.getMessage());
        }
        loading = false;
        callback.onLoadFinished();
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void deselectAll() {
        for (PanoArea pnm : items) {
            pnm.setHighlighted(false);
        }
    }

    /**
     * Reports isDragMode (set by setDragMode), not the dragging flag set by setDragging.
     */
    public boolean isDragging() {
        return isDragMode;
    }

    /**
     * Writes s1.png, s2.png and so on into screenshotDir, using the first name that does not exist
     * yet. If s1 and s2 exist, s3.png is written. The request flag is cleared first, so one
     * request saves exactly one file.
     */
    public void captureScreenshot() {
        int w = com.badlogic.gdx.e_2.b.a(), h = com.badlogic.gdx.e_2.b.b();
        int fileIndex = 1;
        byte[] pixels = z.a(0, 0, w, h, true);

        screenshotRequested = false;
        com.badlogic.gdx.graphics.j pixmap = new com.badlogic.gdx.graphics.j(com.badlogic.gdx.e_2.b.a(),
                com.badlogic.gdx.e_2.b.b(), com.badlogic.gdx.graphics.j.b_2.RGBA8888);
        BufferUtils.a(pixels, 0, pixmap.h(), pixels.length);
        // Write to the first free file name
        while (true) {
            com.badlogic.gdx.c.a_2 outFile = new com.badlogic.gdx.c.a_2(screenshotDir + "/s" + fileIndex++ + ".png");
            if (!outFile.e()) {
                k.a(outFile, pixmap);
                pixmap.c();
                callback.onScreenshotSaved(outFile.i());
                return;
            }
        }
    }

    /**
     * Same camera reset as setDragging(true), but it also clears the pick state and reports
     * onViewReset instead of changing the controls.
     */
    public void resetView() {
        camera.e.a(new com.badlogic.gdx.math.i(0f, 0f, -1f));
        camera.f.a(0f, 1f, 0f);
        camera.d.f();
        camera.a = fov;
        camera.d.a(sceneCenter.a());
        camera.a(lookAt);
        camera.a();
        autoRotate = false;
        hitIndex = -1;
        pickedIndex = -1;
        sceneListener.onViewReset();
    }

    /**
     * The scene root (tag "0") is reported with scenePath. Every other node needs an item with the
     * same id. An item counts as visible only when its node is both enabled and visible.
     */
    public ArrayList<VRArea3D> getAreas() {
        ArrayList<VRArea3D> areas = new ArrayList<>();
        for (PanoModel node : nodes) {
            if (node.getTag().equalsIgnoreCase("0")) {
                VRArea3D actual = new VRArea3D();
                actual.setId(node.getId()).setName(node.getLabel()).setVisible(true).setPath(scenePath).setTransform(node.f)
                        .setTag(node.getTag());
                areas.add(actual);
            } else {
                PanoArea item = findItemForNode(node);
                VRArea3D actual = new VRArea3D();
                actual.setId(item.getId()).setName(item.getName()).setVisible(node.isEnabled() && node.isVisible())
                        .setPath(item.getModelPath()).setTransform(node.f).setScale(item.getScale())
                        .setCode(item.getCode()).setTag(item.getTag());
                areas.add(actual);
            }
        }
        return areas;
    }

    @Override
    public void p_() {
        touchDown = false;
    }
}
