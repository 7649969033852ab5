/*
 * Shows a scene model with item models placed in it and lets touch gestures pick, move, turn and
 * zoom them, driven by libGDX. The constructor reorders the item list, create builds the GL
 * objects and submits loadScene to a background executor, and render polls that task and runs
 * onSceneLoaded once; that call loads the scene file, reads its bounds, camera and look-at marker
 * nodes, adds the scene root as node 0 and queues each item's model through its own AssetManager.
 * Later frames draw the enabled, pickable nodes, turn finished loads into nodes with loadPanoArea,
 * and draw 2D indicator sprites at the nodes' projected positions. Gestures go through pickNode,
 * pan and zoom, which move either the camera or the picked node within the scene bounds. Basin and
 * faucet items get extra handling: setupBasinParts sets a flag that render acts on to add or drop
 * a faucet marker item, which placeItem and getBasinBounds position.
 */
package teldenix.com.three_d;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.UBJsonReader;
import com.badlogic.gdx.utils.ScreenUtils;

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
 * libGDX calls the lifecycle methods, and the gesture methods through the GestureDetector added in
 * create, on its render thread; loadScene alone runs on the executor's worker thread. A node's
 * index value is its item's id and its tag is its item's name, which is how nodes and items find
 * each other.
 */
public class FixtureScene implements com.badlogic.gdx.ApplicationListener, com.badlogic.gdx.input.GestureDetector.GestureListener {
    private PanoModel sceneRoot;
    private SpriteBatch spriteBatch;
    private float dragDelta;
    private PanoViewListener sceneListener;
    private com.badlogic.gdx.graphics.g3d.environment.DirectionalLight fillLight;
    private int faucetNodeIndex;
    private boolean touchDown;
    private com.badlogic.gdx.graphics.g3d.decals.DecalBatch decalBatch;
    /**
     * A 1x1 decal with the selected-indicator image; onSceneLoaded moves it to the top centre of
     * the scene box.
     */
    private com.badlogic.gdx.graphics.g3d.decals.Decal indicatorTemplate;
    private ScaledTextureLoader textureLoader;
    private com.badlogic.gdx.graphics.g3d.environment.DirectionalLight darkLight;
    /**
     * Polled in render. When done, render calls onSceneLoaded once on the render thread, where GL
     * calls are allowed; isDone is also true if loadScene threw.
     */
    com.badlogic.gdx.utils.async.AsyncResult<Void> loadTask;
    Model loadedScene;
    private MaterialBatch materialBatch;
    private com.badlogic.gdx.graphics.g3d.Environment environment;
    private com.badlogic.gdx.graphics.PerspectiveCamera camera;
    private InputMultiplexer inputMultiplexer = new InputMultiplexer();
    /**
     * Shared id counter. onSceneLoaded takes the first value for the scene root, initIndicators
     * then numbers the items in list order, and appendSelectedItem takes one more for each marker
     * copy, so a copy never shares an id with the item it came from.
     */
    private int nextIndex = 0;
    /**
     * These three substrings are matched case-sensitively against top-level node ids in
     * onSceneLoaded to find the scene's bounds, camera position and look-at nodes.
     */
    private final String boundingBoxName = "boundingbox";
    private final String positionName = "position";
    private final String lookAtName = "lookat";
    /**
     * Material id written into the grafted faucet parts by placeItem.
     */
    private final String sceneChromeName = "scene_chrome";
    /**
     * Divisor that damps the pinch distance when zoom pushes a picked node.
     */
    private final int dragPixels = 40;
    /**
     * Added to a candidate camera position in zoom before the containment test, so the test point
     * lies 0.3 further along each axis than where the camera will go.
     */
    private final com.badlogic.gdx.math.Vector3 padding = new com.badlogic.gdx.math.Vector3(0.3f, 0.3f, 0.3f);
    /**
     * World box taken from the "boundingbox" node in onSceneLoaded; the camera dolly, node moves,
     * centerNode and fitNodeToView all keep things inside it.
     */
    private com.badlogic.gdx.math.collision.BoundingBox sceneBounds = new com.badlogic.gdx.math.collision.BoundingBox();
    /**
     * cameraPos holds the start position read from the "position" node until onSceneLoaded copies
     * it to sceneCenter; pickNode later reuses it as scratch. lookAt is the point the initial view
     * and every camera reset look at.
     */
    private com.badlogic.gdx.math.Vector3 cameraPos = new com.badlogic.gdx.math.Vector3(), lookAt = new com.badlogic.gdx.math.Vector3();
    /**
     * Drawable models. After a successful load index 0 is the scene root and each loaded item adds
     * one entry; pickedIndex, selectedNodeIndex and tap all hold indexes into this list.
     */
    private List<PanoModel> nodes = new ArrayList<>();
    /**
     * Items in display order after the constructor's faucet-first, basin-last reordering; render
     * may also add and remove a faucet marker copy here.
     */
    private List<PanoArea> items = new ArrayList<>();
    /**
     * Red line boxes built by loadPanoArea, one per item placed from a scene part.
     */
    private ArrayList<PanoModel> extraNodes = new ArrayList<>();
    private boolean ready = false;

    // Gesture state
    float rotationX = 0, rotationY = 0, rotationMax = 360;
    /**
     * pickedIndex is the nodes index of the item under edit, or -1 when gestures act on the
     * camera; lastPickedIndex keeps the value from before the latest tap.
     */
    int pickedIndex = -1, lastPickedIndex = -1;
    /**
     * When true, horizontal pan turns the picked node about its own Y axis.
     */
    boolean isDragMode = false;
    /**
     * Together with touchDown, lets pan move the picked node in screen x and y.
     */
    boolean rotationEnabled = true;
    boolean indicatorVisible = false;

    /**
     * Raw pickNode result during tap; set back to -1 once the tap is handled.
     */
    private int hitIndex = -1;
    /**
     * zoomStep scales pinch pixels to world units in zoom; zoomAccum sums the camera dolly steps
     * taken.
     */
    private float zoomStep = 50f, zoomAccum = 0f, panAccum = 0f;
    private com.badlogic.gdx.math.Vector3 panAxis = new com.badlogic.gdx.math.Vector3();
    /**
     * Scratch box shared by centerNode and zoom; each use overwrites it.
     */
    private com.badlogic.gdx.math.collision.BoundingBox tmpBounds = new com.badlogic.gdx.math.collision.BoundingBox();
    private PanoViewListener unusedListenerPlaceholder;
    /**
     * Set through setScreenshotRequested; render captures one frame and captureScreenshot clears
     * it.
     */
    private boolean screenshotRequested = false;
    /**
     * When false, render draws no indicator sprites.
     */
    private boolean touchEnabled = true;
    /**
     * render draws nothing while this is true; onSceneLoaded sets it false.
     */
    private boolean loading = false;
    /**
     * faucetPart is the faucet child found in the last basin model by setupBasinParts, or null;
     * gestures and indicator drawing touch the faucet marker only while it is set. lastFaucet is
     * the scene part that findPart matched for a faucet item.
     */
    private com.badlogic.gdx.graphics.g3d.model.Node faucetPart = null;
    private com.badlogic.gdx.graphics.g3d.model.Node lastFaucet = null;
    /**
     * nodes index of the node loaded for a faucet item, or -1; setupBasinParts and
     * appendSelectedItem use it to hide or show that node.
     */
    private int selectedNodeIndex = -1;
    private int indicatorOp = 0; // 1: refresh the faucet marker item, 2: remove it
    /**
     * Id of the faucet marker copy in items, or -1. render removes it before appending a fresh
     * copy, and pan, zoom and placeItem update its screen offset.
     */
    private int selectedItemId = -1;
    /**
     * Set by setDragging: true after tap picks an item, which resets the camera, blocks camera
     * orbiting in pan and lets render draw the indicator sprites.
     */
    private boolean dragging = false;
    private com.badlogic.gdx.math.Vector3 tmpVec = new com.badlogic.gdx.math.Vector3();
    /**
     * World position of the faucet marker from getBasinBounds; its z is written as the marker
     * item's depth.
     */
    com.badlogic.gdx.math.Vector3 hitPoint = new com.badlogic.gdx.math.Vector3();
    /**
     * Camera start position copied from cameraPos in onSceneLoaded; camera resets return here and
     * auto-rotation eases the camera toward its height.
     */
    private com.badlogic.gdx.math.Vector3 sceneCenter = new com.badlogic.gdx.math.Vector3();
    private Matrix4 projMatrix = new Matrix4();
    /**
     * When true, findPart skips setupBasinParts, so a basin item leaves faucetPart and the faucet
     * marker as they are.
     */
    private boolean containsCounter = false;
    private com.badlogic.gdx.graphics.Color lightColor = new com.badlogic.gdx.graphics.Color(0.8f, 0.8f, 0.8f, 1);
    private com.badlogic.gdx.graphics.Color darkColor = new com.badlogic.gdx.graphics.Color(0.25f, 0.25f, 0.25f, 1);
    private com.badlogic.gdx.graphics.Color fillLightColor = new com.badlogic.gdx.graphics.Color(0.25f, 0.25f, 0.25f, 1);
    private float fov = 50f;
    private float maxZoom = 50f;
    /**
     * Passed with sceneId to ScaledTextureLoader when loadScene builds the texture provider for
     * the scene model.
     */
    private float textureScale = 0f;
    private String aluminiumTexture = "aluminium_brushed_metal_texture.jpg";
    private String steelTexture = "steel_updated.jpg";
    private Texture aluminiumTextureImage;
    /**
     * render turns the camera while this is set and no gesture is active; setDragging(true) and
     * resetView clear it.
     */
    private boolean autoRotate = false;
    /**
     * Set by pan and zoom and cleared via panStop; render skips auto-rotation while it is true.
     */
    private boolean touchActive = false;
    /**
     * Built here, initialised in create, rebuilt in resume and disposed in dispose.
     */
    private CubemapShader chromeShader = new CubemapShader(MaterialType.CHROME);
    private CubemapShader glassShader = new CubemapShader(MaterialType.GLASS);
    /**
     * Background executor for loadScene, allowing up to 10 concurrent tasks.
     */
    com.badlogic.gdx.utils.async.AsyncExecutor loadExecutor = new com.badlogic.gdx.utils.async.AsyncExecutor(10);
    private boolean sceneReady = false;
    /**
     * Screen position of the faucet marker, refreshed each time pickFaucet locates the marker.
     */
    com.badlogic.gdx.math.Vector3 faucetScreenPoint = new com.badlogic.gdx.math.Vector3();
    /**
     * Told when loading starts, fails and finishes, and given the path of each saved screenshot.
     */
    private PlaybackListener callback;
    private String scenePath;
    private String sceneId;
    private String screenshotDir;
    private int indicatorSize;
    private String productName;

