/*
 * Checks that a pinch on ModelViewer2 scales the loaded model in steps and stops between half and
 * double size. Calls records playback callbacks in order and is reused by FixtureSceneTest. scale
 * reads the private modelInstance field by reflection.
 */
package teldenix.com.three_d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g3d.ModelInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import teldenix.com.three_d.Pojo.PlaybackListener;

@RunWith(RobolectricTestRunner.class)
public class ModelViewer2Test {

    /**
     * Records each PlaybackListener call as a string, so tests can assert their order; errors keep
     * their text.
     */
    static class Calls implements PlaybackListener {
        final List<String> calls = new ArrayList<>();

        public void onTrackError(String error) {
            calls.add("error " + error);
        }

        public void onLoadError(String message) {
            calls.add("load error " + message);
        }

        public void onLoadStarted() {
            calls.add("started");
        }

        public void onLoadFinished() {
            calls.add("finished");
        }
    }

    /**
     * Reads the X scale of the model's transform.
     */
    private static float scale(ModelViewer2 viewer) throws Exception {
        Field field = ModelViewer2.class.getDeclaredField("modelInstance");
        field.setAccessible(true);
        return ((ModelInstance) field.get(viewer)).transform.getScaleX();
    }

    @Test
    public void pinchScalesTheModelOnlyWithinHalfAndDouble() throws Exception {
        HeadlessGdx.start();
        // as on a device, the app's external files folder (libGDX's external root) lies inside the storage root
        ShadowEnvironment.setExternalStorageDirectory(HeadlessGdx.EXTERNAL.getParentFile().toPath());
        // the AR screen's 3D button downloads the product's model into the .AR folder
        String folder = HeadlessGdx.EXTERNAL.getPath() + "/.AR";
        HeadlessGdx.download("103", folder, "models/103.g3db");
        Calls calls = new Calls();
        ModelViewer2 viewer = new ModelViewer2(null, calls, folder);
        viewer.create();
        // a pinch before the model has loaded does nothing
        viewer.zoom(100f, 300f);

        viewer.loadModel(folder + "/103.g3db", "103", "basin");
        // The model exists only after both loadModel and setupModel have run, and only then does
        // loading report started and finished.
        viewer.setupModel();
        assertEquals(List.of("started", "finished"), calls.calls);
        assertEquals(1f, scale(viewer), 1e-4f);

        viewer.zoom(100f, 300f);
        // A pinch spreading from 100 to 300 multiplies the scale by 1.019, so 1 becomes 1.019.
        assertEquals(1.019f, scale(viewer), 1e-4f);
        for (int i = 0; i < 60; i++) {
            viewer.zoom(100f, 300f);
        }
        // 1.019 to the 61st power is well past 2, so the scale is held just under 2, within one
        // step of the limit.
        assertTrue(scale(viewer) < 2f && scale(viewer) > 2f / 1.019f);

        for (int i = 0; i < 120; i++) {
            viewer.zoom(300f, 100f);
        }
        // Shrinking steps multiply by 0.981. 120 of them would go below 0.5, so the scale stops
        // within one step above it.
        assertTrue(scale(viewer) > 0.5f && scale(viewer) < 0.5f / 0.981f);
    }
}
