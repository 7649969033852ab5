package teldenix.com.three_d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.UBJsonWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import teldenix.com.three_d.Pojo.PanoArea;
import teldenix.com.three_d.Pojo.PanoViewListener;
import teldenix.com.three_d.Pojo.VRArea3D;

@RunWith(RobolectricTestRunner.class)
public class FixtureSceneTest {
    private final String root = HeadlessGdx.EXTERNAL.getPath();
    private final ModelViewer2Test.Calls playback = new ModelViewer2Test.Calls();
    private final List<String> view = new ArrayList<>();
    private PanoArea cabinet, mirror;
    private FixtureScene scene;

    /** A room whose bounds run from -5 to 5 in x and z and 0 to 5 in y, seen from z 20. */
    private void writeScene(String path) throws IOException {
        UBJsonWriter w = new UBJsonWriter(new FileOutputStream(path));
        w.object();
        w.array("version").value(0).value(1).pop();
        w.set("id", "room");
        w.array("meshes").object();
        w.array("attributes").value("POSITION").pop();
        w.array("vertices");
        for (int i = 0; i < 8; i++) {
            w.value((i & 1) - .5f).value((i >> 1 & 1) - .5f).value((i >> 2 & 1) - .5f);
        }
        w.pop();
        w.array("parts").object().set("id", "box").set("type", "TRIANGLES");
        w.array("indices");
        for (int index : new int[]{0, 1, 3, 0, 3, 2, 4, 5, 7, 4, 7, 6}) {
            w.value(index);
        }
        w.pop().pop().pop().pop().pop();
        w.array("materials").object().set("id", "grey").pop().pop();
        w.array("nodes");
        node(w, "boundingbox", 0, 2.5f, 0, 10, 5, 10);
        node(w, "position", 0, 2, 20, 1, 1, 1);
        node(w, "lookat", 0, 1.5f, 0, 1, 1, 1);
        node(w, "cabinet_1", 0, 1.5f, 0, 1, 1, 1);
        node(w, "mirror_1", 4.5f, 1.5f, 0, 1, 1, 1);
        w.pop();
        w.pop();
        w.close();
    }

    private static void node(UBJsonWriter w, String id, float x, float y, float z, float sx, float sy, float sz) throws IOException {
        w.object().set("id", id);
        w.array("translation").value(x).value(y).value(z).pop();
        w.array("scale").value(sx).value(sy).value(sz).pop();
        w.array("parts").object().set("meshpartid", "box").set("materialid", "grey").pop().pop();
        w.pop();
    }

    private PanoArea item(String coordinate, String node) {
        Gdx.files.internal("data/sphere.obj").copyTo(Gdx.files.external("models/" + node + ".obj"));
        return new PanoArea().setName(coordinate).setDescription(node).setTitle(root + "/models/" + node + ".obj")
                .setLocked(true).setImagePath("100").setScale(1f);
    }

    @Before
    public void loadScene() throws Exception {
        HeadlessGdx.start();
        ShadowEnvironment.setExternalStorageDirectory(HeadlessGdx.EXTERNAL.toPath());
        writeScene(root + "/room.g3db");
        cabinet = item("C1", "cabinet_1");
        mirror = item("C2", "mirror_1");
        List<PanoArea> items = new ArrayList<>(List.of(cabinet, mirror));
        scene = new FixtureScene("1", root + "/room.g3db", items, playback, root, 48, 1f, "room");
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
        for (int i = 0; i < 500 && (scene.findNodeById(1) == null || scene.findNodeById(2) == null); i++) {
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
        scene.tap(item.getOffsetX(), 1920 - item.getOffsetY(), 1, 0);
    }

    @Test
    public void getAreasHandsTheRoomAndItsItemsToVr() {
        assertEquals(List.of("play", "pause2"), playback.calls);
        assertEquals(3, scene.getAreas().size());
        VRArea3D room = area("0");
        assertEquals("Scene", room.getImagePath());
        assertEquals(root + "/room.g3db", room.getDescription());
        assertEquals("0", room.getName());
        VRArea3D first = area("C1");
        assertEquals(cabinet.getId(), first.getAreaId());
        assertEquals("cabinet_1", first.getImagePath());
        assertEquals("/models/cabinet_1.obj", first.getDescription());
        assertEquals("C1", first.getName());
        assertEquals("100", first.getAudioPath());
        assertTrue(first.isEnabled());
        assertEquals(new Vector3(0, 1.5f, 0), position("C1"));
    }

    @Test
    public void anItemSoLargeItLeavesTheRoomIsPushedBackInside() {
        // the mirror's part stands at x 4.5 and the model reaches 1 past it: 110% of 0.5 back
        assertEquals(3.95f, position("C2").x, 1e-4f);
        assertEquals(1.5f, position("C2").y, 1e-4f);
        assertEquals(0f, position("C2").z, 1e-4f);
    }

    @Test
    public void itemsHideAndShowByName() {
        scene.selectItem("C1");
        assertFalse(visible("C1"));
        assertFalse(cabinet.isLocked());
        assertTrue(visible("C2"));

        scene.selectItemByName("C1");
        assertTrue(visible("C1"));
        assertTrue(cabinet.isLocked());
    }

    @Test
    public void aTapSelectsTheItemAndAPickedItemMovesOnlyWithinTheRoomUntilReset() {
        tapOn(mirror);
        assertEquals(List.of("changed C2", "controls false"), view);
        view.clear();
        scene.tap(5, 5, 1, 0);
        assertEquals(List.of("closed", "closed", "controls true"), view);

        tapOn(cabinet);
        scene.touchDown(0, 0, 0, 0);
        // 54 of 1080 pixels moves the item 1.75 units to the right
        scene.pan(0, 0, 54, 0);
        assertEquals(1.75f, position("C1").x, 1e-4f);
        scene.pan(0, 0, 54, 0);
        assertEquals(3.5f, position("C1").x, 1e-4f);
        scene.pan(0, 0, 54, 0);
        assertEquals(3.5f, position("C1").x, 1e-4f);

        view.clear();
        scene.resetView();
        assertEquals(List.of("reset"), view);
        scene.pan(0, 0, -54, 0);
        assertEquals(3.5f, position("C1").x, 1e-4f);
    }
}
