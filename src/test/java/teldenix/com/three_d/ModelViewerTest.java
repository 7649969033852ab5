/*
 * Checks that a pinch on ModelViewer narrows or widens the camera's field of view in half-degree
 * steps, starting from 60 and held between 5 and 70.
 */
package teldenix.com.three_d;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelViewerTest {

    @Test
    public void pinchKeepsTheFieldOfViewBetween5And70() {
        HeadlessGdx.start();
        ModelViewer viewer = new ModelViewer();
        viewer.create();
        assertEquals(60f, viewer.camera.fieldOfView, 0f);

        viewer.zoom(100f, 300f);
        // Spreading from 100 to 300 narrows the view by 0.5 degrees. 200 more steps would pass far
        // below 5, so it stops exactly at 5.
        assertEquals(59.5f, viewer.camera.fieldOfView, 0f);
        for (int i = 0; i < 200; i++) {
            viewer.zoom(100f, 300f);
        }
        assertEquals(5f, viewer.camera.fieldOfView, 0f);

        for (int i = 0; i < 200; i++) {
            viewer.zoom(300f, 100f);
        }
        // Pinching in widens the view again, and it is clamped exactly at 70.
        assertEquals(70f, viewer.camera.fieldOfView, 0f);
    }
}
