/*
 * Runs the 3D designer activity in two ways. open builds it straight from an Intent whose Scene
 * points at empty temporary files. openFromTheLauncher goes through StartApp's 2D editor,
 * downloads the real files and renders frames on HeadlessGdx until four areas exist. Later tests
 * tap the rendered view, swap a product's model, start the VR activity and check its node count,
 * sound and loading dialog. The helpers reach private fields by reflection and poll with
 * StartApp.settleUntil, which gives up after about ten seconds, so a load that never finishes
 * fails an assertion instead of hanging.
 */
package com.jalrafen.hindware.Scene3DExplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.dorvatec.arlib.ShadowAndroidGraphics;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.SceneExplorer.SceneExplorer;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.pojo.ProductMini;
import com.jalrafen.hindware.pojo.Scene;
import com.jalrafen.hindware.pojo.SceneCoordinate;
import com.jalrafen.hindware.tools.AppConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import teldenix.com.three_d.FixtureScene;
import teldenix.com.three_d.HeadlessGdx;
import teldenix.com.three_d.Pojo.PanoModel;
import teldenix.com.three_d.Pojo.VRArea3D;
import teldenix.com.three_d.VRGvr;

/**
 * The 3D designer as the 2D editor starts it. Under Robolectric libGDX's Android backend makes its GL
 * view but no GL thread draws: with its files already downloaded the room is not loaded, and when
 * opened from the launcher its view is run on HeadlessGdx's GL, which draws nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Scene3DExplorerTest {
    /**
     * Each test gets its own folder, which open also makes AppConstants.externalFilesPath.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Scene3DExplorer open() throws Exception {
        // Both settings are static and are set before the activity is built: libGDX's native
        // library loading is turned off, and the app's files path moves into the temporary folder.
        GdxNativesLoader.disableNativesLoading = true;
        AppConstants.externalFilesPath = folder.getRoot().getPath();
        Scene scene = new Scene().setSceneId("1001").setSceneName("Morning light").setAudio("/audio/1001.mp3")
                .setAndroidFile(folder.newFile("scene1001.g3db").getPath()).setTextureFile(folder.newFile("tex.zip").getPath());
        // Each row holds coordinate id, node name, product id, price and model path, and becomes
        // one SceneCoordinate with one default product. The third path names a file that is never
        // created, so of 700 + 1000 + 300 only 700 + 1000 = 1700 is priced, the figure the price
        // test expects.
        String[][] rows = {{"1", "closet", "101", "700", folder.newFile("101.g3db").getPath()},
                {"2", "basin", "103", "1000", folder.newFile("103.g3db").getPath()},
                // no 3D model on the device: the item is left out of the room and its price
                {"3", "mixer", "201", "300", folder.getRoot().getPath() + "/missing.g3db"}};
        for (String[] row : rows) {
            SceneCoordinate coordinate = new SceneCoordinate().setCoordinateId(row[0]).setNode(row[1]).setCoordinates("1,2,3,4");
            coordinate.getProducts().add(new ProductMini().setProdId(row[2]).setPrice(row[3]).setAndroid3dImgUrl(row[4]).setDefault(true));
            scene.getCoordinates().add(coordinate);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Scene3DExplorer.class).putExtra("scene", scene);
        // Only create runs; the activity is not started or resumed.
        return Robolectric.buildActivity(Scene3DExplorer.class, intent).create().get();
    }

    /**
     * From the launcher: the first scene's 3D button in the 2D editor downloads the room, its sound
     * and its products' models into the app's files and opens the designer, whose view then runs
     * until the room and its three products have loaded.
     */
    private Scene3DExplorer openFromTheLauncher() throws Exception {
        HeadlessGdx.start();
        SceneExplorer editor = StartApp.openFirstScene();
        editor.findViewById(R.id.product_3d).performClick();
        Scene3DExplorer explorer = Robolectric.buildActivity(Scene3DExplorer.class, StartApp.nextStartedActivity(editor)).create().get();
        HeadlessGdx.start();
        FixtureScene view = (FixtureScene) explorer.getApplicationListener();
        view.create();
        // Renders until four areas exist, the room and its three products, or for at most 500
        // frames 20 ms apart, about ten seconds.
        for (int i = 0; i < 500 && view.getAreas().size() < 4; i++) {
            view.render();
            Thread.sleep(20);
        }
        view.render();
        return explorer;
    }

    /** Starts VR's scene on HeadlessGdx and draws frames until it has placed count nodes. */
    private static List<?> renderVr(VRGvr vr, int count) throws Exception {
        HeadlessGdx.start();
        vr.create();
        // VRGvr's private nodes list is read once by reflection and the same list object is kept,
        // so nodes added by later frames are seen.
        Field field = VRGvr.class.getDeclaredField("nodes");
        field.setAccessible(true);
        List<?> nodes = (List<?>) field.get(vr);
        // One frame is drawn per check; if count is never reached, settleUntil gives up and the
        // list is returned anyway for the caller to assert on.
        StartApp.settleUntil(() -> {
            vr.render();
            return nodes.size() == count;
        });
        return nodes;
    }

    private static VRArea3D area(FixtureScene view, String coordinate) {
        // Matches the area's name against the coordinate id; if none matches, an AssertionError
        // carrying the id fails the test.
        for (VRArea3D area : view.getAreas()) {
            if (coordinate.equals(area.getName())) {
                return area;
            }
        }
        throw new AssertionError(coordinate);
    }

    @Test
    public void theDesignerLoadsItsRoomWithEveryProductAndTheModelOfAProductSwappedIn() throws Exception {
        Scene3DExplorer explorer = openFromTheLauncher();
        FixtureScene view = (FixtureScene) explorer.getApplicationListener();
        assertEquals(4, view.getAreas().size());

        // the closet's other product, 102, from the variants that Replace shows for the tapped closet
        PanoModel closet = view.findNodeById(area(view, "1").getAreaId());
        view.tap(closet.getScreenPos().x, 1920 - closet.getScreenPos().y, 1, 0);
        explorer.findViewById(R.id.product_replace).performClick();
        RecyclerView variants = explorer.findViewById(R.id.variantlist);
        variants.measure(0, 0);
        // Laid out at 1080 by 300 so that position 1, the second variant and product 102, has a
        // view holder to click.
        variants.layout(0, 0, 1080, 300);
        variants.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Each check runs the queued download-service intents and a frame, and stops once the node
        // at the closet's index is a different object, meaning the new model was built.
        StartApp.settleUntil(() -> {
            StartApp.runStartedDownloads();
            view.render();
            return view.findNodeById(closet.getIndex()) != closet;
        });

        assertNotSame(closet, view.findNodeById(closet.getIndex()));
        // The area now describes the new model's path under the scene's .1001 folder.
        assertEquals(".1001/102.g3db", area(view, "1").getDescription());
    }

    @Test
    public void aTapBesideTheProductsKeepsTheOptionsShown() throws Exception {
        Scene3DExplorer explorer = openFromTheLauncher();

        ((FixtureScene) explorer.getApplicationListener()).tap(0, 0, 1, 0);
        StartApp.settle(1000);

        assertEquals(View.VISIBLE, explorer.findViewById(R.id.basic_optionsLay).getVisibility());
    }

    @Test
    public void vrLoadsTheRoomAndProductsTheDesignerHandsItAndPlaysTheScenesSound() throws Exception {
        Scene3DExplorer explorer = openFromTheLauncher();
        // Robolectric's SensorManager has no gyroscope until one is added; without it the VR
        // button only shows a toast, as the last test checks.
        shadowOf((SensorManager) explorer.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer the app creates, so the scene's sound can be checked once VR
        // has run.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        explorer.findViewById(R.id.btnVR).performClick();
        Intent intent = shadowOf(explorer).getNextStartedActivity();
        // The designer hands VR one VRArea3D per area, four here.
        assertEquals(4, intent.<VRArea3D>getParcelableArrayListExtra("vr_utils").size());
        VRGvr vr = Robolectric.buildActivity(VRGvr.class, intent).create().get();
        List<?> nodes = renderVr(vr, 4);

        assertEquals(4, nodes.size());
        assertTrue(players.get(0).isPlaying() && players.get(0).isLooping());
    }

    @Test
    public void vrClosesItsLoadingDialogWhenTheRoomModelCannotBeRead() throws Exception {
        Scene3DExplorer explorer = openFromTheLauncher();
        shadowOf((SensorManager) explorer.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        explorer.findViewById(R.id.btnVR).performClick();
        Intent intent = shadowOf(explorer).getNextStartedActivity();
        for (VRArea3D area : intent.<VRArea3D>getParcelableArrayListExtra("vr_utils")) {
            // The area whose image path is scene is the room. Deleting its model file makes it
            // unreadable, so VR can place only the three products, and renderVr waits for three
            // nodes.
            if (area.getImagePath().equalsIgnoreCase("scene")) {
                assertTrue(new File(area.getDescription()).delete());
            }
        }
        VRGvr vr = Robolectric.buildActivity(VRGvr.class, intent).create().get();
        // The loading dialog is already shown after create, before any frame is drawn.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        renderVr(vr, 3);

        assertFalse(loading.isShowing());
    }

    @Test
    public void theDesignerOpensItsRoomViewWithTheModelledProductsPriced() throws Exception {
        Scene3DExplorer explorer = open();

        assertEquals(1, ((ViewGroup) explorer.findViewById(R.id.containerLay)).getChildCount());
        // Only the two products whose model files exist are summed, 700 + 1000.
        assertEquals("\u20b91700 *", ((Button) explorer.findViewById(R.id.btnPrice)).getText().toString());
    }

    @Test
    public void vrOpensTheHeadsetViewWithTheScenesSoundWhenThereIsAGyroscope() throws Exception {
        Scene3DExplorer explorer = open();
        explorer.findViewById(R.id.btnVR).performClick();
        // The first click finds no gyroscope, so it shows the gyroscope_not_available toast and
        // starts no activity.
        assertEquals(explorer.getString(R.string.gyroscope_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(explorer).getNextStartedActivity());

        SensorManager sensors = (SensorManager) explorer.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        explorer.findViewById(R.id.btnVR).performClick();

        Intent vr = shadowOf(explorer).getNextStartedActivity();
        assertEquals(VRGvr.class.getName(), vr.getComponent().getClassName());
        // The scene id and audio path come from the Scene that open put in the designer's Intent.
        assertEquals("1001", vr.getStringExtra("sceneId"));
        assertEquals("/audio/1001.mp3", vr.getStringExtra("audio"));
    }
}
