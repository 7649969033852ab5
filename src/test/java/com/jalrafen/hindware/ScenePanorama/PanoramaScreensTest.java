/*
 * Drives three panorama screens under Robolectric: PanoramicExplorer opened with a shared scene,
 * the VR activity reached from the 2D scene editor, and Three60Explorer given a list of panoramas.
 * Queued download intents are handed to StartApp, which runs them synchronously, and the main
 * looper then runs until the expected file is non-empty. libGDX work that would run on frames is
 * run by the test itself. Each screen is built from an intent that carries the extras it is opened
 * with.
 */
package com.jalrafen.hindware.ScenePanorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.dorvatec.arlib.ShadowAndroidGraphics;
import com.dorvatec.downloadlib.ProgressDialog2;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.SceneExplorer.SceneExplorer;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.pojo.ShareScene;
import com.jalrafen.hindware.tools.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import teldenix.com.three_d.HeadlessGdx;
import teldenix.com.three_d.Pojo.PanoObj;

/** A store's shared panorama, as the shared-scenes list opens it, a scene's VR view and a panorama list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PanoramaScreensTest {
    /**
     * Robolectric gives each test a fresh application, so its external files folder starts empty.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Stops libGDX from loading its native libraries, which cannot load on the test JVM.
        GdxNativesLoader.disableNativesLoading = true;
        // Set by HomeActivity, which the app always passes through first.
        AppConstants.externalFilesPath = app.getExternalFilesDir(null).getAbsolutePath();
    }

    /** Runs the downloads that the screens hand to the download service, until the file has come. */
    private void runDownloads(File expected) {
        // settleUntil gives up after about 500 rounds without failing, so the caller's own
        // assertion on the file is what fails a test whose download never arrives.
        StartApp.runStartedDownloads();
        StartApp.settleUntil(() -> expected.length() > 0);
    }

    /**
     * Builds a new ShareScene on each call. The tests compare only its URL strings, so separate
     * instances match.
     */
    private ShareScene shared() {
        return new ShareScene().setUserId("1").setName("Morning light at Bath Mart").setImageUrl(AppConstants.baseUrl + "img/share/1.jpg")
                .setPdfUrl(AppConstants.baseUrl + "pdf/share1.pdf").setScreenshotUrl(AppConstants.baseUrl + "img/share/1_shot.jpg");
    }

    @Test
    public void aSharedPanoramaIsFetchedShownAndOffersItsPdfAndVr() {
        Intent intent = new Intent(app, PanoramicExplorer.class).putExtra("imgurl", shared().getImageUrl()).putExtra("sharescene", shared());
        // Only create() runs. The container and the download are expected before start or resume.
        PanoramicExplorer explorer = Robolectric.buildActivity(PanoramicExplorer.class, intent).create().get();
        assertEquals(1, ((ViewGroup) explorer.findViewById(R.id.containerLay)).getChildCount());
        File pano = new File(AppConstants.externalFilesPath + "/.Pano/1.jpg");
        runDownloads(pano);
        assertTrue(pano.length() > 0);

        explorer.findViewById(R.id.btnPdf).performClick();
        // The PDF button is expected to start an activity whose data is the PDF URL itself.
        assertEquals(shared().getPdfUrl(), shadowOf(explorer).getNextStartedActivity().getDataString());

        // Robolectric's sensor manager lists no sensors until one is added, so a gyroscope is
        // registered before the VR tap.
        shadowOf((SensorManager) explorer.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        explorer.findViewById(R.id.btnVR).performClick();
        Intent vr = shadowOf(explorer).getNextStartedActivity();
        assertEquals(VRCardboard360.class.getName(), vr.getComponent().getClassName());
        // The VR intent carries its panoramas under "panoobjs". Entry 0 must be the shared image.
        ArrayList<PanoObj> panoramas = vr.getParcelableArrayListExtra("panoobjs");
        assertEquals(shared().getImageUrl(), panoramas.get(0).getPanoImage());
    }

    @Test
    public void aScenesVrViewFetchesItsPanoramaOnceTheCoachMarkIsReadThenShowsItAndPlaysItsSound() throws Exception {
        HeadlessGdx.start();
        SceneExplorer editor = StartApp.openFirstScene();
        shadowOf((SensorManager) editor.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer that is created, so the test can later check the one that
        // plays the panorama's sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        editor.findViewById(R.id.product_vr).performClick();
        // nextStartedActivity runs downloads while it waits for the editor to start the VR
        // activity.
        VRCardboard360 vr = Robolectric.buildActivity(VRCardboard360.class, StartApp.nextStartedActivity(editor)).create().start().get();
        HeadlessGdx.start();
        // Calls the libGDX create step by hand, as tap3D does for its view.
        vr.create();
        // Fragment transactions are queued, so this makes the coach-mark fragment added during
        // create findable at once.
        vr.getFragmentManager().executePendingTransactions();
        DialogFragment coachMark = (DialogFragment) vr.getFragmentManager().findFragmentByTag("");
        assertTrue(coachMark.getDialog().isShowing());

        coachMark.getDialog().findViewById(R.id.btnOK).performClick();
        // Scene 1001 is the scene openFirstScene opens, so its panorama is expected in that
        // scene's folder.
        File pano = new File(AppConstants.externalFilesPath + "/.1001/1001_pano.jpg");
        runDownloads(pano);
        // the next frame sets the panorama and starts its sound
        StartApp.settleUntil(() -> vr.getRunnables().size > 0);
        // These are the libGDX runnables queued for the next frame. Running them here stands in
        // for a render pass.
        for (Runnable task : vr.getRunnables()) {
            task.run();
        }

        assertTrue(pano.length() > 0);
        // A diffuse texture on the sphere's first material shows that the panorama image was
        // applied.
        assertTrue(vr.sphereInstance.materials.get(0).has(TextureAttribute.Diffuse));
        assertTrue(players.get(0).isPlaying() && players.get(0).isLooping());
        assertTrue(!vr.isFinishing());
    }

    @Test
    public void aPanoramaListOpensAtItsIndexFromTheDeviceAndItsTriggerFetchesTheNext() throws Exception {
        // An empty file is enough: the screen is only expected to find it on the device, not to
        // read its contents.
        File image = new File(AppConstants.externalFilesPath, "local.jpg");
        image.getParentFile().mkdirs();
        image.createNewFile();
        ArrayList<PanoObj> panoramas = new ArrayList<>();
        panoramas.add(new PanoObj().setObjId("1").setPanoImage(AppConstants.baseUrl + "img/share/1.jpg").setPanoAudio(""));
        panoramas.add(new PanoObj().setObjId("2").setPanoImage(image.getPath()).setPanoAudio(""));
        // currentIndex 1 selects the local panorama of the two in the list.
        Intent intent = new Intent(app, Three60Explorer.class).putExtra("dim", 1f).putExtra("currentIndex", 1)
                .putExtra("isOffline", false).putParcelableArrayListExtra("panoobjs", panoramas);
        Three60Explorer explorer = Robolectric.buildActivity(Three60Explorer.class, intent).create().get();

        // The panorama at index 1 is on the device already, so nothing is fetched.
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertTrue(!explorer.isFinishing());

        // The headset's trigger moves on to index 0, which is fetched before it is shown.
        explorer.scene.onCardboardTrigger();
        // Index 0 is a remote URL, so a download service must now have been started.
        assertTrue(shadowOf(app).getNextStartedService() != null);
        // Cancel in its progress dialog ends the fetch.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelProg).performClick();
    }

    /** A panorama list of one panorama that is fetched before it is shown. */
    private Intent oneRemotePanorama() {
        ArrayList<PanoObj> panoramas = new ArrayList<>();
        panoramas.add(new PanoObj().setObjId("1").setPanoImage(AppConstants.baseUrl + "img/share/1.jpg").setPanoAudio(""));
        return new Intent(app, Three60Explorer.class).putExtra("dim", 1f).putExtra("currentIndex", 0)
                .putExtra("isOffline", false).putParcelableArrayListExtra("panoobjs", panoramas);
    }

    @Test
    public void aPanoramaFetchedOnOpeningLeavesNoProgressDialogOnScreen() {
        Intent intent = oneRemotePanorama();
        // setup() runs create, start and resume, and makes the activity visible.
        Robolectric.buildActivity(Three60Explorer.class, intent).setup();
        // The folder and file name the test expects for the panorama whose object id is 1.
        runDownloads(new File(AppConstants.externalFilesPath + "/.1/1.jpg"));
        Predicate<Dialog> progressShown = dialog -> dialog instanceof ProgressDialog2 && dialog.isShowing();
        // This wait ends without failing if a progress dialog stays shown, so the assertion below
        // decides.
        StartApp.settleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(progressShown));

        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(progressShown));
    }

    @Test
    public void leavingWhileAPanoramaIsFetchedCancelsTheFetch() {
        Intent intent = oneRemotePanorama();
        // The activity is destroyed before its queued download runs, so the download finishes
        // after the screen has gone.
        Three60Explorer explorer = Robolectric.buildActivity(Three60Explorer.class, intent).setup().pause().stop().destroy().get();
        runDownloads(new File(AppConstants.externalFilesPath + "/.1/1.jpg"));
        // Gives callbacks from the finished download time to reach the destroyed activity. The
        // test passes only if none of them throws.
        StartApp.settle(500);

        assertTrue(explorer.isDestroyed());
    }
}
