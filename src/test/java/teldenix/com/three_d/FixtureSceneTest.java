/*
 * Builds a FixtureScene from a downloaded room model and three item models on the headless libGDX
 * setup. The tests check what the scene hands to VR, how items that reach through the wall are
 * moved, how items hide and show, and how taps and pans select and move items. loadScene renders
 * until nodes 1, 2 and 3 exist, so every test starts from a loaded scene. playback and view record
 * listener calls in order for the assertions.
 */
package teldenix.com.three_d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import teldenix.com.three_d.Pojo.PanoArea;
import teldenix.com.three_d.Pojo.PanoViewListener;
import teldenix.com.three_d.Pojo.VRArea3D;

@RunWith(RobolectricTestRunner.class)
public class FixtureSceneTest {
    private final String root = HeadlessGdx.EXTERNAL.getPath();
    /**
     * Reuses the playback recorder from ModelViewer2Test.
     */
    private final ModelViewer2Test.Calls playback = new ModelViewer2Test.Calls();
    /**
     * Scene-listener calls, stored in the order they arrive.
     */
    private final List<String> view = new ArrayList<>();
    // scene 1001's folder, as the 2D editor downloads its 3D files
    private final String folder = root + "/.1001";
    private PanoArea closet, mixer;
    private FixtureScene scene;

    /** An item as the 3D designer makes it from a coordinate and its default product's downloaded model. */
    private PanoArea item(String coordinate, String node, String product, float scale) {
        // The coordinate becomes the name, the node name goes into description, the model path
        // into title and the product id into imagePath, and each item starts locked.
        return new PanoArea().setName(coordinate).setDescription(node).setTitle(folder + "/" + product + ".g3db")
                .setLocked(true).setImagePath(product).setScale(scale);
    }

    @Before
    public void loadScene() throws Exception {
        HeadlessGdx.start();
        // as on a device, the app's external files folder (libGDX's external root) lies inside the storage root
        ShadowEnvironment.setExternalStorageDirectory(HeadlessGdx.EXTERNAL.getParentFile().toPath());
        // Empties the folder, then downloads the room and the three product models through the
        // app's download library.
        HeadlessGdx.download("1001", folder, "models/scene1001.g3db", "models/101.g3db", "models/103.g3db", "models/201.g3db");
        closet = item("1", "closet", "101", 1f);
        mixer = item("3", "mixer", "201", .5f);
        // The closet, basin and mixer take coordinates 1 to 3.
        List<PanoArea> items = new ArrayList<>(List.of(closet, item("2", "basin", "103", .8f), mixer));
        scene = new FixtureScene("1001", folder + "/scene1001.g3db", items, playback, root, 48, 1f, folder + "/tex.zip");
        scene.setSceneListener(new PanoViewListener() {
            public void onAreaChanged(PanoArea area) {
                view.add("changed " + area.getName());
            }

            public void onVisibilityChanged(boolean visible) {
                view.add("controls " + visible);
            }

            public void onPanoLoaded() {
                view.add("reset");
            }

            public void onPanoClosed() {
                view.add("closed");
            }
        });
        scene.create();
        // Models load over several frames, so render runs up to 500 times, 20 ms apart, until each
        // item has a node. The render after the loop draws once more with all three in place.
        for (int i = 0; i < 500 && (scene.findNodeById(1) == null || scene.findNodeById(2) == null || scene.findNodeById(3) == null); i++) {
            scene.render();
            Thread.sleep(20);
        }
        scene.render();
    }

    private VRArea3D area(String coordinate) {
        for (VRArea3D area : scene.getAreas()) {
            if (coordinate.equals(area.getName())) {
                return area;
            }
        }
        throw new AssertionError(coordinate);
    }

    private Vector3 position(String coordinate) {
        return area(coordinate).getTransform().getTranslation(new Vector3());
    }

    private boolean visible(String coordinate) {
        return area(coordinate).isEnabled();
    }

