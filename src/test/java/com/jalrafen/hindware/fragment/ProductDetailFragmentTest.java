/*
 * Drives the product detail screen inside a running HomeActivity under Robolectric and checks what
 * each button starts and how choosing a state reloads its prices. Each test opens the detail
 * through openProduct, which sends the bundle keys that the product list sends and then polls
 * until the title is filled in. Each click is then read through nextStartedActivity, which polls
 * the shadow activity's queue of started intents, so every assertion sees the intent that its own
 * click queued. openHome builds a fresh activity before each test, so no screen carries over from
 * one test to the next.
 */
package com.jalrafen.hindware.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.dorvatec.arlib.ARActivity;
import com.dorvatec.arlib.Item;
import com.dorvatec.arlib.ShadowAndroidGraphics;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.SceneExplorer.PlaceDealerActivity;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.component.CityAdapter;
import com.jalrafen.hindware.component.CitySelectView;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.pojo.Category;
import com.jalrafen.hindware.pojo.City;
import com.jalrafen.hindware.pojo.Product;
import com.jalrafen.hindware.tools.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import teldenix.com.three_d.HeadlessGdx;

/** The product detail's buttons and its region change, on the stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProductDetailFragmentTest {
    private HomeActivity home;

    @Before
    public void openHome() {
        // setup() takes the activity through create, start and resume and makes it visible;
        // StartApp.settle then lets the home screen's startup work run before the test touches it.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StartApp.settle(1500);
    }

    /** Opens a product's detail as the product list does and waits until it shows. */
    private void openProduct(String id, boolean offline) {
        // isOffline is true where the test first saved the product to HindwareDatabase itself, and
        // false for the catalogue that the app loads.
        Bundle bundle = new Bundle();
        bundle.putString("title", "Product " + id);
        bundle.putString("prodID", id);
        bundle.putString("open", "");
        bundle.putBoolean("isOffline", offline);
        home.replaceFragment(new ProductDetailFragment(), bundle);
        StartApp.settle(200);
        // A non-empty title shows that the product has loaded; the buttons and prices read before
        // that point may still be blank.
        StartApp.settleUntil(() -> ((TextView) view(R.id.prod_title)).getText().length() > 0);
    }

    private View view(int id) {
        // This reads from whichever fragment is current, so after a click that replaces the screen
        // it searches the new screen, not the detail.
        return home.getCurrentFragment().getView().findViewById(id);
    }

    private Intent nextStartedActivity() {
        // A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
        // removes that intent from the queue, so consecutive calls return consecutive intents.
        Intent[] started = new Intent[1];
        StartApp.settleUntil(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void buyOpensTheDealerScreenForThisProductAndRegion() {
        openProduct("102", false);

        view(R.id.btnbuy).performClick();

        Intent dealers = nextStartedActivity();
        assertEquals(PlaceDealerActivity.class.getName(), dealers.getComponent().getClassName());
        assertEquals("102", dealers.getStringExtra("prodID"));
        assertEquals("product", dealers.getStringExtra("type"));
        assertFalse(dealers.getBooleanExtra("isAlchymi", true));
        // "-1" is the region that the city carries while no state has been chosen; the last test
        // shows it becoming "3" after a choice.
        assertEquals("-1", ((City) dealers.getParcelableExtra("city")).getRegionId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
    public void arOpensTheViewerWithTheCategorysProductsAtThisOneWhose3DButtonLoadsItsModel() throws Exception {
        // The 3D engine is started, and native graphics with its shadows are configured, for the
        // viewer activity built at the end of the test.
        HeadlessGdx.start();
        // With the camera already granted, the button starts the viewer; without it, it only asks
        // for the permission, as the next test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openProduct("102", false);

        view(R.id.btnAugReality).performClick();

        Intent viewer = nextStartedActivity();
        assertEquals(ARActivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<Item> items = viewer.getParcelableArrayListExtra("items");
        assertEquals(2, items.size());
        // The viewer gets the two products of 102's category, and position must index 102 within
        // that list.
        assertEquals("102", items.get(viewer.getIntExtra("position", -1)).getId());

        // The viewer is built from the very intent the click queued, and tap3D must report that
        // its 3D button loaded the model.
        assertTrue(StartApp.tap3D(Robolectric.buildActivity(ARActivity.class, viewer).setup().get()));
    }

    @Test
    public void withoutCameraPermissionArOnlyAsksForIt() {
        openProduct("102", false);

        view(R.id.btnAugReality).performClick();
        StartApp.settle(500);

        // 525 is the request code that the AR button asks with.
        assertEquals(525, shadowOf(home).getLastRequestedPermission().requestCode);
        // This drains the whole queue; any intent found must have no component, so no explicit
        // activity such as the viewer was started.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void theSpecificationInstallationAndMaintenancePdfsOpenInAViewer() {
        openProduct("102", false);

        view(R.id.btnspecsheet).performClick();
        // Each click is drained before the next one, so the three intents come back in click
        // order.
        Intent spec = nextStartedActivity();
        view(R.id.btnInstallation).performClick();
        Intent installation = nextStartedActivity();
        view(R.id.btnMantainace).performClick();
        Intent maintenance = nextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, spec.getAction());
        // Only the end of the address is checked: the product id joined with the kind of document.
        assertTrue(spec.getDataString().endsWith("/102_specification.pdf"));
        assertEquals(Intent.ACTION_VIEW, installation.getAction());
        assertTrue(installation.getDataString().endsWith("/102_installation.pdf"));
        assertEquals(Intent.ACTION_VIEW, maintenance.getAction());
        assertTrue(maintenance.getDataString().endsWith("/102_maintenance.pdf"));
    }

    @Test
    public void aMaintenanceLinkThatIsNoPdfOpensInTheAppsWebPage() {
        // The product is saved with an HTML maintenance link and then opened offline, so the
        // detail reads it from the database.
        Category category = new Category().setCategoryId("90").setCategoryName("Kept");
        category.getProducts().add(new Product().setProductId("901").setProductName("Kept basin")
                .setMaintenancePdf("http://example.com/html/Care.html"));
        new HindwareDatabase(home).saveCategory(category);
        openProduct("901", true);

        view(R.id.btnMantainace).performClick();
        StartApp.settle(200);

        // A link that is not a PDF replaces the screen with WebViewFragment, passes the link as
        // "url", and starts no outside activity.
        assertTrue(home.getCurrentFragment() instanceof WebViewFragment);
        assertEquals("http://example.com/html/Care.html", home.getCurrentFragment().getArguments().getString("url"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void choosingAStateReloadsTheDetailWithItsPrices() {
        openProduct("102", false);
        final TextView price = (TextView) view(R.id.colors_lay).findViewById(R.id.color_price);
        // This is the price before any state is chosen; choosing Maharashtra raises it from 14200
        // to 15620.
        assertEquals("\u20B914200", price.getText().toString());

        TextView disclaimer = (TextView) view(R.id.disclaimer);
        ((Spanned) disclaimer.getText()).getSpans(0, disclaimer.length(), ClickableSpan.class)[0].onClick(disclaimer);
        // The state picker is a platform DialogFragment, so it is looked up in the platform
        // fragment manager, with pending transactions run first so that it is listed.
        home.getFragmentManager().executePendingTransactions();
        DialogFragment states = null;
        for (android.app.Fragment shown : home.getFragmentManager().getFragments()) {
            if (shown instanceof CitySelectView) states = (DialogFragment) shown;
        }
        final AutoCompleteTextView input = (AutoCompleteTextView) states.getDialog().findViewById(R.id.cityAutoComplete);
        // The adapter and the shared AppConstants.cities fill in later; filtering before both
        // exist would match nothing.
        StartApp.settleUntil(() -> input.getAdapter() != null && !AppConstants.cities.isEmpty());
        final CityAdapter adapter = (CityAdapter) input.getAdapter();
        adapter.getFilter().filter("maha");
        StartApp.settleUntil(() -> adapter.getCount() > 0);
        // The listener is called directly with position 0, the first match of "maha".
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // This waits for the reloaded price instead of for a fixed delay.
        StartApp.settleUntil(() -> ((TextView) view(R.id.colors_lay).findViewById(R.id.color_price)).getText().toString().equals("\u20B915620"));

        assertEquals("(Maharashtra)", ((TextView) view(R.id.txtState)).getText().toString());
        assertEquals("\u20B915620", ((TextView) view(R.id.colors_lay).findViewById(R.id.color_price)).getText().toString());

        // Buying then looks for dealers in the chosen region.
        view(R.id.btnbuy).performClick();
        assertEquals("3", ((City) nextStartedActivity().getParcelableExtra("city")).getRegionId());
    }
}
