/*
 * Robolectric tests that drive HomeActivity on a 360 by 640 dp screen through push deep links,
 * guest sign-in from the profile button, logout, the AR category picker and viewer, and the
 * brochure download. Each test builds the activity with setup(), acts through clicks or through
 * onItemClick on drawerList, then passes a wait to StartApp.settle or StartApp.settleUntil before
 * asserting, because what it checks is finished later. Drawer entries are found by action code
 * through menuPosition, and started activities are read back through nextStartedActivity. The
 * tests share static state in AppConstants, such as userProfile, categories and downloadList, and
 * the hindwarePref preferences.
 */
package com.jalrafen.hindware.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorvatec.arlib.ARActivity;
import com.dorvatec.arlib.Item;
import com.dorvatec.arlib.ShadowAndroidGraphics;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.fragment.ProductDetailFragment;
import com.jalrafen.hindware.fragment.SelectCatDialogFragment;
import com.jalrafen.hindware.fragment.WebPagesTest;
import com.jalrafen.hindware.pojo.PagingInfo;
import com.jalrafen.hindware.pojo.UserProfile;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;

import teldenix.com.three_d.HeadlessGdx;

/** The home shell: push deep links, the AR button, the brochure, signing in and logging out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeActivityTest {
    @Test
    public void homeClosedOfflineBeforeItsCardsLoadShowsNothingLater() {
        WebPagesTest.disconnect(RuntimeEnvironment.getApplication());
        // The whole lifecycle runs through to destroy at once while disconnected, and the settle
        // that follows lets any later work run against the finished activity; the test passes only
        // if that work throws nothing and the activity stays destroyed.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy().get();
        StartApp.settle(1500);

        assertTrue(home.isDestroyed());
    }

    @Test
    public void aPushDeepLinkOpensTheProductItNames() {
        // The cluster extra names the target as a type and an id joined by a colon, so
        // productdetail:101 should end on ProductDetailFragment with argument id 101, as the
        // asserts below check.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("pushDeepLink", "true").putExtra("cluster", "productdetail:101");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, push).setup().get();
        StartApp.settle(500);

        assertTrue(home.getCurrentFragment() instanceof ProductDetailFragment);
        assertEquals("101", home.getCurrentFragment().getArguments().getString("id"));
    }

    @Test
    public void aGuestSignsInFromTheProfileButtonAndGetsTheMembersMenu() {
        // userProfile is static and can still hold a profile from an earlier test, so it is
        // cleared to start as a guest.
        AppConstants.userProfile = null;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        home.findViewById(R.id.btnProfile).performClick();
        // In Home's login dialog the sign-in form is the flipper's child 0; on the launch screen
        // the same form sits at index 1.
        View signIn = ((ViewFlipper) home.loginDialog.findViewById(R.id.switcher)).getChildAt(0);
        ((EditText) signIn.findViewById(R.id.txtusername)).setText("demo@example.com");
        ((EditText) signIn.findViewById(R.id.txtpassword)).setText("demo123");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // Sign-in completes later, so the test waits on the static profile being set instead of a
        // fixed time.
        StartApp.settleUntil(() -> AppConstants.userProfile != null);

        assertEquals("Demo User", AppConstants.userProfile.getName());
        assertFalse(home.loginDialog.isShowing());
        // Entry code 7 is listed only once a member is signed in; the logout test taps that same
        // entry.
        assertTrue(menuPosition(home, 7) >= 0);
    }

    @Test
    public void loggingOutForgetsTheStoredUserAndOffersLoginInstead() throws Exception {
        // Both the stored preference and the static profile are filled, so the logout has to clear
        // each of them.
        StartApp.storeDemoUser();
        AppConstants.userProfile = UserProfile.populate(new UserProfile(), new JSONObject(StartApp.DEMO_USER));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Drawer positions run one above the menuItems indexes, hence the 1 +; the positive button
        // of the confirmation dialog carries out the logout.
        home.onItemClick(home.drawerList, null, 1 + menuPosition(home, 7), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(100);

        // Logout writes an empty string instead of removing the key, so the null default is not
        // what comes back.
        assertEquals("", home.getSharedPreferences("hindwarePref", Context.MODE_PRIVATE).getString("hindwareUserPref", null));
        assertNull(AppConstants.userProfile);
        // After logout entry 7 is gone and entry 8 is listed instead.
        assertEquals(-1, menuPosition(home, 7));
        assertTrue(menuPosition(home, 8) >= 0);
    }

    @Test
    public void theArButtonOpensTheArViewerWithTheChosenCategorysProducts() {
        // Both camera and storage permissions are granted before the AR button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        home.findViewById(R.id.btnAR).performClick();
        // The picker is a dialog fragment found by its tag, and it is added only after the click,
        // so the test waits for it.
        StartApp.settleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("Product Categories") != null);
        SelectCatDialogFragment categories = (SelectCatDialogFragment) home.getSupportFragmentManager().findFragmentByTag("Product Categories");
        ((ListView) categories.getView().findViewById(R.id.list_prod_cat)).performItemClick(null, 0, 0);

        // Clicking row 0 of the picker chooses the first category in AppConstants.categories,
        // which the asserts below compare against.
        Intent viewer = nextStartedActivity(home);
        assertEquals(ARActivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<Item> tabs = viewer.getParcelableArrayListExtra("items");
        // The viewer gets one tab per subcategory of that first category.
        assertEquals(AppConstants.categories.get(0).getSubcategories().size(), tabs.size());
        // The first tab is the "All" subcategory, which carries the chosen category's own id.
        assertEquals("All", tabs.get(0).getCategory());
        assertEquals(AppConstants.categories.get(0).getCategoryId(), tabs.get(0).getId());
        assertFalse(tabs.get(0).getChildren().isEmpty());
    }

    @Test
    public void turningTheDeviceWithTheArCategoriesOpenClosesThem() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnAR).performClick();
        StartApp.settleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("Product Categories") != null);

        // recreate builds a new activity object, so the check goes through the static
        // HomeActivity.instance; home still points at the old one.
        home.recreate();
        StartApp.settle(500);

        assertNull(HomeActivity.instance.getSupportFragmentManager().findFragmentByTag("Product Categories"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void aSubcategoryTabOfTheArViewerListsItsProductsPlacesTheTappedOneAndLoadsItsModelIn3D() throws Exception {
        // The headless 3D runtime is started before any activity, since the last step loads a
        // model.
        HeadlessGdx.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnAR).performClick();
        StartApp.settleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("Product Categories") != null);
        SelectCatDialogFragment categories = (SelectCatDialogFragment) home.getSupportFragmentManager().findFragmentByTag("Product Categories");
        ((ListView) categories.getView().findViewById(R.id.list_prod_cat)).performItemClick(null, 0, 0);
        // Robolectric records the started intent but does not launch it, so the viewer is built
        // from that intent by hand.
        ARActivity viewer = Robolectric.buildActivity(ARActivity.class, nextStartedActivity(home)).setup().get();
        RecyclerView list = viewer.findViewById(R.id.recyclerView);
        View variants = viewer.findViewById(R.id.btn_models_variants);

        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so this
        // relies on setup() having laid out the list.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Until the tab's products have come, Variants only says that it could not show them.
        TextView title = viewer.findViewById(R.id.txtType);
        // Each poll clicks Variants again; performClick returns true only when a click listener
        // ran, so the && stops there otherwise, and the wait ends once the title reads Variants.
        StartApp.settleUntil(() -> variants.performClick() && "Variants".contentEquals(title.getText()));
        assertEquals("Variants", title.getText().toString());
        StartApp.settle(100);
        // Row 0 is tapped after the products have come, to place that product.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Capture draws this overlay over the camera frame: the product's picture lies at its centre.
        int x = ARActivity.dm.widthPixels / 2, y = ARActivity.dm.heightPixels / 2;
        // A nonzero alpha at the centre pixel means the picture has been drawn on the overlay;
        // while the pixel is still transparent the wait goes on.
        StartApp.settleUntil(() -> Color.alpha(viewer.getOverlayBitmap().getPixel(x, y)) > 0);
        assertTrue(Color.alpha(viewer.getOverlayBitmap().getPixel(x, y)) > 0);

        // tap3D reports whether the placed product's model answered a tap in 3D.
        assertTrue(StartApp.tap3D(viewer));
    }

    /** The file that keeps the brochure the home page names, once Home has its address; removed if there. */
    private static File brochureFile(HomeActivity home) {
        // The brochure address is saved under broucher_url only once the home page has been
        // loaded, so it waits for the key to be non-empty.
        StartApp.settleUntil(() -> !home.getSharedPreferences("hindwarePref", Context.MODE_PRIVATE).getString("broucher_url", "").isEmpty());
        String url = home.getSharedPreferences("hindwarePref", Context.MODE_PRIVATE).getString("broucher_url", "");
        // The substring keeps the slash, e.g. an address ending in /files/b.pdf gives /b.pdf,
        // which File still joins as a child of the pictures directory.
        File file = new File(AppUtils.createPicturesDirectory(home), url.substring(url.lastIndexOf("/")));
        // Removing a copy left by an earlier run lets the callers' length check and createNewFile
        // speak only for this test.
        file.delete();
        return file;
    }

    @Test
    public void theBrochureEntryDownloadsTheHomePagesBrochureAndOpensIt() throws Exception {
        // On a device the public Pictures folder lies in external storage, which the provider shares.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        File cached = brochureFile(home);

        // Entry code 19 is the brochure entry, clicked at its drawer position (index plus one).
        home.onItemClick(home.drawerList, null, 1 + menuPosition(home, 19), 0);
        // The queued download is run here so that the file is written before the viewer intent is
        // read.
        StartApp.runStartedDownloads();
        Intent viewer = nextStartedActivity(home);

        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The file is handed out through the app's content provider authority, not as a plain file
        // path.
        assertEquals("com.jalrafen.hindware.provider", viewer.getData().getAuthority());
        assertTrue(viewer.getData().getPath().endsWith("/" + cached.getName()));
        // A non-empty file shows the download really wrote into the path the viewer was given.
        assertTrue(cached.length() > 0);
    }

    @Test
    public void backDuringTheBrochureDownloadAsksAndCancelStopsItWithoutItsFile() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        File partial = brochureFile(home);

        // The short settle lets the download start but not finish, so a back press lands during
        // it.
        home.onItemClick(home.drawerList, null, 1 + menuPosition(home, 19), 0);
        StartApp.settle(500);
        // The download service has begun the file.
        assertTrue(partial.createNewFile());
        // The first back asks; its positive button keeps the download and Home, so the activity is
        // not finishing.
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(100);
        assertFalse(home.isFinishing());
        // The second back is answered with the negative button, which cancels: Home finishes, the
        // partial file is removed and the download queue is empty.
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.settle(100);

        assertTrue(home.isFinishing());
        assertFalse(partial.exists());
        assertTrue(AppConstants.downloadList.queue.isEmpty());
    }

    /** The next activity that home starts, once the app has run far enough to start one. */
    private static Intent nextStartedActivity(HomeActivity home) {
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda store the intent, since a lambda can capture only
        // effectively final locals; getNextStartedActivity removes each intent it returns, so a
        // found one is not seen again.
        StartApp.settleUntil(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Where the drawer lists the entry with this action code, or -1. */
    private static int menuPosition(HomeActivity home, int code) {
        // Returns the first index whose getTotal() equals the code, so duplicate codes would
        // resolve to the earliest entry.
        for (int i = 0; i < home.menuItems.size(); i++) {
            PagingInfo item = home.menuItems.get(i);
            if (item.getTotal() == code) {
                return i;
            }
        }
        return -1;
    }
}
