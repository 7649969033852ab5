/*
 * Saves a scene as a favourite in the database, opens it from the saved-scenes list, and checks
 * the reopened editor's total, its price list and the picture it shares. The picture is written
 * under the app's external files directory. shareFromExternalStorage points the emulated external
 * storage at that directory's root so that the FileProvider can serve the file, and
 * forgetProviderRoots clears the provider's cached roots after each test.
 */
package com.jalrafen.hindware.SceneExplorer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ListView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.fragment.SavedSceneListFragment;
import com.jalrafen.hindware.pojo.City;
import com.jalrafen.hindware.pojo.ProductMini;
import com.jalrafen.hindware.pojo.Scene;
import com.jalrafen.hindware.pojo.SceneCoordinate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A favourite scene opened from the saved-scenes list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SavedSceneExplorerTest {

    /**
     * On a device the app's external files lie in external storage, which the provider shares.
     * The provider keeps the root it first saw; a test run has a new one in each test.
     */
    public static void shareFromExternalStorage(File appFiles) throws Exception {
        // Walks up from the files directory to the folder named Android, whose parent becomes
        // external storage. A path with no such folder would reach a null parent and throw a
        // NullPointerException.
        File root = appFiles;
        while (!root.getName().equals("Android")) root = root.getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(root.getParentFile().toPath());
        // Drops roots cached from an earlier test's storage so that the next share resolves
        // against this one.
        StartApp.forgetFileProviderRoots();
    }

    /** Leaves no root of this test's storage behind for the tests that follow. */
    @After
    public void forgetProviderRoots() throws Exception {
        StartApp.forgetFileProviderRoots();
    }

    @Test
    public void aSavedSceneReopensWithItsProductsAndSharesItsPicture() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shareFromExternalStorage(home.getExternalFilesDir(null));
        File picture = new File(home.getExternalFilesDir(null), "My bath.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG bytes under a .jpg name; the test only needs a non-empty picture file.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The stored price carries a trailing " *", and the reopened button is expected to show it
        // without that suffix.
        Scene scene = new Scene().setSceneId("1001").setSceneName("My bath").setSceneUrl(picture.getPath())
                .setScenePrice("\u20b91700 *").setCity(new City().setCity("Noida").setState("Uttar Pradesh").setRegionId("1"));
        // Two coordinates, each with one default product: 101 at 700 and 103 at 1000, which gives
        // the total of 1700.
        for (String[] p : new String[][]{{"1", "101", "700"}, {"2", "103", "1000"}}) {
            SceneCoordinate coordinate = new SceneCoordinate().setCoordinateId(p[0]);
            coordinate.getProducts().add(new ProductMini().setProdId(p[1]).setName("Product " + p[1]).setPrice(p[2]).setDefault(true));
            scene.getCoordinates().add(coordinate);
        }
        new HindwareDatabase(home).saveBookmarkedScene(scene);

        home.replaceFragment(new SavedSceneListFragment(), new Bundle());
        StartApp.settle(500);
        RecyclerView list = (RecyclerView) home.getCurrentFragment().getView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        // The layout pass above creates the row views. The click on the first row is expected to
        // start the saved-scene editor, whose intent is then replayed into a new activity.
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        SavedSceneExplorer saved = Robolectric.buildActivity(SavedSceneExplorer.class, opened).setup().get();

        assertEquals("\u20b91700", ((Button) saved.findViewById(R.id.btnPrice)).getText().toString());
        saved.findViewById(R.id.product_buynow).performClick();
        StartApp.settle(700);
        ListView prices = null;
        // Keeps the showing dialog that holds the price list. If none appears, prices stays null
        // and the count below fails.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.lstPrices) != null) prices = (ListView) dialog.findViewById(R.id.lstPrices);
        }
        // One row for each product, 101 and 103.
        assertEquals(2, prices.getAdapter().getCount());

        saved.findViewById(R.id.product_share).performClick();
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.jalrafen.hindware.provider", image.getAuthority());
        // The space in the file name is percent-encoded, and the path is the provider's
        // external_files segment followed by the file's place under external storage.
        assertEquals("/external_files/Android/data/com.jalrafen.hindware/My%20bath.jpg", image.getEncodedPath());
    }
}