    /**
     * Stores the callbacks and settings and reorders the passed list itself: the first item whose
     * description contains "faucet" is replaced by a locked copy at the front, then the first
     * containing "basin" or "besin" by a locked copy at the end. Example: [basin, faucet, shower]
     * becomes [faucet, basin, shower], then [faucet, shower, basin]. onLoadStarted fires before
     * any of this, and a null description throws.
     */
    public FixtureScene(String sceneId, String scenePath, List<PanoArea> items, PlaybackListener listener, String screenshots, int indicatorSize, float scale, String name) {
        callback = listener;
        callback.onLoadStarted();
        this.scenePath = scenePath;
        this.sceneId = sceneId;
        screenshotDir = screenshots;
        this.indicatorSize = indicatorSize;
        this.productName = name;
        PanoArea faucet = null;
        int fpos = 0;
        for (PanoArea item : items) {
            // A description holding both words, such as "basin faucet", is taken as the faucet
            // here and is then found again by the basin search below, which moves its copy to the
            // end.
            if (item.getDescription().toLowerCase().contains("faucet")) {
                faucet = PanoArea.copyOf(item);
                fpos = items.indexOf(item);
                break;
            }
        }
        if (null != faucet) {
            faucet.setLocked(true);
            items.remove(fpos);
            items.add(0, faucet);
        }

        PanoArea basin = null;
        int inpos = 0;
        for (PanoArea item : items) {
            if (item.getDescription().toLowerCase().contains("basin") || item.getDescription().toLowerCase().contains("besin")) {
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
        // this.items is a new list holding the same element objects, so later adds and removes
        // here leave the caller's list alone while changes to the items themselves are shared.
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.textureScale = scale;
    }

    /**
     * Looks in sceneRoot's parts, not in the passed scene, for a part whose name equals the item
     * name ignoring case. A basin item triggers setupBasinParts on its own scene while containsCounter is
     * false. A faucet item records the part in lastFaucet. Returns null when nothing matches;
     * loadPanoArea then throws, and the render loop marks the item failed.
     */
    private com.badlogic.gdx.graphics.g3d.model.Node findPart(PanoArea data, Model scene) {
        for (com.badlogic.gdx.graphics.g3d.model.Node part : sceneRoot.nodes) {
            if (part.id.toLowerCase().equalsIgnoreCase(data.getDescription().toLowerCase())) {
                if ((data.getDescription().toLowerCase().contains("basin") || data.getDescription().toLowerCase().contains("besin")) && !containsCounter) {
                    setupBasinParts(scene);
                }
                if (data.getDescription().toLowerCase().contains("faucet")) {
                    lastFaucet = part;
                }
                return part;
            }
        }
        return null;
    }

    /**
     * Rewrites the lighting attributes of one material according to type, which is a lower-cased
     * description or "" from placeItem. Each step replaces only an attribute the material already
     * has; the one addition is the diffuse texture in the chrome basin branch. The faucet and
     * shower tests need the whole type to equal the word, while the basin test only needs it to
     * contain the word. From loadPanoArea only the basin and default branches are reached, because
     * faucet and shower descriptions take other paths there.
     */
    private void applyMaterial(Material material, String type, PanoModel node) {
        if (type.equalsIgnoreCase("faucet")) {
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse, darkColor));
            }
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular, 0f, 0f, 0f, 1f));
            }
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess, 6f));
            }
        } else if (type.equalsIgnoreCase("shower")) {
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient, 1f, 1f, 1f, 1f));
            }
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse, darkColor));
            }
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive, 1f, 1f, 1f, 1f));
            }
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular, 1f, 1f, 1f, 1f));
            }
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess, 6f));
            }
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Fog)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Fog, 0f, 0f, 0f, 1f));
            }
        } else if ((type.contains("basin") || type.contains("besin")) && material.id.toLowerCase().contains("chrome")) {
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient, 1f, 1f, 1f, 1f));
            }
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse)) {
                // The aluminium texture is loaded once, shared by every chrome basin material and
                // freed in dispose. TextureAttribute.Diffuse is a different attribute type from
                // ColorAttribute.Diffuse, so the diffuse colour stays alongside the new texture.
                if (null == aluminiumTextureImage) {
                    aluminiumTextureImage = new Texture(com.badlogic.gdx.Gdx.files.internal(aluminiumTexture));
                }
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse,
                        aluminiumTextureImage));
            }
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive, 0.45f, 0.45f, 0.45f, 1f));
            }
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Specular, 1f, 1f, 1f, 1f));
            }
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess, 5f));
            }
        } else {
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Ambient, lightColor));
            }
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse, lightColor));
            }
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Emissive, 0.45f, 0.45f, 0.45f, 1f));
            }
            if (material.has(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess)) {
                material.set(new com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute(com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute.Shininess, 5f));
            }
        }
    }

    /**
     * Searches the item's own model, not the scene, for a direct child of a root node whose id
     * contains "faucet"; with several matches the last one found is kept. A match asks render,
     * through indicatorOp 1, to rebuild the faucet marker item and hides the standalone faucet
     * node from picking and drawing. No match asks render, through indicatorOp 2, to drop the
     * marker and shows that node again.
     */
    private void setupBasinParts(Model scene) {
        faucetPart = null;
        for (com.badlogic.gdx.graphics.g3d.model.Node rootNode : scene.nodes) {
            for (int childIndex = 0; childIndex < rootNode.getChildCount(); childIndex++) {
                com.badlogic.gdx.graphics.g3d.model.Node part = rootNode.getChild(childIndex);
                if (part.id.toLowerCase().contains("faucet")) {
                    faucetPart = part;
                    faucetNodeIndex = childIndex;
                    indicatorOp = 1;
                    if (selectedNodeIndex > -1) {
                        nodes.get(selectedNodeIndex).setPickable(false);
                    }
                }
            }
        }
        if (null == faucetPart) {
            indicatorOp = 2;
            if (selectedNodeIndex > -1) {
                nodes.get(selectedNodeIndex).setPickable(true);
            }
        }
    }

    /**
     * Turns a finished item load into a node. The selected faucet marker copy, when a basin faucet
     * part exists, is grafted into the basin by placeItem and adds no node. Any other item is put
     * at the translation of the scene part with the same name, turned to its wall, scaled, kept
     * inside the scene bounds, and either added to nodes or swapped in for the node with the same
     * id. Clearing the item's asset manager at the end stops render from loading it again until
     * setItemImage gives it a new one.
     */
    private void loadPanoArea(PanoArea pano) {
        // render calls this only after update reported the load complete, so finishLoading
        // normally returns at once.
        pano.getAssetManager().finishLoading();
        int nodeIndex = findNodeIndex(pano.getId());
        Model scene = pano.getAssetManager().get(pano.getTitle(), Model.class);
        com.badlogic.gdx.graphics.g3d.utils.ModelBuilder mbuilder = new com.badlogic.gdx.graphics.g3d.utils.ModelBuilder();
        PanoModel node = new PanoModel(scene);
        if (pano.getDescription().toLowerCase().contains("faucet") && null != faucetPart && pano.isSelected()) {
            node.calculateTransforms();
            node.setTag(pano.getName());
            node.setName(pano.getDescription());
            node.setIndex(pano.getId());
            placeItem(node, pano);
            pano.setAssetManager(null);
        } else {
            com.badlogic.gdx.graphics.g3d.model.Node target = findPart(pano, scene);
            // center is the part's own local translation; transforms of the part's parents are not
            // applied.
            com.badlogic.gdx.math.Vector3 center = target.translation;
            com.badlogic.gdx.math.Vector3 offset = new com.badlogic.gdx.math.Vector3();
            com.badlogic.gdx.math.Quaternion rotation = new com.badlogic.gdx.math.Quaternion();
            com.badlogic.gdx.math.collision.BoundingBox targetBounds = new com.badlogic.gdx.math.collision.BoundingBox();
            node.transform.setTranslation(center);
            // offset, rotation and targetBounds are taken before the wall turn and scale.
            // targetBounds is in model space, because ModelInstance bounds are built from node
            // transforms and ignore the instance transform.
            node.transform.getTranslation(offset);
            node.transform.getRotation(rotation);
            node.calculateBoundingBox(targetBounds);
            node.setTag(pano.getName());
            node.setIndex(pano.getId());
            node.setName(pano.getDescription());
            com.badlogic.gdx.math.Vector3 imageBounds = new com.badlogic.gdx.math.Vector3(center);
            // camera.project turns the world point into screen pixels with the origin at the
            // bottom left and z as depth in 0 to 1, the space SpriteBatch draws in, so the item's
            // indicator starts at the part's position.
            camera.project(imageBounds);
            pano.setOffsetX(imageBounds.x).setOffsetY(imageBounds.y).setDepth(imageBounds.z);
            if (pano.getDescription().toLowerCase().contains("faucet")) {
                for (Material mat : node.materials) {

                }
            } else if (pano.getDescription().toLowerCase().contains("shower")) {
                for (Material mat : node.materials) {

                }
                new Material().set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Reflection, 1.0f, 1.0f, 1.0f, 1.0f));
            } else {
                for (Material mat : node.materials) {
                    applyMaterial(mat, pano.getDescription().toLowerCase(), node);
                }
                Material indicator = new Material();
                indicator.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Reflection, 0.5f, 0.5f, 0.5f, 1.0f));
                node.materials.add(indicator);
            }
            // Turn the model to face the wall it is mounted on
            float angle = target.id.contains("left") ? 90f : target.id.contains("right") ? -90f : 0f;
            // The id test is case-sensitive: a part "shelf_left" turns 90 degrees, "Shelf_Left"
            // does not turn.
            node.transform.rotate(com.badlogic.gdx.math.Vector3.Y, angle);
            // Replace an existing model for this item, keeping its transform
            if (nodeIndex > -1) {
                // The old node's whole transform replaces the part position and wall turn just
                // applied, and its pickable state carries over, so a faucet node hidden by
                // setupBasinParts stays hidden after a model change.
                PanoModel old = nodes.get(nodeIndex);
                Matrix4 oldTransform = old.transform.cpy();
                node.transform.set(oldTransform);
                node.setPickable(old.isPickable());
                nodes.set(nodeIndex, node);
            } else {
                // Scale is applied last, in the node's own axes after the turn, about its own
                // origin. Faucet nodes are not scaled here; placeItem scales the grafted faucet
                // instead.
                if (!node.getName().toLowerCase().contains("faucet")) {
                    node.transform.scale(pano.getScale(), pano.getScale(), pano.getScale());
                }
                nodes.add(node);
            }
            // fitNodeToView shifts the node when whole faces of its box lie outside the scene,
            // then centerNode pulls it fully inside with a 10 percent margin.
            fitNodeToView(node);
            centerNode(nodes.indexOf(node));
            // Remembers the faucet node's position in nodes so a later basin can hide it and copy
            // its item as the marker.
            if (pano.getDescription().toLowerCase().contains("faucet")) {
                selectedNodeIndex = nodes.indexOf(node);
            }
            pano.setAssetManager(null);
            // A red line box the size of the part's model-space bounds. The last transform call
            // copies node.transform, so the box follows the placed item.
            Model boxModel = mbuilder.createBox(targetBounds.getWidth(), targetBounds.getHeight(), targetBounds.getDepth(), GL20.GL_LINES,
                    new Material(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.createDiffuse(com.badlogic.gdx.graphics.Color.RED)), Usage.Position | Usage.ColorPacked);
            boxModel.nodes.get(0).translation.set(targetBounds.getCenterX(), targetBounds.getCenterY(), targetBounds.getCenterZ());
            PanoModel mdl = new PanoModel(boxModel);
            mdl.transform.setToRotation(com.badlogic.gdx.math.Vector3.Y, rotation.getYaw());
            mdl.transform.translate(offset.x, offset.y, offset.z);
            mdl.transform.set(node.transform);
            mdl.calculateTransforms();
            extraNodes.add(mdl);
        }
    }

    /**
     * Items and nodes share ids through setIndex. For the scene root the result is null, because
     * the root takes its id before initIndicators numbers the items.
     */
    private PanoArea findItemForNode(PanoModel node) {
        for (PanoArea item : items) {
            if (item.getId() == node.getIndex()) {
                return item;
            }
        }
        return null;
    }

    /**
     * For a few item codes, puts a bundled image next to the model file when it is not there yet.
     * The folder comes from the model path. For example, "/a/b/m.g3db" gives
     * "/a/b/Green_map_wc.png". Code 307 first prefixes libGDX's external root when the path does
     * not start with it, and copies "data/283/test.jpg". A model path without "/" makes
     * substring throw. Copy failures are only printed.
     */
    private void ensureTextureFile(PanoArea area) {
        if (area.getImagePath().equalsIgnoreCase("428")) {
            File test = new File(area.getTitle().substring(0, area.getTitle().lastIndexOf("/")) + File.separator + "Green_map_wc.png");
            if (test.exists()) {
                return;
            } else {
                try {
                    // createNewFile makes an empty file that copyTo then overwrites with the
                    // bundled image.
                    test.createNewFile();
                    com.badlogic.gdx.Gdx.files.internal("data/428/Green_map_wc.png").copyTo(new com.badlogic.gdx.files.FileHandle(test));
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (area.getImagePath().equalsIgnoreCase("429")) {
            File test = new File(area.getTitle().substring(0, area.getTitle().lastIndexOf("/")) + File.separator + "Green_map.png");
            if (test.exists()) {
                return;
            } else {
                try {
                    test.createNewFile();
                    com.badlogic.gdx.Gdx.files.internal("data/429/Green_map.png").copyTo(new com.badlogic.gdx.files.FileHandle(test));
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (area.getImagePath().equalsIgnoreCase("589")) {
            File test = new File(area.getTitle().substring(0, area.getTitle().lastIndexOf("/")) + File.separator + "S. Gold-92522.png");
            if (test.exists()) {
                return;
            } else {
                try {
                    test.createNewFile();
                    com.badlogic.gdx.Gdx.files.internal("data/589/S. Gold-92522.png").copyTo(new com.badlogic.gdx.files.FileHandle(test));
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (area.getImagePath().equalsIgnoreCase("307")) {
            String imagePath = area.getTitle();
            if (!imagePath.startsWith(com.badlogic.gdx.Gdx.files.getExternalStoragePath())) {
                imagePath = com.badlogic.gdx.Gdx.files.getExternalStoragePath() + imagePath;
            }
            File test = new File(imagePath.substring(0, imagePath.lastIndexOf("/")) + File.separator + "test.jpg");
            if (test.exists()) {
                return;
            } else {
                try {
                    test.createNewFile();
                    com.badlogic.gdx.Gdx.files.internal("data/283/test.jpg").copyTo(new com.badlogic.gdx.files.FileHandle(test));
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves one node so its world bounds fall inside sceneBounds. Per axis, an overshoot past the
     * minimum or maximum becomes an offset of 1.1 times the gap, and the maximum side is checked
     * second, so it wins when both sides stick out. Example: scene min.x 0 and node min.x -2 give
     * offset.x 2.2, leaving node min.x at 0.2. A node already inside keeps its position.
     */
    private void centerNode(int index) {
        com.badlogic.gdx.math.collision.BoundingBox bounds = nodes.get(index).calculateBoundingBox(tmpBounds);
        bounds.mul(nodes.get(index).transform);
        com.badlogic.gdx.math.Vector3 offset = new com.badlogic.gdx.math.Vector3(com.badlogic.gdx.math.Vector3.Zero);
        com.badlogic.gdx.math.Vector3 sceneMin = sceneBounds.getMin(new com.badlogic.gdx.math.Vector3()), sceneMax = sceneBounds.getMax(new com.badlogic.gdx.math.Vector3());
        com.badlogic.gdx.math.Vector3 nodeMin = bounds.getMin(new com.badlogic.gdx.math.Vector3()), nodeMax = bounds.getMax(new com.badlogic.gdx.math.Vector3());
        if (!sceneBounds.contains(bounds)) {
            if (sceneMin.x > nodeMin.x) {
                offset.x = (sceneMin.x - nodeMin.x) * 1.1f;
            }
            if (sceneMin.y > nodeMin.y) {
                offset.y = (sceneMin.y - nodeMin.y) * 1.1f;
            }
            if (sceneMin.z > nodeMin.z) {
                offset.z = (sceneMin.z - nodeMin.z) * 1.1f;
            }
            if (sceneMax.x < nodeMax.x) {
                offset.x = (sceneMax.x - nodeMax.x) * 1.1f;
            }
            if (sceneMax.y < nodeMax.y) {
                offset.y = (sceneMax.y - nodeMax.y) * 1.1f;
            }
            if (sceneMax.z < nodeMax.z) {
                offset.z = (sceneMax.z - nodeMax.z) * 1.1f;
            }
        }
        com.badlogic.gdx.math.Vector3 initialPos = new com.badlogic.gdx.math.Vector3(nodes.get(index).transform.getTranslation(tmpVec).cpy());
        initialPos.add(offset);
        nodes.get(index).transform.setTranslation(initialPos);
    }

    private int findNodeIndex(int item) {
        for (PanoModel node : nodes) {
            if (node.getIndex() == item) {
                return nodes.indexOf(node);
            }
        }
        return -1;
    }

    /**
     * Called from onSceneLoaded. Gives each item the next id and its own AssetManager that reads
     * from external storage, and queues the model load; the load then advances only when render
     * calls update. Items with no model path get no manager, so render never loads them. Each item
     * also gets its own pair of indicator textures, released in dispose.
     */
    private void initIndicators() {
        for (PanoArea pa : items) {
            pa.setId(nextIndex++);
            pa.setAssetManager(new com.badlogic.gdx.assets.AssetManager(new com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver()));
            if (null != pa.getTitle() && !pa.getTitle().isEmpty()) {
                // Must run before the external root is stripped below, because it needs the full
                // path to find the model folder.
                ensureTextureFile(pa);
                // Example: "<external files>/.1001/a.g3db" becomes ".1001/a.g3db", relative to
                // libGDX's external root, the app's external files folder.
                pa.setTitle(pa.getTitle().replaceFirst(com.badlogic.gdx.Gdx.files.getExternalStoragePath(), ""));
                pa.getAssetManager().load(pa.getTitle(), Model.class);
            } else {
                pa.setAssetManager(null);
            }
            pa.setTexture(new Texture("indicator_selected.png"));
            pa.setThumbnailTexture(new Texture("indicator_unselected.png"));
        }
    }

    /**
     * Run from render when indicatorOp is 1. Copies the item behind the faucet node, hides that
     * node and queues the copy's model as a selected item with a fresh id, so that loadPanoArea
     * later grafts it into the basin. indicatorOp goes back to 0 only when a faucet node exists;
     * otherwise it stays 1 and render repeats this every frame.
     */
    private void appendSelectedItem() {
        PanoArea nitem = null;
        if (selectedNodeIndex > -1) {
            nitem = PanoArea.copyOf(findItemForNode(nodes.get(selectedNodeIndex)));
            nodes.get(selectedNodeIndex).setPickable(false);
            indicatorOp = 0;
        }
        if (null != nitem) {
            nitem.setId(nextIndex++);
            selectedItemId = nitem.getId();
            nitem.setSelected(true);
            nitem.setAssetManager(new com.badlogic.gdx.assets.AssetManager(new com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver()));
            if (null != nitem.getTitle() && !nitem.getTitle().isEmpty()) {
                nitem.setTitle(nitem.getTitle().replaceFirst(com.badlogic.gdx.Gdx.files.getExternalStoragePath(), ""));
                nitem.getAssetManager().load(nitem.getTitle(), Model.class);
            } else {
                nitem.setAssetManager(null);
            }
            nitem.setTexture(new Texture("indicator_selected.png"));
            nitem.setThumbnailTexture(new Texture("indicator_unselected.png"));
            items.add(nitem);
        }
    }

    /**
     * Returns the first node whose name contains "basin" or "besin", or null; the scene root is
     * named "Scene" and never matches.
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
     * First item whose name equals the tag ignoring case. render uses it to pass each node's
     * screen position to its item, since a node's tag is its item's name.
     */
    public int indexOfItem(String tag) {
        for (PanoArea pa : items) {
            if (pa.getName().equalsIgnoreCase(tag)) {
                return items.indexOf(pa);
            }
        }
        return -1;
    }

    /**
     * Tests whether the pick ray hits the faucet marker that placeItem hung under the basin. For
     * each top-level part with a "faucet_basin" or "basin_faucet" child it builds a box the size
     * of that child's first child, moves it to line up with that node's bounds, takes the box
     * centre as a world point and stores its screen position in faucetScreenPoint. Returns that
     * world centre on a hit, and null on a miss or any exception.
     */
    public com.badlogic.gdx.math.Vector3 pickFaucet(int x, int y, PanoModel target, com.badlogic.gdx.math.collision.Ray ray) {
        try {
            com.badlogic.gdx.math.Vector3 center = new com.badlogic.gdx.math.Vector3();
            com.badlogic.gdx.math.Vector3 measurementCenter = new com.badlogic.gdx.math.Vector3();
            PanoModel nmdl = null;
            for (int partIndex = 0; partIndex < target.nodes.size; partIndex++) {
                com.badlogic.gdx.graphics.g3d.model.Node part = target.nodes.get(partIndex);
                com.badlogic.gdx.graphics.g3d.model.Node child = null;
                for (int childIndex = 0; childIndex < part.getChildCount(); childIndex++) {
                    com.badlogic.gdx.graphics.g3d.model.Node candidate = part.getChild(childIndex);
                    if (candidate.id.equalsIgnoreCase("faucet_basin") || candidate.id.equalsIgnoreCase("basin_faucet")) {
                        child = candidate;
                        break;
                    }
                }
                // Parts without a faucet child are skipped. If no part has one, nmdl stays null,
                // the radius is 0 and only a ray passing exactly through the origin counts as a
                // hit.
                if (child == null) {
                    continue;
                }
                try {
                    // A faucet child with no children makes getChild throw, which returns null at
                    // once and ends the search.
                    com.badlogic.gdx.graphics.g3d.model.Node faucetNode = child.getChild(0);
                    com.badlogic.gdx.math.collision.BoundingBox basinBounds = faucetNode.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox());
                    Model boxModel = new com.badlogic.gdx.graphics.g3d.utils.ModelBuilder()
                            .createBox(basinBounds.getWidth(), basinBounds.getHeight(), basinBounds.getDepth(), GL20.GL_LINES,
                                    new Material(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.createDiffuse(com.badlogic.gdx.graphics.Color.RED)), Usage.Position | Usage.ColorPacked);
                    // Place the box component at the node's position
                    com.badlogic.gdx.math.Vector3 boxCenter = faucetNode.globalTransform.getTranslation(new com.badlogic.gdx.math.Vector3());
                    boxModel.nodes.get(0).translation.set(boxCenter);
                    PanoModel probe = new PanoModel(boxModel);
                    probe.transform.translate(boxCenter.x, boxCenter.y, boxCenter.z);
                    probe.transform.set(target.transform);
                    probe.calculateTransforms();

                    // Shift the box by the offset between its rendered bounds and the node bounds
                    com.badlogic.gdx.math.collision.BoundingBox renderedBounds = probe.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox());
                    float x1 = renderedBounds.getCenterX();
                    float y1 = renderedBounds.getCenterY();
                    float z1 = renderedBounds.getCenterZ();
                    float x2 = basinBounds.getCenterX();
                    float y2 = basinBounds.getCenterY();
                    float z2 = basinBounds.getCenterZ();
                    boxCenter.x += x2 - x1;
                    boxCenter.y += y2 - y1;
                    boxCenter.z += z2 - z1;
                    boxModel.nodes.get(0).translation.set(boxCenter);

                    nmdl = new PanoModel(boxModel);
                    nmdl.setName(boxModel.nodes.get(0).id);
                    // translate runs before set, so the final transform is the target's own; the
                    // offset lives in the box node's translation instead.
                    nmdl.transform.translate(boxCenter.x, boxCenter.y, boxCenter.z);
                    nmdl.transform.set(target.transform);
                    nmdl.calculateTransforms();

                    center = nmdl.getArea().getCenter(new com.badlogic.gdx.math.Vector3());
                    center.mul(nmdl.transform);
                    measurementCenter = center.cpy();
                    faucetScreenPoint = camera.project(center.cpy());
                    boxModel.dispose();
                } catch (Exception ex) {
                    return null;
                }
            }
            // Ray against the bounding sphere of the marker
            float along = ray.direction.dot(measurementCenter.x - ray.origin.x, measurementCenter.y - ray.origin.y, measurementCenter.z - ray.origin.z);
            // along is used as the distance along the ray to the point nearest the centre. distSq is
            // compared with radius squared, so it is a squared distance. A radius of 0.5 means a
            // hit when distSq is at most 0.25.
            float distSq = measurementCenter.dst2(ray.origin.x + ray.direction.x * along, ray.origin.y + ray.direction.y * along, ray.origin.z + ray.direction.z * along);
            float radius = 0;
            if (nmdl != null) {
                radius = nmdl.getRadius();
            }
            // Example: a ray from (0,0,0) along (0,0,-1) and a centre at (0.3,0,-5) give along 5,
            // nearest point (0,0,-5) and distSq 0.09, a hit for any radius of 0.3 or more.
            if (distSq <= radius * radius) {
                return center;
            }
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the world centre of the faucet marker on a basin model, using the same box placement
     * as pickFaucet without the ray test. The break ends only the inner loop, so a matching child
     * in a later top-level part replaces an earlier one. With no match faucetNode stays null and
     * the method throws, which the catch blocks in pan, zoom and the render loop absorb; a
     * matching child without children returns null.
     */
    public com.badlogic.gdx.math.Vector3 getBasinBounds(ModelInstance target) {
        com.badlogic.gdx.graphics.g3d.model.Node faucetNode = null;

        for (int partIndex = 0; partIndex < target.nodes.size; partIndex++) {
            com.badlogic.gdx.graphics.g3d.model.Node part = target.nodes.get(partIndex);
            for (int childIndex = 0; childIndex < part.getChildCount(); childIndex++) {
                com.badlogic.gdx.graphics.g3d.model.Node child = part.getChild(childIndex);
                if (child.id.equalsIgnoreCase("basin_faucet") || child.id.equalsIgnoreCase("faucet_basin")) {
                    try {
                        faucetNode = child.getChild(0);
                        break;
                    } catch (Exception ex) {
                        return null;
                    }
                }
            }
        }
        com.badlogic.gdx.math.collision.BoundingBox basinBounds = faucetNode.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox());
        Model boxModel = new com.badlogic.gdx.graphics.g3d.utils.ModelBuilder()
                .createBox(basinBounds.getWidth(), basinBounds.getHeight(), basinBounds.getDepth(), GL20.GL_LINES,
                        new Material(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.createDiffuse(com.badlogic.gdx.graphics.Color.RED)), Usage.Position | Usage.ColorPacked);
        // Place the box component at the node's position
        com.badlogic.gdx.math.Vector3 measurementCenter = faucetNode.globalTransform.getTranslation(new com.badlogic.gdx.math.Vector3());
        boxModel.nodes.get(0).translation.set(measurementCenter);
        PanoModel nmdl = new PanoModel(boxModel);
        nmdl.transform.translate(measurementCenter.x, measurementCenter.y, measurementCenter.z);
        nmdl.transform.set(target.transform);
        nmdl.calculateTransforms();

        // Shift the box by the offset between its rendered bounds and the node bounds
        com.badlogic.gdx.math.collision.BoundingBox renderedBounds = nmdl.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox());
        float x1 = renderedBounds.getCenterX();
        float y1 = renderedBounds.getCenterY();
        float z1 = renderedBounds.getCenterZ();
        float x2 = basinBounds.getCenterX();
        float y2 = basinBounds.getCenterY();
        float z2 = basinBounds.getCenterZ();
        measurementCenter.x += x2 - x1;
        measurementCenter.y += y2 - y1;
        measurementCenter.z += z2 - z1;
        boxModel.nodes.get(0).translation.set(measurementCenter);

        PanoModel placed = new PanoModel(boxModel);
        placed.setName(boxModel.nodes.get(0).id);
        placed.transform.translate(measurementCenter.x, measurementCenter.y, measurementCenter.z);
        placed.transform.set(target.transform);
        placed.calculateTransforms();

        com.badlogic.gdx.math.Vector3 min = placed.getArea().getCenter(new com.badlogic.gdx.math.Vector3());
        // Despite its name, min is the marker's centre in world space after the basin's transform.
        min.mul(placed.transform);
        camera.project(min.cpy());
        boxModel.dispose();
        return min;
    }

    public PanoModel findNodeById(int id) {
        for (PanoModel node : nodes) {
            if (node.getIndex() == id) {
                return node;
            }
        }
        return null;
    }

    /**
     * Builds the GL objects, lighting and camera, then starts the background load and routes touch
     * input here through a GestureDetector. The camera is made before the DecalBatch because its
     * CameraGroupStrategy takes the camera. Scene data is not ready when create returns; render
     * completes it once the task is done.
     */
    @Override
    public void create() {
        spriteBatch = new SpriteBatch();
        chromeShader.init();
        glassShader.init();
        materialBatch = new MaterialBatch();
        environment = new com.badlogic.gdx.graphics.g3d.Environment();
        environment.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.AmbientLight, 0.8f, 0.8f, 0.8f, 1f));
        // The special scene id builds both lights from fresh colours of the same 0.25 grey held in
        // the colour fields.
        if (!sceneId.equalsIgnoreCase("30107")) {
            darkLight = new com.badlogic.gdx.graphics.g3d.environment.DirectionalLight().set(darkColor, -1f, 1f, 1f);
            fillLight = new com.badlogic.gdx.graphics.g3d.environment.DirectionalLight().set(fillLightColor, 1f, -1f, -1f);
        } else {
            darkLight = new com.badlogic.gdx.graphics.g3d.environment.DirectionalLight()
                    .set(new com.badlogic.gdx.graphics.Color(0.25f, 0.25f, 0.25f, 1f), -1f, 1f, 1f);
            fillLight = new com.badlogic.gdx.graphics.g3d.environment.DirectionalLight()
                    .set(new com.badlogic.gdx.graphics.Color(0.25f, 0.25f, 0.25f, 1f), 1f, -1f, -1f);
        }
        environment.add(darkLight);
        environment.add(fillLight);
        camera = new com.badlogic.gdx.graphics.PerspectiveCamera(fov, com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight());
        decalBatch = new com.badlogic.gdx.graphics.g3d.decals.DecalBatch(new com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy(camera));
        indicatorTemplate = com.badlogic.gdx.graphics.g3d.decals.Decal.newDecal(1f, 1f,
                new com.badlogic.gdx.graphics.g2d.TextureRegion(new Texture(com.badlogic.gdx.Gdx.files.internal("indicator_selected.png"))));
        // Load the scene in the background
        loadTask = loadExecutor.submit(new com.badlogic.gdx.utils.async.AsyncTask<Void>() {
            @Override
            public Void call() {
                loadScene();
                return null;
            }
        });

        inputMultiplexer.addProcessor(new com.badlogic.gdx.input.GestureDetector(this));
        // setInputProcessor replaces any processor set earlier; here the multiplexer holds only
        // the gesture detector.
        com.badlogic.gdx.Gdx.input.setInputProcessor(inputMultiplexer);
    }

    /**
     * Keeps the projection matched to the new surface size; update(true) also recomputes the
     * frustum that pan and zoom test against.
     */
    @Override
    public void resize(int width, int height) {
        camera.viewportWidth = width;
        camera.viewportHeight = height;
        camera.update(true);
    }

    /**
     * Points every item with the tag at a new model and clears its loaded flag, so the render loop
     * loads it again. loadPanoArea then replaces the node with the same id and keeps that node's
     * transform. ensureTextureFile sees the new model path before the external root is stripped.
     */
    public void setItemImage(String tag, String img) {
        for (PanoArea pa : items) {
            if (pa.getName().equalsIgnoreCase(tag)) {
                if (null != pa.getAssetManager()) {
                    pa.getAssetManager().dispose();
                }
                pa.setAssetManager(new com.badlogic.gdx.assets.AssetManager(new com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver()));
                pa.setTitle(img);
                ensureTextureFile(pa);
                pa.setTitle(img.replaceFirst(com.badlogic.gdx.Gdx.files.getExternalStoragePath(), ""));
                pa.getAssetManager().load(pa.getTitle(), Model.class);
                pa.setEnabled(false);
            }
        }
    }

    /**
     * Tests the eight corners of the node's world box against sceneBounds. Corners 0, 1, 4 and 5
     * share the box's lowest y, corners 2, 3, 6 and 7 its highest y, and corners 4 to 7 its
     * highest x. If all bottom corners are outside the node moves up, if all top corners are
     * outside it moves down, and if all high-x corners are outside it moves along its own local Z
     * axis, each time by dx; both vertical moves can apply together and cancel.
     */
    public void fitNodeToView(PanoModel node) {
        com.badlogic.gdx.math.Vector3 smin = sceneBounds.min, smax = sceneBounds.max;
        com.badlogic.gdx.math.collision.BoundingBox nodeBounds = new com.badlogic.gdx.math.collision.BoundingBox(node.getArea());
        nodeBounds.mul(node.transform);
        com.badlogic.gdx.math.Vector3 nmin = nodeBounds.min, nmax = nodeBounds.max;

        boolean corner0Inside = sceneBounds.contains(nodeBounds.getCorner000(new com.badlogic.gdx.math.Vector3()));
        boolean corner1Inside = sceneBounds.contains(nodeBounds.getCorner001(new com.badlogic.gdx.math.Vector3()));
        boolean corner2Inside = sceneBounds.contains(nodeBounds.getCorner010(new com.badlogic.gdx.math.Vector3()));
        boolean corner3Inside = sceneBounds.contains(nodeBounds.getCorner011(new com.badlogic.gdx.math.Vector3()));
        boolean corner4Inside = sceneBounds.contains(nodeBounds.getCorner100(new com.badlogic.gdx.math.Vector3()));
        boolean corner5Inside = sceneBounds.contains(nodeBounds.getCorner101(new com.badlogic.gdx.math.Vector3()));
        boolean corner6Inside = sceneBounds.contains(nodeBounds.getCorner110(new com.badlogic.gdx.math.Vector3()));
        boolean corner7Inside = sceneBounds.contains(nodeBounds.getCorner111(new com.badlogic.gdx.math.Vector3()));

        boolean shiftUp = !(corner0Inside || corner1Inside || corner4Inside || corner5Inside);
        boolean shiftDown = !(corner2Inside || corner3Inside || corner6Inside || corner7Inside);
        boolean shiftAlongAxis = !(corner4Inside || corner5Inside || corner6Inside || corner7Inside);

        // Largest distance by which the node sticks out of the scene bounds
        float dx = Math.abs(Math.min(smax.x < nmax.x ? nmax.x - smax.x : 0, Math.min(smax.y < nmax.y ? nmax.y - smax.y : 0, Math.min(smax.z < nmax.z ? nmax.z - smax.z : 0, Math.min(smin.x > nmin.x ? nmin.x - smin.x : 0, Math.min(smin.y > nmin.y ? nmin.y - smin.y : 0, smin.z > nmin.z ? nmin.z - smin.z : 0))))));
        if (shiftAlongAxis) {
            // val[8], val[9] and val[10] are the matrix's third column, the node's local Z axis in
            // world space, normalised so the move is exactly dx.
            com.badlogic.gdx.math.Vector3 dir = new com.badlogic.gdx.math.Vector3(node.transform.val[8], node.transform.val[9], node.transform.val[10]).nor();
            dir.scl(dx);
            com.badlogic.gdx.math.Vector3 position = node.transform.getTranslation(new com.badlogic.gdx.math.Vector3()).cpy();
            position.add(dir);
            Matrix4 xfmMat = node.transform.cpy();
            xfmMat.setTranslation(position);
            nodeBounds.mul(xfmMat);
            node.transform.setTranslation(position);
            node.calculateTransforms();
        }
        if (shiftUp) {
            com.badlogic.gdx.math.Vector3 position = node.transform.getTranslation(new com.badlogic.gdx.math.Vector3());
            position.y += dx;
            node.transform.setTranslation(position);
            node.calculateTransforms();
        }
        if (shiftDown) {
            com.badlogic.gdx.math.Vector3 position = node.transform.getTranslation(new com.badlogic.gdx.math.Vector3());
            position.y -= dx;
            node.transform.setTranslation(position);
            node.calculateTransforms();
        }
    }

    /**
     * Grafts the faucet item's model into the basin: nodes under the basin's "basin_faucet" or
     * "faucet_basin" child are removed, the item's source model nodes are inserted there, and the
     * first one is positioned, given materials and scaled. The marker item's screen offset and
     * depth then come from getBasinBounds. With no basin node or no faucet child this throws, and
     * render marks the item's load as failed.
     */
    public void placeItem(PanoModel targetNode, PanoArea dataNode) {
        com.badlogic.gdx.math.collision.BoundingBox basinModelBounds = new com.badlogic.gdx.math.collision.BoundingBox();
        com.badlogic.gdx.math.collision.BoundingBox faucetBounds = new com.badlogic.gdx.math.collision.BoundingBox();
        PanoModel basinModel = findBasinNode();
        com.badlogic.gdx.graphics.g3d.model.Node faucetNode = null, basinNode = null;
        if (null != basinModel) {
            for (int partIndex = 0; partIndex < basinModel.nodes.size; partIndex++) {
                com.badlogic.gdx.graphics.g3d.model.Node part = basinModel.nodes.get(partIndex);
                for (int childIndex = 0; childIndex < part.getChildCount(); childIndex++) {
                    com.badlogic.gdx.graphics.g3d.model.Node child = part.getChild(childIndex);
                    if (child.id.equalsIgnoreCase("basin_faucet") || child.id.equalsIgnoreCase("faucet_basin")) {
                        // Children are removed from last to first so each removal leaves the
                        // indexes still to visit unchanged.
                        for (int grandChildIndex = child.getChildCount() - 1; grandChildIndex >= 0; grandChildIndex--) {
                            child.removeChild(child.getChild(grandChildIndex));
                        }
                        basinNode = child.getParent();
                        // faucetTransform is the child's own translation vector, not a copy.
                        com.badlogic.gdx.math.Vector3 faucetTransform = child.translation;
                        targetNode.calculateTransforms();
                        faucetBounds = child.calculateBoundingBox(faucetBounds);
                        // Hang the faucet model under the basin's faucet node
                        child.insertChildren(childIndex, targetNode.getSourceModel().nodes);
                        // With inheritTransform false the new node's global transform is its local
                        // transform alone, so the translation set next is used directly in basin
                        // model space, without the faucet child's parents.
                        child.getChild(0).inheritTransform = false;
                        child.getChild(0).translation.set(faucetTransform);
                        basinModel.calculateTransforms();
                        child.getChild(0).calculateBoundingBox(basinModelBounds);
                        faucetNode = child.getChild(0);
                    }
                }
            }
        }
        for (int index = 0; index < basinNode.getChildCount(); index++) {
            basinNode.removeChild(basinNode.getChild(index));
        }
        com.badlogic.gdx.math.collision.BoundingBox parentBounds = basinNode.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox());
        com.badlogic.gdx.math.collision.BoundingBox faucetNodeBounds = faucetNode.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox());
        // Centres the faucet node on the basin part's box, raises it by half the faucet height
        // measured at insertion, and moves it in z by half that depth minus the part's depth.
        // Example: part centre (0,1,0) with depth 0.4, faucet centre (0.1,0.5,0) with height 0.2
        // and depth 0.1 add (-0.1, 0.6, -0.35) to the translation.
        faucetNode.translation.set(faucetNode.translation.x + (parentBounds.getCenterX() - faucetNodeBounds.getCenterX()),
                faucetNode.translation.y + (parentBounds.getCenterY() - faucetNodeBounds.getCenterY() + basinModelBounds.getHeight() / 2f),
                faucetNode.translation.z + (parentBounds.getCenterZ() - faucetNodeBounds.getCenterZ() + basinModelBounds.getDepth() / 2f - parentBounds.getDepth()));

        // On the loadPanoArea path the description contains "faucet", so the grafted parts get
        // material id sceneChromeName.
        if (!dataNode.getDescription().toLowerCase().contains("shower") && !dataNode.getDescription().toLowerCase().contains("faucet")) {
            for (com.badlogic.gdx.graphics.g3d.model.NodePart nodePart : faucetNode.parts) {
                Material material = nodePart.material;
                applyMaterial(material, "", null);
                new Material().set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Reflection, 0.3f, 0.3f, 0.3f, 1f));
                nodePart.material.set(material);
            }
        } else {
            for (com.badlogic.gdx.graphics.g3d.model.NodePart nodePart : faucetNode.parts) {
                nodePart.material.id = sceneChromeName;
            }
        }
        try {
            // getNode searches the basin's node tree by id; the item's scale is applied here
            // rather than in loadPanoArea. A failure is printed and placement continues.
            basinModel.getNode(faucetNode.id).scale.set(dataNode.getScale(), dataNode.getScale(), dataNode.getScale());
            basinModel.calculateTransforms();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        hitPoint = new com.badlogic.gdx.math.Vector3(getBasinBounds(basinModel).cpy());
        com.badlogic.gdx.math.Vector3 portalPoint = camera.project(hitPoint.cpy());
        items.get(indexOfItemById(dataNode.getId())).setOffsetX(portalPoint.x).setOffsetY(portalPoint.y).setDepth(hitPoint.z);
    }

    public void setSceneListener(PanoViewListener listener) {
        sceneListener = listener;
    }

    public void setScreenshotRequested(boolean flag) {
        screenshotRequested = flag;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    /**
     * With an item picked, pan edits that node; otherwise it orbits the camera. Either way it ends
     * by moving the faucet marker's screen offset and depth, but only when a basin node and
     * faucetPart exist. Exceptions are printed, and every path returns false, so the
     * GestureDetector never treats the pan as handled.
     */
    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        touchActive = true;
        try {
            PanoArea item;
            float depth;
            if (pickedIndex > -1) {
                PanoModel node = nodes.get(pickedIndex);
                com.badlogic.gdx.math.collision.BoundingBox nodeBounds = node.calculateBoundingBox(new com.badlogic.gdx.math.collision.BoundingBox());
                if (null == node) {
                    return false;
                }
                if (isDragMode) {
                    // Example: on a 1080-pixel-wide screen, deltaX 27 turns the node by 25
                    // degrees.
                    float angle = deltaX / com.badlogic.gdx.Gdx.graphics.getWidth() * 1000f;
                    node.transform.cpy();
                    Matrix4 m = node.transform.cpy();
                    // Move the pivot to the bounds center
                    com.badlogic.gdx.math.Vector3 axisPos = m.getTranslation(new com.badlogic.gdx.math.Vector3());
                    com.badlogic.gdx.math.Vector3 dpos = nodeBounds.getCenter(new com.badlogic.gdx.math.Vector3()).cpy();
                    dpos.mul(m);
                    // Adding the difference makes axisPos the original world centre of the bounds.
                    // After the turn, the translation is pulled back by the centre's new offset
                    // from it, so the bounds centre stays where it was and the node turns about it
                    // instead of its origin.
                    axisPos.add(dpos.x - axisPos.x, dpos.y - axisPos.y, dpos.z - axisPos.z);
                    m.setTranslation(axisPos);

                    // Horizontal rotation
                    m.rotate(com.badlogic.gdx.math.Vector3.Y, angle);
                    axisPos = m.getTranslation(new com.badlogic.gdx.math.Vector3());
                    dpos = nodeBounds.getCenter(new com.badlogic.gdx.math.Vector3()).cpy();
                    dpos.mul(m);
                    axisPos.sub(dpos.x - axisPos.x, dpos.y - axisPos.y, dpos.z - axisPos.z);
                    m.setTranslation(axisPos);
                    node.transform.set(m);
                }
                // Screen y grows downward, hence -distanceY. Example: deltaX 108 on a
                // 1080-pixel-wide screen moves the node 3.5 units in world x. The move is dropped
                // unless the moved box stays inside the scene and its centre stays in view.
                if (rotationEnabled && touchDown) {
                    float distanceX = deltaX / com.badlogic.gdx.Gdx.graphics.getWidth() * 35f;
                    float distanceY = deltaY / com.badlogic.gdx.Gdx.graphics.getHeight() * 20f;

                    com.badlogic.gdx.math.Vector3 dpos = new com.badlogic.gdx.math.Vector3(node.transform.getTranslation(tmpVec).cpy());
                    dpos.add(distanceX, -distanceY, 0f);
                    Matrix4 matrix = node.transform.cpy();
                    matrix.setTranslation(dpos);
                    com.badlogic.gdx.math.collision.BoundingBox bounds1 = new com.badlogic.gdx.math.collision.BoundingBox(node.getArea());
                    bounds1.mul(matrix);
                    boolean viewBounds = camera.frustum.pointInFrustum(bounds1.getCenter(tmpVec));
                    if (sceneBounds.contains(bounds1) && viewBounds) {
                        node.transform.setTranslation(dpos);
                    }
                }
                // Read as (not basin and not besin) or no faucetPart: only a basin node with a
                // faucet marker goes on to the marker update.
                if (!node.getName().toLowerCase().contains("basin") && !node.getName().toLowerCase().contains("besin")
                        || faucetPart == null) {
                    return false;
                }
                hitPoint = new com.badlogic.gdx.math.Vector3(getBasinBounds(node).cpy());
                com.badlogic.gdx.math.Vector3 spos = camera.project(hitPoint.cpy());
                item = items.get(indexOfItemById(selectedItemId)).setOffsetX(spos.x).setOffsetY(spos.y);
                depth = hitPoint.z;
            } else {
                // While an item is selected for dragging, the camera does not orbit.
                if (dragging) {
                    return false;
                }
                // A full screen-width pan turns the camera 75 degrees. Only the larger of the two
                // components is applied, and equal components turn nothing; horizontal turns are
                // about world Y, vertical ones about up crossed with direction.
                float distanceX = deltaX / com.badlogic.gdx.Gdx.graphics.getWidth() * 75f;
                float distanceY = deltaY / com.badlogic.gdx.Gdx.graphics.getHeight() * 75f;
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    camera.rotate(com.badlogic.gdx.math.Vector3.Y, distanceX);
                } else if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    camera.rotate(new com.badlogic.gdx.math.Vector3(camera.up).crs(camera.direction).nor(), -distanceY);
                }
                camera.projection.getTranslation(tmpVec).add(padding);
                camera.update();
                PanoModel basinModel = findBasinNode();
                if (null == basinModel
                        || !basinModel.getName().toLowerCase().contains("basin") && !basinModel.getName().toLowerCase().contains("besin")
                        || faucetPart == null) {
                    return false;
                }
                com.badlogic.gdx.math.Vector3 center = getBasinBounds(basinModel);
                if (null == center) {
                    return false;
                }
                hitPoint = new com.badlogic.gdx.math.Vector3(center.cpy());
                com.badlogic.gdx.math.Vector3 spos = camera.project(hitPoint.cpy());
                item = items.get(indexOfItemById(selectedItemId)).setOffsetX(spos.x).setOffsetY(spos.y);
                depth = hitPoint.z;
            }
            // The marker's world z is stored as its depth, not the projected screen depth.
            item.setDepth(depth);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    /**
     * Resets the pinch baseline so a new pinch starts from zero. Only pointer 0 sets touchDown; pinchStop
     * clears it.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        dragDelta = 0f;
        if (pointer == 0) {
            touchDown = true;
        }
        return false;
    }

    @Override
    public boolean pinch(com.badlogic.gdx.math.Vector2 initialPointer1, com.badlogic.gdx.math.Vector2 initialPointer2,
            com.badlogic.gdx.math.Vector2 pointer1, com.badlogic.gdx.math.Vector2 pointer2) {
        return false;
    }

    /**
     * Position of the item with this id in items, or -1. Callers pass the result straight to
     * items.get, so -1 there throws and ends that call in its catch.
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
     * Treats each pickable node as a sphere of its radius around its world box centre and keeps
     * the hit whose centre lies nearest the pick ray, skipping centres behind the camera. Returns
     * -2 when nothing is hit. When something is hit and the ray also hits the faucet marker on the
     * basin, the faucet node's index is returned instead, which may be -1.
     */
    public int pickNode(int x, int y) {
        // getPickRay takes screen coordinates with y growing downward, as touch events give them.
        com.badlogic.gdx.math.collision.Ray ray = camera.getPickRay(x, y);
        int ids = -2;
        float dist2 = -1;
        for (PanoModel node : nodes) {
            if (node.isPickable()) {
                cameraPos = node.getArea().getCenter(new com.badlogic.gdx.math.Vector3());
                cameraPos.mul(node.transform);
                float along = ray.direction.dot(cameraPos.x - ray.origin.x, cameraPos.y - ray.origin.y, cameraPos.z - ray.origin.z);
                float distSq = cameraPos.dst2(ray.origin.x + ray.direction.x * along, ray.origin.y + ray.direction.y * along, ray.origin.z + ray.direction.z * along);
                // dist2 is the best squared distance from the ray so far, -1 before the first hit;
                // a node is skipped when its centre lies farther from the ray than that, not when
                // it lies farther from the camera.
                if (along < 0 || dist2 >= 0 && distSq > dist2) {
                    continue;
                }
                float radius = node.getRadius();
                if (distSq <= radius * radius) {
                    ids = nodes.indexOf(node);
                    dist2 = distSq;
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
     * Hides every node whose tag matches, since render draws only enabled nodes, and unlocks the
     * matching items, so their indicators use the thumbnail texture.
     */
    public void selectItem(String tag) {
        for (PanoModel p : nodes) {
            if (p.getTag().equalsIgnoreCase(tag)) {
                p.setEnabled(false);
            }
        }
        for (PanoArea pa : items) {
            if (pa.getName().equalsIgnoreCase(tag)) {
                pa.setLocked(false);
            }
        }
    }

    public void setTouchEnabled(boolean flag) {
        touchEnabled = flag;
    }

    /**
     * Without a pick the pinch dollies the camera along its view direction; with a pick it pushes
     * the node along world z. Either way the faucet marker is re-projected afterwards when a basin
     * and faucetPart exist. It returns true, so the gesture counts as handled, and any exception
     * is dropped without output.
     */
    @Override
    public boolean zoom(float initialDistance, float distance) {
        touchActive = true;
        try {
            PanoArea item;
            if (pickedIndex < 0) {
                // dragDelta holds the pinch change already applied, so each call moves only by the
                // change since the previous call; touchDown zeroes it when a new touch starts.
                float pinchDistance = distance - initialDistance;
                float deltaDistance = pinchDistance - dragDelta;
                dragDelta = pinchDistance;
                float width = com.badlogic.gdx.Gdx.graphics.getWidth(), height = com.badlogic.gdx.Gdx.graphics.getHeight();
                com.badlogic.gdx.math.Vector3 bounds = camera.position.cpy();
                // Pinch pixels are scaled by half the shorter screen side. Example: on 1080x1920 a
                // change of 54 pixels gives 50 times 0.1 divided by 6, about 0.83 units forward.
                float dx = zoomStep * (deltaDistance / (width > height ? height / 2f : width / 2f)) / 6f;
                bounds.add(panAxis.set(camera.direction).scl(dx));
                bounds.add(padding);
                // The allowed region is the scene box shrunk by 1 unit on every side; the move is
                // skipped, not clamped, when the padded position falls outside it.
                com.badlogic.gdx.math.collision.BoundingBox bound = new com.badlogic.gdx.math.collision.BoundingBox(sceneBounds.getMin(tmpVec).cpy().add(1f), sceneBounds.getMax(tmpVec).cpy().sub(1f));
                if (bound.contains(bounds)) {
                    camera.translate(panAxis.set(camera.direction).scl(dx));
                    zoomAccum += zoomStep * (deltaDistance / (width > height ? height / 2f : width / 2f));
                    camera.update();
                }
                // With no basin node, calling getName on null throws and the empty catch ends the
                // call.
                PanoModel basin = findBasinNode();
                if (basin.getName() == null
                        || !basin.getName().toLowerCase().contains("basin") && !basin.getName().toLowerCase().contains("besin")
                        || faucetPart == null) {
                    return true;
                }
                hitPoint = new com.badlogic.gdx.math.Vector3(getBasinBounds(basin).cpy());
                com.badlogic.gdx.math.Vector3 spos = camera.project(hitPoint.cpy());
                item = items.get(indexOfItemById(selectedItemId)).setOffsetX(spos.x).setOffsetY(spos.y);
            } else {
                PanoModel node = nodes.get(pickedIndex);
                float width = com.badlogic.gdx.Gdx.graphics.getWidth(), height = com.badlogic.gdx.Gdx.graphics.getHeight();
                // Uses the whole pinch change since the gesture began rather than the increment,
                // so each call adds a step sized by the total pinch so far. Example: 120 pixels on
                // 1080x1920 give 50 times (120/40/540) divided by 3, about 0.093 units.
                float dx = zoomStep * ((distance - initialDistance) / dragPixels / (width > height ? height / 2f : width / 2f)) / 3f;
                Matrix4 matrix = node.transform.cpy();
                com.badlogic.gdx.math.Vector3 pos = matrix.getTranslation(new com.badlogic.gdx.math.Vector3()).cpy();
                pos.add(0f, 0f, dx);
                matrix.setTranslation(pos);
                com.badlogic.gdx.math.collision.BoundingBox bounds = node.calculateBoundingBox(tmpBounds);
                bounds.mul(matrix);
                boolean viewBounds = camera.frustum.pointInFrustum(bounds.getCenter(tmpVec));
                // The push is dropped when the moved box would leave the scene or its centre would
                // leave the view.
                if (!sceneBounds.contains(bounds) || !viewBounds) {
                    return true;
                }
                nodes.get(pickedIndex).transform.setTranslation(pos);
                if (!nodes.get(pickedIndex).getName().toLowerCase().contains("basin") && !nodes.get(pickedIndex).getName().toLowerCase().contains("besin")
                        || faucetPart == null) {
                    return true;
                }
                hitPoint = new com.badlogic.gdx.math.Vector3(getBasinBounds(nodes.get(pickedIndex)).cpy());
                com.badlogic.gdx.math.Vector3 spos = camera.project(hitPoint.cpy());
                item = items.get(indexOfItemById(selectedItemId)).setOffsetX(spos.x).setOffsetY(spos.y);
            }
            item.setDepth(hitPoint.z);
        } catch (Exception ex) {
        }
        return true;
    }

    /**
     * Picks with pickNode and turns the result into a selection. Results -2, 0 and other negatives
     * clear the pick, where 0 is the scene root. A node with an item becomes the pick, is reported
     * to the listener and starts dragging mode, which resets the camera; a node without an item
     * clears the pick. Every path returns false.
     */
    @Override
    public boolean tap(float x, float y, int count, int button) {
        lastPickedIndex = pickedIndex;
        int ix = (int) x, iy = (int) y;
        try {
            hitIndex = pickNode(ix, iy);
            if (hitIndex == -2) {
                pickedIndex = hitIndex = -1;
                sceneListener.onPanoClosed();
            } else if (0 == hitIndex || hitIndex < 0) {
                hitIndex = pickedIndex = -1;
                sceneListener.onPanoClosed();
            } else {
                pickedIndex = hitIndex;
                PanoArea current = findItemForNode(nodes.get(pickedIndex));
                if (null != current) {
                    sceneListener.onAreaChanged(current);
                    setDragging(true);
                } else {
                    sceneListener.onPanoClosed();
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
     * The inverse of selectItem: shows matching nodes again and locks the matching items, so their
     * indicators use the selected texture.
     */
    public void selectItemByName(String tag) {
        for (PanoModel p : nodes) {
            if (p.getTag().equalsIgnoreCase(tag)) {
                p.setEnabled(true);
            }
        }
        for (PanoArea pa : items) {
            if (pa.getName().equalsIgnoreCase(tag)) {
                pa.setLocked(true);
            }
        }
    }

    public void setRotationEnabled(boolean flag) {
        rotationEnabled = flag;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        // After a pan or zoom, touchActive is cleared at once; otherwise a runnable posted to the
        // render thread sleeps 500 ms before clearing it.
        if (!touchActive) {
            com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() {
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

    /**
     * Builds and initialises new chrome and glass shaders, so rendering after a resume uses shader
     * objects created in the current GL context.
     */
    @Override
    public void resume() {
        chromeShader = new CubemapShader(MaterialType.CHROME);
        chromeShader.init();
        glassShader = new CubemapShader(MaterialType.GLASS);
        glassShader.init();
    }

    /**
     * Every item whose name matches is highlighted and all others are cleared, so a tag that
     * matches nothing clears all highlights.
     */
    public void highlightItem(String tag) {
        for (PanoArea pa : items) {
            pa.setHighlighted(pa.getName().equalsIgnoreCase(tag));
        }
    }

    public void setDragMode(boolean flag) {
        isDragMode = flag;
    }

    /**
     * Releases GL and executor resources. Each item's cleanup is in its own try, so one failure,
     * such as an item whose manager is null, does not stop the rest; that item's textures are
     * disposed before its manager is touched. materialBatch is ended before it is disposed.
     */
    @Override
    public void dispose() {
        decalBatch.dispose();
        spriteBatch.dispose();
        chromeShader.dispose();
        glassShader.dispose();
        loadExecutor.dispose();
        if (null != loadedScene) {
            loadedScene.dispose();
        }
        if (null != aluminiumTextureImage) {
            aluminiumTextureImage.dispose();
        }
        if (null != textureLoader) {
            textureLoader.releaseTexture();
        }
        for (PanoArea pa : items) {
            try {
                pa.getTexture().dispose();
                pa.getThumbnailTexture().dispose();
                pa.getAssetManager().unload(pa.getTitle());
                pa.getAssetManager().dispose();
                pa.setAssetManager(null);
            } catch (Exception ex) {

            }
        }
        materialBatch.end();
        materialBatch.dispose();
    }

    public void setIndicatorVisible(boolean flag) {
        indicatorVisible = flag;
    }

    /**
     * One frame: clear, finish the background load once, then, once loaded, draw the models,
     * complete any item loads, draw indicators and take a requested screenshot. glClearColor comes
     * after glClear, so white applies from the next frame's clear. Source-alpha blending is on for
     * everything drawn this frame.
     */
    @Override
    public void render() {
        com.badlogic.gdx.Gdx.gl.glViewport(0, 0, com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight());
        com.badlogic.gdx.Gdx.gl.glClear((com.badlogic.gdx.Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0) | GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        com.badlogic.gdx.Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
        com.badlogic.gdx.Gdx.gl.glEnable(GL20.GL_BLEND);
        com.badlogic.gdx.Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        camera.update();
        // onSceneLoaded needs the GL context, so it runs here rather than on the loader thread;
        // sceneReady makes it run once.
        if (loadTask.isDone() && !sceneReady) {
            System.out.println("Task Done");
            onSceneLoaded();
            sceneReady = true;
        }
        if (!loading && sceneReady) {
            materialBatch.begin(camera);
            // Auto-rotation turns the camera 0.1 degrees a frame about world Y and eases its
            // position 0.1 percent a frame toward the scene centre at sceneCenter's height.
            if (autoRotate && !touchActive) {
                camera.rotate(com.badlogic.gdx.math.Vector3.Y, 0.1f);
                com.badlogic.gdx.math.Vector3 target = new com.badlogic.gdx.math.Vector3();
                target.set(sceneBounds.getCenter(tmpVec));
                target.y = sceneCenter.y;
                if (camera.position.x != target.x || camera.position.y != target.y || camera.position.z != target.z) {
                    camera.position.lerp(target, 0.001f);
                }
            }
            // indicatorOp comes from setupBasinParts during a load. Case 1 drops any old marker
            // copy and appends a new one; case 2 only drops it. The loops stop right after
            // removing, so the iterator is not used after the list changes. Case 2 leaves
            // indicatorOp at 2, so later frames repeat it and find nothing once selectedItemId is
            // -1.
            switch (indicatorOp) {
                case 1:
                    if (selectedItemId > -1) {
                        for (PanoArea item : items) {
                            if (item.getId() == selectedItemId) {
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

            // Only enabled, pickable nodes are drawn. Each drawn node's screen position goes to
            // the item with the same name, so indicators follow their models, while hidden nodes
            // leave their item's last offset as it was.
            for (PanoModel node : nodes) {
                if (node.isEnabled() && node.isPickable()) {
                    materialBatch.setShader(glassShader);
                    materialBatch.render(node, environment, chromeShader, node.getName().toLowerCase());
                    node.projectToScreen(camera);
                    int inx = indexOfItem(node.getTag());
                    if (inx > -1) {
                        items.get(inx).setOffset(node.getScreenPos());
                    }
                }
            }
            materialBatch.end();
            // update is called each frame only for items not yet enabled, which is what drives
            // their loading. Success sets enabled, so an item is not loaded twice; any exception
            // sets clickable, which stops further attempts for that item.
            for (PanoArea pa : items) {
                try {
                    if (!pa.isEnabled() && pa.getAssetManager() != null && pa.getAssetManager().update() && !pa.isClickable()) {
                        loadPanoArea(pa);
                        pa.setEnabled(true);
                    }
                } catch (Exception ex) {
                    pa.setClickable(true);
                    ex.printStackTrace();
                }
            }
            spriteBatch.begin();
            // Indicators are drawn only while touch is enabled and an item is being dragged.
            // Locked items use the selected texture, unlocked ones the thumbnail. An item without
            // a node, such as the faucet marker copy or an item still loading, is drawn only while
            // faucetPart is set.
            if (touchEnabled && dragging) {
                for (PanoArea item : items) {
                    PanoModel node = findNodeById(item.getId());
                    if (null != node) {
                        if (node.isPickable()) {
                            if (!item.isLocked()) {
                                spriteBatch.draw(item.getThumbnailTexture(), item.getOffsetX(), item.getOffsetY(), indicatorSize, indicatorSize);
                            } else {
                                spriteBatch.draw(item.getTexture(), item.getOffsetX(), item.getOffsetY(), indicatorSize, indicatorSize);
                            }
                        }
                    } else if (null != faucetPart) {
                        if (!item.isLocked()) {
                            spriteBatch.draw(item.getThumbnailTexture(), item.getOffsetX(), item.getOffsetY(), indicatorSize, indicatorSize);
                        } else {
                            spriteBatch.draw(item.getTexture(), item.getOffsetX(), item.getOffsetY(), indicatorSize, indicatorSize);
                        }
                    }
                }
            }
            spriteBatch.end();
            // Taken after the sprites, so the capture includes the indicators.
            if (screenshotRequested) {
                captureScreenshot();
            }
        }
    }

    /**
     * Clears old nodes and builds the texture provider that onSceneLoaded hands to the model
     * loader; the scene model itself is read later on the render thread.
     */
    public void loadScene() {
        System.out.println("Task start");
        nodes.clear();
        textureLoader = new ScaledTextureLoader(textureScale, sceneId);
    }

    /**
     * Turning dragging on resets the camera to its start position looking at lookAt and stops
     * auto-rotation; turning it off clears the pick and reports onPanoClosed. Either way the
     * listener gets onVisibilityChanged with the opposite of the flag. A null listener makes this
     * throw.
     */
    public void setDragging(boolean flag) {
        dragging = flag;
        if (flag) {
            camera.direction.set(new com.badlogic.gdx.math.Vector3(0f, 0f, -1f));
            camera.up.set(0f, 1f, 0f);
            camera.position.setZero();
            camera.fieldOfView = fov;
            camera.position.set(sceneCenter.cpy());
            camera.lookAt(lookAt);
            camera.update();
            autoRotate = false;
        } else {
            hitIndex = -1;
            pickedIndex = -1;
            sceneListener.onPanoClosed();
        }
        sceneListener.onVisibilityChanged(!flag);
    }

    @Override
    public void pause() {

    }

    /**
     * Reads the scene file, finds its marker nodes, places the camera and starts the item loads.
     * The scene root takes the next id and tag "0", which getAreas uses to recognise it. On an
     * exception the error is printed and reported through onLoadError, and onLoadFinished still
     * follows.
     */
    public void onSceneLoaded() {
        System.out.println("After Task Done");
        try {
            UBJsonReader parser = new UBJsonReader();
            loadedScene = new com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader(parser).loadModel(com.badlogic.gdx.Gdx.files.absolute(scenePath), textureLoader);
            sceneRoot = new PanoModel(loadedScene).setSoundPath("Scene").setTag("0").setName("Scene").setIndex(nextIndex++);
            // Collect the marker nodes of the scene
            for (int index = 0; index < loadedScene.nodes.size; index++) {
                com.badlogic.gdx.graphics.g3d.model.Node part = loadedScene.nodes.get(index);
                com.badlogic.gdx.graphics.g3d.utils.ModelBuilder drawable = new com.badlogic.gdx.graphics.g3d.utils.ModelBuilder();
                com.badlogic.gdx.math.collision.BoundingBox bounds = new com.badlogic.gdx.math.collision.BoundingBox();
                part.calculateBoundingBox(bounds);
                Model model = drawable.createBox(bounds.getWidth(), bounds.getHeight(), bounds.getDepth(), GL20.GL_LINES,
                        new Material(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.createDiffuse(com.badlogic.gdx.graphics.Color.RED)), Usage.Position | Usage.ColorPacked);
                model.nodes.get(0).translation.set(bounds.getCenterX(), bounds.getCenterY(), bounds.getCenterZ());
                model.dispose();
                // The checks run in order, so a node id containing both "boundingbox" and
                // "position" counts only as bounds, and with several bounds nodes the last one
                // wins. The bounds node's diffuse colour becomes transparent black.
                if (part.id.contains(boundingBoxName)) {
                    for (com.badlogic.gdx.graphics.g3d.model.NodePart nodePart : loadedScene.nodes.get(index).parts) {
                        if (nodePart.material.has(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse)) {
                            nodePart.material.set(new com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute(com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute.Diffuse, 0f, 0f, 0f, 0f));
                        }
                    }
                    sceneBounds = new com.badlogic.gdx.math.collision.BoundingBox();
                    // calculateBoundingBox uses the node's global transform; with the scene root
                    // at an identity transform, the box is in world space.
                    sceneBounds = loadedScene.nodes.get(index).calculateBoundingBox(sceneBounds);
                } else if (part.id.contains(positionName)) {
                    cameraPos.set(part.translation);
                } else if (part.id.contains(lookAtName)) {
                    lookAt.set(part.translation);
                    lookAt.add(0f, -0.01f, 0f);
                }
            }
            cameraPos.dst2(lookAt);
            com.badlogic.gdx.graphics.g3d.environment.DirectionalLight dirLight = new com.badlogic.gdx.graphics.g3d.environment.DirectionalLight();
            dirLight.set(0.25f, 0.25f, 0.25f, lookAt);
            dirLight.direction.rotate(com.badlogic.gdx.math.Vector3.X, 45f);
            com.badlogic.gdx.math.Vector3 indicatorPosition = new com.badlogic.gdx.math.Vector3();
            indicatorPosition.set(sceneBounds.getCenter(tmpVec));
            indicatorPosition.y += sceneBounds.getHeight() / 2f;
            indicatorTemplate.setPosition(indicatorPosition);
            camera.position.set(cameraPos);
            camera.lookAt(lookAt);
            // Near 0.1 and far 15000 set the depth range the camera draws.
            camera.near = 0.1f;
            camera.far = 15000f;
            camera.update();
            // sceneCenter is the start position, not the centre of the bounds; camera resets and
            // auto-rotation use it.
            sceneCenter = cameraPos.cpy();
            // projMatrix now refers to the camera's view matrix object itself, so it changes with
            // every camera update.
            projMatrix = camera.view;
            // Added before initIndicators, so the root is nodes index 0 and tap treats a hit on it
            // as no selection.
            nodes.add(sceneRoot);
            initIndicators();
        } catch (Exception ex) {
            ex.printStackTrace();
            callback.onLoadError(ex.getMessage());
        }
        loading = false;
        callback.onLoadFinished();
    }

    public void setContainsCounter(boolean containsCounter) {
        this.containsCounter = containsCounter;
    }

    public void deselectAll() {
        for (PanoArea pnm : items) {
            pnm.setHighlighted(false);
        }
    }

    /**
     * Returns isDragMode, the switch from setDragMode that makes pan turn the picked node, not the
     * dragging flag set by setDragging.
     */
    public boolean isDragging() {
        return isDragMode;
    }

    /**
     * Reads the frame buffer as RGBA with flipY true, so rows come out top-down as image files
     * expect instead of GL's bottom-up order, and writes a PNG under screenshotDir. Names are
     * tried as s1.png, s2.png and onward until one does not exist, and the saved path goes to
     * onTrackError. Clearing screenshotRequested first limits each request to one capture.
     */
    public void captureScreenshot() {
        int w = com.badlogic.gdx.Gdx.graphics.getWidth(), h = com.badlogic.gdx.Gdx.graphics.getHeight();
        int fileIndex = 1;
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, w, h, true);

        screenshotRequested = false;
        com.badlogic.gdx.graphics.Pixmap pixmap = new com.badlogic.gdx.graphics.Pixmap(com.badlogic.gdx.Gdx.graphics.getWidth(),
                com.badlogic.gdx.Gdx.graphics.getHeight(), com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888);
        // The buffer holds width times height times 4 bytes, matching an RGBA8888 pixmap of the
        // same size.
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
        // Write to the first free file name
        while (true) {
            com.badlogic.gdx.files.FileHandle outFile = new com.badlogic.gdx.files.FileHandle(screenshotDir + "/s" + fileIndex++ + ".png");
            if (!outFile.exists()) {
                PixmapIO.writePNG(outFile, pixmap);
                pixmap.dispose();
                callback.onTrackError(outFile.path());
                return;
            }
        }
    }

    /**
     * The same camera reset as setDragging(true), plus clearing the pick, but it reports
     * onPanoLoaded and leaves the dragging flag unchanged.
     */
    public void resetView() {
        camera.direction.set(new com.badlogic.gdx.math.Vector3(0f, 0f, -1f));
        camera.up.set(0f, 1f, 0f);
        camera.position.setZero();
        camera.fieldOfView = fov;
        camera.position.set(sceneCenter.cpy());
        camera.lookAt(lookAt);
        camera.update();
        autoRotate = false;
        hitIndex = -1;
        pickedIndex = -1;
        sceneListener.onPanoLoaded();
    }

    /**
     * Exports each node as a VRArea3D. The scene root is recognised by tag "0" and described by
     * the scene path; other nodes take their values from the item with the same id and count as
     * enabled only when both enabled and pickable. A node without a matching item makes
     * findItemForNode return null and this throw.
     */
    public ArrayList<VRArea3D> getAreas() {
        ArrayList<VRArea3D> areas = new ArrayList<>();
        for (PanoModel node : nodes) {
            if (node.getTag().equalsIgnoreCase("0")) {
                VRArea3D actual = new VRArea3D();
                actual.setAreaId(node.getIndex()).setImagePath(node.getSoundPath()).setEnabled(true).setDescription(scenePath).setTransform(node.transform)
                        .setName(node.getTag());
                areas.add(actual);
            } else {
                PanoArea item = findItemForNode(node);
                VRArea3D actual = new VRArea3D();
                actual.setAreaId(item.getId()).setImagePath(item.getDescription()).setEnabled(node.isEnabled() && node.isPickable())
                        .setDescription(item.getTitle()).setTransform(node.transform).setScale(item.getScale())
                        .setAudioPath(item.getImagePath()).setName(item.getName());
                areas.add(actual);
            }
        }
        return areas;
    }

    /**
     * Ends the pinch by clearing touchDown, so pan stops moving a picked node until pointer 0
     * touches down again.
     */
    @Override
    public void pinchStop() {
        touchDown = false;
    }
}
