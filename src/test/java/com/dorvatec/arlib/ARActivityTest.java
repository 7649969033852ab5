/*
 * Runs ARActivity under Robolectric with native graphics and ShadowAndroidGraphics answering
 * libGDX's GL check, covering two paths: saveImage writing one picture with an overlay over a
 * camera frame, and a camera that fails to open being reported by toast. Each test passes a
 * one-item list and output and file paths through the intent, with folders from the temporary
 * folder rule.
 */
package com.dorvatec.arlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The libGDX backend package is listed as instrumented because Robolectric shadows only
 * instrumented classes, and AndroidGraphics lies outside the Android SDK.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class ARActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void capturedPictureHasTheOverlayOverTheCameraFrame() throws Exception {
        // Set before the activity is built, so libGDX skips loading its native libraries.
        GdxNativesLoader.disableNativesLoading = true;
        ArrayList<Item> items = new ArrayList<>();
        items.add(new Item("p1", "Basin", "Basins", "", "", "Range"));
        // Pictures go to their own subfolder, so the listing below sees only what saveImage wrote
        // and not the file_path root.
        File out = folder.newFolder("pictures");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ARActivity.class)
                .putParcelableArrayListExtra("items", items)
                .putExtra("output_path", out.getPath())
                .putExtra("file_path", folder.getRoot().getPath());
        ARActivity activity = Robolectric.buildActivity(ARActivity.class, intent).create().get();
        // Expected picture size: display width by display height less 50, so a 320 by 470 display
        // gives 320 by 420.
        int width = ARActivity.dm.widthPixels, height = ARActivity.dm.heightPixels - 50;

        Bitmap frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The overlay covers only the top-left quarter, e.g. 160 by 210 of a 320 by 420 picture,
        // so the last pixel can only come from the frame.
        Bitmap overlay = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.ARGB_8888);
        overlay.eraseColor(Color.BLUE);
        final boolean[] done = {false};
        activity.saveImage(overlay, frame, new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                done[0] = true;
            }
        });
        // Waits up to 500 rounds of about 10 ms; idling runs what was posted to the main looper,
        // and the sleep leaves time for work done elsewhere.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done[0]);

        File[] saved = out.listFiles();
        assertEquals(1, saved.length);
        byte[] png = Files.readAllBytes(saved[0].toPath());
        // decodeByteArray gives null for bytes it cannot decode, which the next assertion catches.
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotNull(picture);
        assertEquals(width, picture.getWidth());
        assertEquals(height, picture.getHeight());
        // The overlay is drawn unscaled at the top left, the frame stretched over the whole picture.
        assertEquals(Color.BLUE, picture.getPixel(1, 1));
        // This pixel lies outside the overlay's quarter, so red here shows the 10 by 10 frame was
        // stretched to full size.
        assertEquals(Color.RED, picture.getPixel(width - 1, height - 1));
    }

    /** A camera that another app holds. */
    @Implements(Camera.class)
    public static class BusyCamera {
        /**
         * Throws as Camera.open does when the camera service refuses; the method-level Config
         * applies this shadow to the one test only.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aBusyCameraIsReportedInsteadOfUsed() {
        GdxNativesLoader.disableNativesLoading = true;
        // Camera and flash are reported present, so the failure the test sees comes from opening
        // the camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ArrayList<Item> items = new ArrayList<>();
        items.add(new Item("p1", "Basin", "Basins", "", "", "Range"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ARActivity.class)
                .putParcelableArrayListExtra("items", items)
                .putExtra("output_path", folder.getRoot().getPath())
                .putExtra("file_path", folder.getRoot().getPath());
        ARActivity activity = Robolectric.buildActivity(ARActivity.class, intent).setup().get();

        activity.findViewById(R.id.btnFlash).performClick();
        assertEquals("Camera not available", ShadowToast.getTextOfLatestToast());
        View capture = activity.findViewById(R.id.btnTakePic);
        capture.performClick();
        assertEquals("Camera not available", ShadowToast.getTextOfLatestToast());
        // Capture stays enabled after the failure, so it can be pressed again.
        assertTrue(capture.isEnabled());
    }
}
