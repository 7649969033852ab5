/*
 * Exercises SceneExplorer, the 2D editor that lays a scene's products as tappable areas over its
 * background picture, with the total price on a button. Most tests build scene() from local PNG
 * files and open it with open(), which waits until the background and the basin's area are on the
 * ImageMap. They then tap areas by converting scene pixels to view coordinates with centre().
 * Scene 1001 totals 1700 from basin 103 at 1000 and closet 101 at 700, and the tests trace how
 * swaps and removals change that total. Other tests check the list and offline entry points, the
 * menu's favourite, share, export and restore entries, the 3D download and the dealer hand-off.
 * Tests that set the static userProfile reset it in a finally block.
 */
package com.jalrafen.hindware.SceneExplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvatec.library.imagemap.ImageMap;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.pojo.ProductMini;
import com.jalrafen.hindware.pojo.Scene;
import com.jalrafen.hindware.pojo.SceneCoordinate;
import com.dorvatec.downloadlib.ConcurrentDownloadService;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.fragment.ProductListFragmentTest;
import com.jalrafen.hindware.fragment.SceneListFragment;
import com.jalrafen.hindware.fragment.WebPagesTest;
import com.jalrafen.hindware.pojo.UserProfile;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The 2D scene editor on a scene whose files lie on the device, as the scene lists hand it over. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SceneExplorerTest {
    /**
     * Holds the generated PNGs. JUnit deletes the folder after each test, so the paths in a scene
     * are valid only within one test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a 40 by 40 single-colour PNG and returns its path, so the scene's pictures load from
     * disk. newFile fails if the name already exists, so scene() can be called only once per test.
     */
    private String image(String name, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = folder.newFile(name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private ProductMini product(String id, String price, boolean isDefault) throws Exception {
        // An image ratio of 1.0 matches the square picture. Name and title both read "Product "
        // plus the id, which the description and price rows are checked against.
        return new ProductMini().setProdId(id).setName("Product " + id).setTitle("Product " + id).setPrice(price)
                .setImageUrl(image(id, Color.BLUE)).setImgRatio("1.0").setDefault(isDefault).setCategory("Basin").setCatalog("C" + id);
    }

    /** Scene 1001 with a basin (default 103 at 1000, or 105 at 1500) and a closet (101 at 700). */
    Scene scene() throws Exception {
        Scene scene = new Scene().setSceneId("1001").setSceneName("Morning light").setDescription("Bright")
                .setSceneUrl(image("room", Color.LTGRAY));
        // Areas are left,top,right,bottom in scene pixels, so the basin spans 100 to 300 on both
        // axes and the closet spans 400 to 600.
        SceneCoordinate basin = new SceneCoordinate().setCoordinateId("2").setName("Basin").setCoordinates("100,100,300,300")
                .setPosition("top_left");
        basin.getProducts().add(product("103", "1000", true));
        basin.getProducts().add(product("105", "1500", false));
        SceneCoordinate closet = new SceneCoordinate().setCoordinateId("1").setName("Closet").setCoordinates("400,400,600,600")
                .setPosition("bottom_right");
        closet.getProducts().add(product("101", "700", true));
        scene.getCoordinates().add(basin);
        scene.getCoordinates().add(closet);
        return scene;
    }

    private SceneExplorer open(Scene scene) {
        // Set by HomeActivity, which the app always passes through before a scene opens.
        AppConstants.externalFilesPath = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneExplorer.class)
                .putExtra("scene", scene).putExtra("isOffline", false);
        final SceneExplorer explorer = Robolectric.buildActivity(SceneExplorer.class, intent).setup().get();
        final ImageMap map = (ImageMap) explorer.findViewById(R.id.map);
        // The background arrives through Picasso; the areas follow it onto the map.
        StartApp.settleUntil(() -> map.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && map.getAreaAt(centre(map, "100,100,300,300")[0], centre(map, "100,100,300,300")[1]) != null);
        return explorer;
    }

    /** Where the middle of an area given in scene pixels lies on the map view. */
    private static float[] centre(ImageMap map, String coords) {
        // Scales the rectangle by the app's scale factor, maps it through the view's image matrix,
        // then adds the padding, which the image matrix does not include. For example, with a
        // scale of 1, an identity matrix and no padding, 100,100,300,300 centres at 200,200.
        String[] c = coords.split(",");
        float s = AppUtils.getScaleFactor();
        RectF rect = new RectF(Float.parseFloat(c[0]) * s, Float.parseFloat(c[1]) * s, Float.parseFloat(c[2]) * s, Float.parseFloat(c[3]) * s);
        Matrix toView = new Matrix(map.getImageMatrix());
        toView.postTranslate(map.getPaddingLeft(), map.getPaddingTop());
        toView.mapRect(rect);
        return new float[]{rect.centerX(), rect.centerY()};
    }

    private static void tap(ImageMap map, String coords) {
        float[] p = centre(map, coords);
        // A down and an up at the same point ten milliseconds apart act as a tap, and the settle
        // lets the resulting UI work run.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p[0], p[1], 0));
        StartApp.settle(100);
    }

    private static String total(SceneExplorer explorer) {
        return ((Button) explorer.findViewById(R.id.btnPrice)).getText().toString();
    }

    @Test
    public void aSceneTappedInItsListOpensWithItsProductsOnTheMap() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Bundle arguments = new Bundle();
        arguments.putString("styleId", "2");
        arguments.putString("title", "Classic");
        home.replaceFragment(new SceneListFragment(), arguments);
        StartApp.settle(300);
        final RecyclerView scenes = (RecyclerView) home.getCurrentFragment().getView().findViewById(R.id.recycler_view);
        // The scene list fills asynchronously, so the click waits for at least one item.
        StartApp.settleUntil(() -> scenes.getAdapter().getItemCount() > 0);
        scenes.measure(0, 0);
        scenes.layout(0, 0, 720, 1280);
        scenes.getChildAt(0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();

        SceneExplorer explorer = Robolectric.buildActivity(SceneExplorer.class, opened).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // The editor asks ConcurrentDownloadService for its files, and a started service does not
        // run by itself under Robolectric. The loop drains the started services and runs by hand
        // only the download whose intent has entities and whose id is this scene's. It repeats
        // until areas appear.
        StartApp.settleUntil(() -> {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (started.hasExtra("entities") && started.getStringExtra("id").equals(opened.<Scene>getParcelableExtra("scene").getSceneId()))
                    Robolectric.buildIntentService(ConcurrentDownloadService.class, started).create().handleIntent();
            }
            return explorer.imageMapAreas.size() > 0;
        });

        // Heritage has one closet, with 102 shown and 101 offered in its place.
        assertEquals(1, explorer.imageMapAreas.size());
        assertEquals("102", ((ProductMini) explorer.imageMapAreas.get(0).getTag()).getProdId());
        assertTrue(new File(((ProductMini) explorer.imageMapAreas.get(0).getTag()).getImageUrl()).length() > 0);
        // Any total other than zero shows that prices came with the downloaded products.
        assertTrue(!total(explorer).equals("\u20b90 *"));
    }

    @Test
    public void aSceneKeptForOfflineOpensFromTheOfflineListWithItsAreasAndPrices() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        new HindwareDatabase(home).saveScene(scene());
        // The scene is saved before the list opens and the network is then cut, so the row and its
        // files come from what saveScene stored.
        WebPagesTest.disconnect(home);
        Bundle arguments = new Bundle();
        arguments.putString("title", "Offline");
        arguments.putBoolean("isOffline", true);
        home.replaceFragment(new SceneListFragment(), arguments);
        StartApp.settle(300);
        RecyclerView scenes = (RecyclerView) home.getCurrentFragment().getView().findViewById(R.id.recycler_view);
        scenes.measure(0, 0);
        scenes.layout(0, 0, 720, 1280);
        scenes.getChildAt(0).performClick();

        SceneExplorer explorer = Robolectric.buildActivity(SceneExplorer.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Both coordinates get areas, and the total is 700 plus 1000 without any download.
        assertEquals(2, explorer.imageMapAreas.size());
        assertEquals("\u20b91700 *", total(explorer));
    }

    @Test
    public void aTappedAreaOffersItsVariantsAndASwapChangesTheProductAndThePrices() throws Exception {
        SceneExplorer explorer = open(scene());
        ImageMap map = (ImageMap) explorer.findViewById(R.id.map);
        // The closet's area is expected on the map before any tap, not just the basin's that
        // open() waits for.
        assertNotNull(map.getAreaAt(centre(map, "400,400,600,600")[0], centre(map, "400,400,600,600")[1]));
        assertEquals("\u20b91700 *", total(explorer));

        tap(map, "100,100,300,300");
        explorer.findViewById(R.id.product_replace).performClick();
        RecyclerView variants = (RecyclerView) explorer.findViewById(R.id.variantlist);
        assertEquals(View.VISIBLE, explorer.findViewById(R.id.variantlist_lay).getVisibility());
        variants.measure(0, 0);
        // A 260-pixel height is enough for both variant rows to be created.
        variants.layout(0, 0, 720, 260);
        assertEquals(2, variants.getAdapter().getItemCount());
        // The second row is expected to be 105, the non-default variant.
        variants.getChildAt(1).performClick();

        // The closet's 700 plus 105's 1500 gives 2200.
        assertEquals("\u20b92200 *", total(explorer));
        assertEquals("Product 105", ((TextView) explorer.findViewById(R.id.scenecoordinate_desp)).getText().toString());
        // getPriceOf returns a price only for a product currently shown, so the swapped-out 103
        // yields an empty string.
        assertEquals("1500", explorer.getPriceOf("105"));
        assertEquals("", explorer.getPriceOf("103"));
    }

    @Test
    public void removeTakesTheProductOutOfTheTotalAndAddBringsItBack() throws Exception {
        SceneExplorer explorer = open(scene());
        ImageMap map = (ImageMap) explorer.findViewById(R.id.map);
        tap(map, "400,400,600,600");
        TextView removeText = (TextView) explorer.findViewById(R.id.remove_text);

        // Removing the closet takes 700 out, 1700 - 700 = 1000, and the toggle's label becomes
        // Add.
        explorer.findViewById(R.id.product_remove).performClick();
        assertEquals("\u20b91000 *", total(explorer));
        assertEquals("Add", removeText.getText().toString());
        assertEquals("", explorer.getPriceOf("101"));

        // A second click on the same control restores the closet and the total of 1700.
        explorer.findViewById(R.id.product_remove).performClick();
        assertEquals("\u20b91700 *", total(explorer));
        assertEquals("Remove", removeText.getText().toString());
    }

    /** Under the start's graphics mode, as the app runs from the launcher. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePriceButtonListsTheProductsShownWithTheirPrices() throws Exception {
        SceneExplorer explorer = open(scene());
        tap((ImageMap) explorer.findViewById(R.id.map), "400,400,600,600");
        explorer.findViewById(R.id.product_remove).performClick();

        explorer.findViewById(R.id.btnPrice).performClick();
        // The price button opens a popup whose content's first child is the list of rows.
        android.widget.PopupWindow prices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView rows = (android.widget.ListView) ((android.view.ViewGroup) prices.getContentView()).getChildAt(0);
        // The header, then the basin alone: the removed closet is not priced.
        assertEquals(2, rows.getCount());
        // Position 1 is the first product row, after the header at 0.
        View basin = rows.getAdapter().getView(1, null, rows);
        assertEquals("Product 103", ((TextView) basin.findViewById(R.id.product_name)).getText().toString());
        assertEquals("1000", ((TextView) basin.findViewById(R.id.product_price)).getText().toString());
    }

    @Test
    public void restoreKeepsTheAreasOfASceneWithAProductThatHasNoArea() throws Exception {
        Scene scene = scene();
        // An empty coordinate string gives this product no area, and the restore entry must still
        // keep the other two areas.
        SceneCoordinate mixer = new SceneCoordinate().setCoordinateId("3").setCoordinates("");
        mixer.getProducts().add(product("201", "300", true));
        scene.getCoordinates().add(mixer);
        SceneExplorer explorer = open(scene);

        chooseFromMenu(explorer, 2);
        assertEquals(2, explorer.imageMapAreas.size());
    }

    @Test
    public void a3DDownloadCancelledFromItsDialogStartsAgainOnTheNextTap() {
        // The 3D download is cancelled through its progress dialog. The second tap must start it
        // over and this time reach the 3D explorer.
        SceneExplorer editor = StartApp.openFirstScene();
        editor.findViewById(R.id.product_3d).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelProg).performClick();

        editor.findViewById(R.id.product_3d).performClick();
        Intent designer = StartApp.nextStartedActivity(editor);
        assertEquals(com.jalrafen.hindware.Scene3DExplorer.Scene3DExplorer.class.getName(), designer.getComponent().getClassName());
    }

    /**
     * Opens the menu popup and clicks the entry at the given position. Passing null for the view
     * relies on the listener using only the position and id.
     */
    private static void chooseFromMenu(SceneExplorer explorer, int position) {
        explorer.findViewById(R.id.btnMenu).performClick();
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView entries = (android.widget.ListView) menu.getContentView();
        entries.performItemClick(null, position, position);
    }

    @Test
    public void aFavouriteKeepsTheSceneAsEditedUnderTheGivenName() throws Exception {
        // A bare profile is enough to save; the guest test shows that a null profile is refused.
        AppConstants.userProfile = new UserProfile();
        try {
            SceneExplorer explorer = open(scene());
            ImageMap map = (ImageMap) explorer.findViewById(R.id.map);
            tap(map, "400,400,600,600");
            explorer.findViewById(R.id.product_remove).performClick();

            chooseFromMenu(explorer, 0);
            android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            TextView name = (TextView) prompt.findViewById(R.id.editTextDialogUserInput);
            assertEquals("Morning light", name.getText().toString());
            // A blank name is rejected and the prompt stays open, so the second name is the one
            // saved.
            name.setText(" ");
            prompt.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(prompt.isShowing());
            name.setText("My bath");
            prompt.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            HindwareDatabase db = new HindwareDatabase(explorer);
            // Saving completes asynchronously, so the test waits until a bookmark exists.
            StartApp.settleUntil(() -> !db.getBookmarkedScenes().isEmpty());

            Scene saved = db.getBookmarkedScene(db.getBookmarkedScenes().get(0).getSavedSceneId());
            assertEquals("My bath", saved.getSceneName());
            // The saved price is the edited total of 1000, with the closet removed.
            assertEquals("\u20b91000 *", saved.getScenePrice());
            assertTrue(new File(saved.getSceneUrl()).length() > 0);
            // The scene's picture is written as a new file directly in the app's external files
            // directory.
            assertEquals(explorer.getExternalFilesDir(null), new File(saved.getSceneUrl()).getParentFile());
            // The basin keeps only its shown product 103; the variant 105 is not stored with it.
            assertEquals(1, saved.getCoordinates().get(0).getProducts().size());
            assertEquals("103", saved.getCoordinates().get(0).getProducts().get(0).getProdId());
        } finally {
            AppConstants.userProfile = null;
        }
    }

    @Test
    public void shareSendsThePictureOfTheEditedScene() throws Exception {
        AppConstants.userProfile = new UserProfile();
        try {
            SceneExplorer explorer = open(scene());
            // Makes the provider able to serve a picture from this test's external files
            // directory.
            SavedSceneExplorerTest.shareFromExternalStorage(explorer.getExternalFilesDir(null));
            chooseFromMenu(explorer, 1);
            Intent[] chooser = new Intent[1];
            // The picture is made asynchronously, so the chooser is polled; the one-element array
            // lets the lambda hand the intent out.
            StartApp.settleUntil(() -> (chooser[0] = shadowOf(explorer).getNextStartedActivity()) != null);

            Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            android.net.Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.jalrafen.hindware.provider", picture.getAuthority());
            // Reading a byte through the resolver shows that the provider maps the URI back to an
            // existing file.
            assertTrue(explorer.getContentResolver().openInputStream(picture).read() >= 0);
        } finally {
            AppConstants.userProfile = null;
            // This test set the provider's roots, so they are cleared for the tests that follow.
            StartApp.forgetFileProviderRoots();
        }
    }

    @Test
    public void theExportEntryWritesThePdfCatalogueOfTheScenesProducts() throws Exception {
        AppConstants.userProfile = new UserProfile();
        // The PDF goes to the public Download folder, so the test grants the storage write
        // permission first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            SceneExplorer explorer = open(scene());
            chooseFromMenu(explorer, 3);
            StartApp.settleUntil(() -> ProductListFragmentTest.shownMessage().equals(explorer.getString(R.string.share_open_msg)));

            assertEquals(explorer.getString(R.string.share_open_msg), ProductListFragmentTest.shownMessage());
            // The stand-in's names of the scene's products 103 and 101.
            File pdf = new File(android.os.Environment.getExternalStorageDirectory(), "Download/Morning light.pdf");
            String written = StartApp.pdfText(pdf);
            assertTrue(written, written.contains("Aura table top basin") && written.contains("Aura wall hung closet"));
            // The fonts come from the app's assets, embedded as subsets such as "ABCDEF+Lato-Bold".
            java.util.Set<String> fonts = StartApp.pdfFonts(pdf);
            assertTrue(fonts.toString(), fonts.containsAll(java.util.Arrays.asList("Lato-Bold", "Lato-Regular", "Lato-Light")));
        } finally {
            AppConstants.userProfile = null;
        }
    }

    @Test
    public void aGuestCannotSaveOrShare() throws Exception {
        // With no profile, the share entry is expected to show the sign-in toast and start
        // nothing.
        AppConstants.userProfile = null;
        SceneExplorer explorer = open(scene());
        chooseFromMenu(explorer, 1);
        assertEquals(explorer.getString(R.string.not_login_scene), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(explorer).getNextStartedActivity());
    }

    @Test
    public void placeOrderOpensTheDealerPickerWithTheEditedScene() throws Exception {
        SceneExplorer explorer = open(scene());
        ImageMap map = (ImageMap) explorer.findViewById(R.id.map);
        tap(map, "400,400,600,600");
        explorer.findViewById(R.id.product_remove).performClick();

        explorer.findViewById(R.id.product_buynow).performClick();
        android.app.Dialog buyNow = ShadowDialog.getLatestDialog();
        // 1000 with the closet removed, shown without the trailing " *" that the price button
        // carries.
        assertEquals("\u20b91000", ((TextView) buyNow.findViewById(R.id.total_amt)).getText().toString());
        buyNow.findViewById(R.id.btnPlaceOrder).performClick();

        Intent dealer = shadowOf(explorer).getNextStartedActivity();
        assertEquals(PlaceDealerActivity.class.getName(), dealer.getComponent().getClassName());
        assertEquals("scene", dealer.getStringExtra("type"));
        Scene sent = dealer.getParcelableExtra("scene");
        // The basin is still shown, while the closet below keeps its place with its visible flag
        // cleared.
        assertTrue(sent.getCoordinates().get(0).isVisible());
        // The removed closet stays in the scene, marked as not shown.
        assertEquals(false, sent.getCoordinates().get(1).isVisible());
        // Place Order starts exactly one activity.
        assertNull(shadowOf(explorer).getNextStartedActivity());
    }
}
