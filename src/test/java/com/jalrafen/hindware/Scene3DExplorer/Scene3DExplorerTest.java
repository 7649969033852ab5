package com.jalrafen.hindware.Scene3DExplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.widget.Button;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.dorvatec.arlib.ShadowAndroidGraphics;
import com.jalrafen.hindware.R;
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
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import teldenix.com.three_d.VRGvr;

/**
 * The 3D designer as the 2D editor starts it, with its files already downloaded. Under Robolectric
 * libGDX's Android backend makes its GL view but no GL thread draws, so the room itself is not loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Scene3DExplorerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Scene3DExplorer open() throws Exception {
        GdxNativesLoader.disableNativesLoading = true;
        AppConstants.externalFilesPath = folder.getRoot().getPath();
        Scene scene = new Scene().setSceneId("1001").setSceneName("Morning light").setAudio("/audio/1001.mp3")
                .setAndroidFile(folder.newFile("scene1001.g3db").getPath()).setTextureFile(folder.newFile("tex.zip").getPath());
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
        return Robolectric.buildActivity(Scene3DExplorer.class, intent).create().get();
    }

    @Test
    public void theDesignerOpensItsRoomViewWithTheModelledProductsPriced() throws Exception {
        Scene3DExplorer explorer = open();

        assertEquals(1, ((ViewGroup) explorer.findViewById(R.id.containerLay)).getChildCount());
        assertEquals("\u20b91700 *", ((Button) explorer.findViewById(R.id.btnPrice)).getText().toString());
    }

    @Test
    public void vrOpensTheHeadsetViewWithTheScenesSoundWhenThereIsAGyroscope() throws Exception {
        Scene3DExplorer explorer = open();
        explorer.findViewById(R.id.btnVR).performClick();
        assertEquals(explorer.getString(R.string.gyroscope_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(explorer).getNextStartedActivity());

        SensorManager sensors = (SensorManager) explorer.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        explorer.findViewById(R.id.btnVR).performClick();

        Intent vr = shadowOf(explorer).getNextStartedActivity();
        assertEquals(VRGvr.class.getName(), vr.getComponent().getClassName());
        assertEquals("1001", vr.getStringExtra("sceneId"));
        assertEquals("/audio/1001.mp3", vr.getStringExtra("audio"));
    }
}