    private void tapOn(PanoArea item) {
        // y is flipped against the 1920-pixel screen height set by HeadlessGdx, which turns the
        // item's stored offset into the tap coordinate.
        scene.tap(item.getOffsetX(), 1920 - item.getOffsetY(), 1, 0);
    }

    @Test
    public void getAreasHandsTheRoomAndItsItemsToVr() {
        // Loading reports started, then finished, each exactly once and with no error.
        assertEquals(List.of("started", "finished"), playback.calls);
        // There are four areas: the room as "0" and the three items.
        assertEquals(4, scene.getAreas().size());
        VRArea3D room = area("0");
        assertEquals("Scene", room.getImagePath());
        assertEquals(folder + "/scene1001.g3db", room.getDescription());
        assertEquals("0", room.getName());
        VRArea3D first = area("1");
        assertEquals(closet.getId(), first.getAreaId());
        assertEquals("closet", first.getImagePath());
        // The area holds the model path relative to the external root, although the item was given
        // the full path.
        assertEquals(".1001/101.g3db", first.getDescription());
        assertEquals("1", first.getName());
        // The product id is carried in audioPath.
        assertEquals("101", first.getAudioPath());
        assertTrue(first.isEnabled());
    }

    /**
     * In numbers, the closet's 0.5 overrun is pushed back by 0.55 (110%), from -4 to -4.45. The
     * mixer's 0.25 overrun is pushed back by 0.275, giving -4.725.
     */
    @Test
    public void anItemThatReachesThroughTheWallIsPushedBackInside() {
        // the room's parts stand at the back wall, z -5: a unit box reaches 0.5 past it, 110% of that back
        assertTrue(position("1").toString(), position("1").epsilonEquals(new Vector3(-2.5f, .5f, -4.45f), 1e-4f));
        // the mixer, at half size, reaches 0.25 past it
        assertTrue(position("3").toString(), position("3").epsilonEquals(new Vector3(2.5f, .5f, -4.725f), 1e-4f));
    }

    @Test
    public void itemsHideAndShowByName() {
        // Selecting by coordinate hides that item and unlocks it and leaves other items alone;
        // selectItemByName with the same coordinate undoes both.
        scene.selectItem("1");
        assertFalse(visible("1"));
        assertFalse(closet.isLocked());
        assertTrue(visible("3"));

        scene.selectItemByName("1");
        assertTrue(visible("1"));
        assertTrue(closet.isLocked());
    }

    @Test
    public void aTapSelectsTheItemAndAPickedItemMovesOnlyWithinTheRoomUntilReset() {
        tapOn(closet);
        // A tap on an item reports that item's coordinate, then hides the controls.
        assertEquals(List.of("changed 1", "controls false"), view);
        view.clear();
        // A tap at (5, 5) hits no item: the listener gets closed twice, then the controls are
        // shown again.
        scene.tap(5, 5, 1, 0);
        assertEquals(List.of("closed", "closed", "controls true"), view);

        tapOn(mixer);
        // touchDown on the picked mixer comes before the pan that moves it.
        scene.touchDown(0, 0, 0, 0);
        // 54 of 1080 pixels moves the item 1.75 units to the right
        scene.pan(0, 0, 54, 0);
        // The mixer moves from x 2.5 to 4.25. The second pan leaves it there, because 4.25 is as
        // far right as the room lets this item go.
        assertEquals(4.25f, position("3").x, 1e-4f);
        scene.pan(0, 0, 54, 0);
        assertEquals(4.25f, position("3").x, 1e-4f);

        view.clear();
        // resetView reports only the reset, and afterwards the item is no longer picked, so a pan
        // back to the left leaves it at 4.25.
        scene.resetView();
        assertEquals(List.of("reset"), view);
        scene.pan(0, 0, -54, 0);
        assertEquals(4.25f, position("3").x, 1e-4f);
    }
}
