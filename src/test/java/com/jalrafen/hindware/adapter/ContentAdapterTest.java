/*
 * Drives ContentAdapter through a real RecyclerView inside a Robolectric activity and checks how
 * each row mode either hands taps to the click listener or acts on its own. The modes covered are
 * dealer contact buttons, blog group strips, saved scenes opening the explorer, and offline saving
 * or removal of categories, scenes and knowledge groups. The row helper builds the activity,
 * adapter and list, lays them out and returns the view at one position. The listener records every
 * callback into actions, so each test can assert on what it received and in what order. The
 * offline tests go through HindwareDatabase and poll the main looper until the background saving
 * has finished.
 */
package com.jalrafen.hindware.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.SceneExplorer.SavedSceneExplorer;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.pojo.ProductMini;
import com.jalrafen.hindware.pojo.Scene;
import com.jalrafen.hindware.pojo.SceneCoordinate;
import com.jalrafen.hindware.pojo.Category;
import com.jalrafen.hindware.pojo.Dealer;
import com.jalrafen.hindware.pojo.knowlege_center.KCGroup;
import com.jalrafen.hindware.pojo.knowlege_center.KCItem;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.ImageUrls;
import com.jalrafen.hindware.tools.RecyclerClickHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentAdapterTest {

    /**
     * Shared log of listener callbacks: a plain click adds "reload", and an action adds its
     * position followed by its data, so each pair sits side by side in call order.
     */
    private final List<Object> actions = new ArrayList<>();

    private final RecyclerClickHelper.OnItemClickListener listener = new RecyclerClickHelper.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, int position, View view) {
            actions.add("reload");
        }

        @Override
        public boolean onItemAction(int position, Object data) {
            actions.add(position);
            actions.add(data);
            return true;
        }
    };

    /**
     * Shorthand for a row built in online mode.
     */
    private <T> View row(List<T> items, String mode, int position) {
        return row(items, mode, position, false);
    }

    /**
     * Builds a fresh activity and adapter on every call, so rows from different calls never share
     * state. The list must be attached, measured and laid out, because a RecyclerView that has not
     * been laid out has no child views and findViewByPosition would return null.
     */
    private <T> View row(List<T> items, String mode, int position, boolean offline) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentAdapter<T> adapter = new ContentAdapter<>(activity, items, mode);
        adapter.setOffline(offline);
        adapter.setOnItemClickListener(listener);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity));
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list);
        activity.setContentView(root);
        // The second pass lays out the rows' own lists.
        for (int pass = 0; pass < 2; pass++) {
            // A fixed 1080 by 1920 pixel size is used, so only rows that fit in that height exist;
            // a position below it would come back null.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // Idling the main looper runs the work that layout posts, such as nested adapters
            // filling in, before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void dealerRowHandsOnWhichContactWasChosen() throws Exception {
        Dealer dealer = new Dealer();
        dealer.setName("Bath House");
        // The named dealer is placed second, so the recorded position 1 shows that the row passes
        // its own adapter position.
        View row = row(Arrays.asList(new Dealer(), dealer), "dealersList", 1);
        assertEquals("Bath House", ((TextView) row.findViewById(R.id.row_title)).getText().toString());

        row.findViewById(R.id.row_email).performClick();
        row.findViewById(R.id.row_sms).performClick();
        // Each contact button yields the row's position and then a label, so the two clicks give
        // 1, email, 1, sms; a plain row click would have logged reload instead.
        assertEquals(Arrays.asList((Object) 1, "email", 1, "sms"), actions);
    }

    @Test
    public void blogGroupRowHandsOnTheTappedItemWithTheGroupsPosition() throws Exception {
        // Item template with two %d slots, the id and the title number, so String.format(item, 10,
        // 10) gives id 10 titled "Item 10".
        String item = "{\"id\":%d,\"title\":\"Item %d\",\"longdescription\":\"l\",\"shortdescription\":\"s\","
                + "\"coverimageurl\":\"\",\"weburl\":\"w\",\"videourl\":\"v\",\"pdfurl\":\"p\",\"typeid\":1,"
                + "\"typename\":\"blog\",\"isalchymi\":\"false\",\"Date\":\"2018-01-01\"}";
        // The group holds items 10 and 11 and is parsed under key "5", the same key the offline
        // test later reads with getKcGroups.
        KCGroup group = KCGroup.fromJson(new JSONObject("{\"groupid\":1,\"groupname\":\"Tips\",\"groupdescription\":\"g\","
                + "\"groupimageurl\":\"\",\"isalchymi\":\"false\",\"products\":[" + String.format(item, 10, 10) + ","
                + String.format(item, 11, 11) + "]}"), "5");
        View row = row(Arrays.asList(group), "kcblogs", 0);
        RecyclerView strip = (RecyclerView) row.findViewById(R.id.row_items);

        // Taps the second item of the row's inner strip. The listener must receive the outer
        // group's position 0 and the inner KCItem itself, which assertSame checks by identity.
        strip.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals(0, actions.get(0));
        assertSame(group.getItems().get(1), (KCItem) actions.get(1));
    }
    @Test
    public void savedSceneOpensWithTheProductsItWasSavedWith() throws Exception {
        HindwareDatabase db = new HindwareDatabase(RuntimeEnvironment.getApplication());
        Scene scene = new Scene().setSceneId("42").setSceneName("Blue bath");
        SceneCoordinate basin = new SceneCoordinate().setCoordinateId("7");
        basin.getProducts().add(new ProductMini().setProdId("p1").setName("Basin A").setDefault(true));
        scene.getCoordinates().add(basin);
        // Saving and reading the scene back through the database means the row holds a scene as
        // the bookmark store returns it, not the object built here.
        db.saveBookmarkedScene(scene);

        View row = row(db.getBookmarkedScenes(), "savedsceneList", 0);
        row.performClick();

        // Reads the intent the row's activity started. The scene is taken back out of its
        // parcelable extra, so parceling of coordinates and products is covered too.
        Intent opened = shadowOf((Activity) row.getContext()).getNextStartedActivity();
        assertEquals(SavedSceneExplorer.class.getName(), opened.getComponent().getClassName());
        Scene shown = opened.getParcelableExtra("scene");
        assertEquals("Blue bath", shown.getSceneName());
        assertEquals("p1", shown.getCoordinates().get(0).getProducts().get(0).getProdId());
    }
    @Test
    public void categorySavedForOfflineKeepsItsSubcategoriesAndTheirProducts() throws Exception {
        HindwareDatabase db = new HindwareDatabase(RuntimeEnvironment.getApplication());
        Category sanitaryware = new Category().setCategoryId("10").setCategoryName("Sanitaryware");
        sanitaryware.getSubcategories().add(new Category().setCategoryId("11").setCategoryName("Wall hung closets"));
        sanitaryware.getSubcategories().add(new Category().setCategoryId("12").setCategoryName("Wash basins"));

        // Tapping the row's action button starts the offline save, which runs off the main thread.
        row(Arrays.asList(sanitaryware), "catList", 0).findViewById(R.id.row_action).performClick();
        // Polls up to 800 times at 25 ms, about 20 seconds, until category 10 has five stored
        // products; a timeout falls through to the assertions, which then fail.
        for (int i = 0; i < 800 && db.getProductsByCategory("10", false).size() < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // The stand-in lists four products a page, so one subcategory takes two pages.
        assertEquals(5, db.getProductsByCategory("10", false).size());
        // Both subcategories, 11 and 12, must be stored under the root even though the loop only
        // waits on products.
        assertEquals(2, db.getRootCategories(false).get(0).getSubcategories().size());
        // Product 101 is never created in this test, so it can only have come from the download
        // that the save started.
        assertEquals("101", db.getProduct("101").getProductId());
    }

    @Test
    public void offlineGroupIsRemovedAndTheScreenAskedToReload() throws Exception {
        HindwareDatabase db = new HindwareDatabase(RuntimeEnvironment.getApplication());
        KCGroup group = KCGroup.fromJson(new JSONObject("{\"groupid\":1,\"groupname\":\"Tips\",\"groupdescription\":\"g\","
                + "\"groupimageurl\":\"\",\"isalchymi\":\"false\",\"products\":[]}"), "5");
        // The group has no items, so the row's action only has to delete the group itself.
        db.saveKcGroup(group);

        // With offline set to true, the action button is expected to remove the group and then
        // call onItemClick, which logs reload.
        row(db.getKcGroups("5"), "kcgroup", 0, true).findViewById(R.id.row_action).performClick();

        assertEquals(0, db.getKcGroups("5").size());
        assertEquals(Arrays.asList((Object) "reload"), actions);
    }
    @Test
    public void sceneSavedForOfflineKeepsItsCoordinatesAndProducts() throws Exception {
        HindwareDatabase db = new HindwareDatabase(RuntimeEnvironment.getApplication());
        Scene scene = new Scene().setSceneId("1001").setSceneName("Morning light").setSceneUrl(ImageUrls.resolve("img/scene/1001.jpg"));
        // The static AppConstants.externalFilesPath is pointed at the app's external files
        // directory before the save starts. It is not reset afterwards, so later tests in the same
        // process still see it.
        AppConstants.externalFilesPath = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();

        row(Arrays.asList(scene), "sceneList", 0).findViewById(R.id.row_action).performClick();
        for (int i = 0; i < 800 && db.getScenes(false).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Started downloads are run on every pass alongside the looper, so picture files are
            // written while the loop waits.
            StartApp.runStartedDownloads();
            Thread.sleep(25);
        }

        List<SceneCoordinate> coordinates = db.getScene("1001").getCoordinates();
        assertTrue(coordinates.size() > 0);
        assertTrue(coordinates.get(0).getProducts().size() > 0);
        // The pictures are kept where the explorer's own download puts them.
        assertTrue(new File(db.getScene("1001").getSceneUrl()).length() > 0);
        // File.length returns 0 for a missing file, so a positive length means the image URL now
        // names a local file with content.
        assertTrue(new File(coordinates.get(0).getProducts().get(0).getImageUrl()).length() > 0);
    }
}
