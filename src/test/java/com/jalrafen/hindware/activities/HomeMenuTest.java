/*
 * Robolectric tests for HomeActivity's drawer: entries that open web pages, favourites, the event
 * log, device info, saved and retail scenes, the offline mode with and without stored data, and
 * the voice search intent in front and in the background. openHome builds the activity into the
 * home field and waits until the home page has been loaded, and tap finds an entry by action code
 * in menuItems and clicks it at the drawer position one above its index. Tests read results from
 * getCurrentFragment, from the latest dialog through shownMessage, or from HindwareDatabase and
 * the hindwarePref preferences they filled first. signOut clears the static profile after each
 * test so signed-in tests do not leak into the next.
 */
package com.jalrafen.hindware.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.ScenePanorama.PanoramicExplorer;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.fragment.DeviceInfoFragment;
import com.jalrafen.hindware.fragment.FavoriteFragment;
import com.jalrafen.hindware.fragment.HomeFragment;
import com.jalrafen.hindware.fragment.KCItemListFragment;
import com.jalrafen.hindware.fragment.ProductListFragment;
import com.jalrafen.hindware.fragment.ProductsFragment;
import com.jalrafen.hindware.fragment.RetailSceneListFragment;
import com.jalrafen.hindware.fragment.SavedSceneListFragment;
import com.jalrafen.hindware.fragment.SceneListFragment;
import com.jalrafen.hindware.fragment.SelectCatDialogFragment;
import com.jalrafen.hindware.fragment.WebViewFragment;
import com.jalrafen.hindware.pojo.Category;
import com.jalrafen.hindware.pojo.PagingInfo;
import com.jalrafen.hindware.pojo.Scene;
import com.jalrafen.hindware.pojo.ShareScene;
import com.jalrafen.hindware.pojo.UserProfile;
import com.jalrafen.hindware.pojo.knowlege_center.KCCategory;
import com.jalrafen.hindware.pojo.knowlege_center.KCGroup;
import com.jalrafen.hindware.tools.AppConstants;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's entries that open screens, the offline mode and the voice search intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeMenuTest {
    /**
     * Set by openHome or by a test that builds its own activity; tap and the offline helpers read
     * it, so one of those must run first.
     */
    private HomeActivity home;

    private HomeActivity openHome() {
        // Each call replaces the field, so helpers always act on the newest activity.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home page's reply stores the knowledge centres that the offline mode lists.
        StartApp.settleUntil(() -> !home.getSharedPreferences("hindwarePref", Context.MODE_PRIVATE).getString("broucher_url", "").isEmpty());
        // The wait is on broucher_url because that value comes in the same reply as the knowledge
        // centres.
        return home;
    }

    @After
    public void signOut() {
        // userProfile is static, so a profile set by signIn would otherwise carry into later
        // tests.
        AppConstants.userProfile = null;
    }

    /** Taps the drawer's entry with this action code. */
    private void tap(int code) {
        // Drawer positions are one above menuItems indexes, hence i + 1 below.
        for (int i = 0; i < home.menuItems.size(); i++) {
            PagingInfo item = home.menuItems.get(i);
            if (item.getTotal() == code) {
                home.onItemClick(home.drawerList, null, i + 1, 0);
                // Each tap is followed by a short settle so the chosen screen or dialog is in
                // place before the caller inspects it.
                StartApp.settle(300);
                return;
            }
        }
        // A missing code fails the test with that code in the message instead of clicking nothing.
        throw new AssertionError("No drawer entry " + code);
    }

    private static String shownMessage() {
        // Reads the text of the latest dialog's standard message view, so it only works for
        // dialogs that use android.R.id.message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theAboutContactPrivacyAndTermsEntriesShowTheirPages() {
        openHome();
        // Codes and URLs are paired by index: 2 with About, 3 with Contact, 5 with Privacy and 6
        // with Terms.
        int[] codes = {2, 3, 5, 6};
        String[] urls = {AppConstants.aboutUsUrl, AppConstants.contactUsUrl, AppConstants.privacyPolicyUrl, AppConstants.termsUseUrl};
        for (int i = 0; i < codes.length; i++) {
            tap(codes[i]);
            Fragment page = home.getCurrentFragment();
            assertTrue(page instanceof WebViewFragment);
            WebView web = (WebView) page.getView().findViewById(R.id.web_view);
            // The WebView shadow records the last URL asked for, so no page needs to load.
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void theFavouritesEntrySaysSoWhenNothingIsMarkedAndOpensTheFavouritesOnceSomethingIs() {
        openHome();
        // With no favourites stored, code 1 only shows the no_fav message and the current screen
        // does not change.
        tap(1);
        assertEquals(home.getString(R.string.no_fav), shownMessage());
        assertFalse(home.getCurrentFragment() instanceof FavoriteFragment);

        // commit writes synchronously, so the next tap already sees the stored favourite 101.
        home.getSharedPreferences("hindwarePref", Context.MODE_PRIVATE).edit().putString("hindwarePrefFavourite", "101").commit();
        tap(1);
        assertTrue(home.getCurrentFragment() instanceof FavoriteFragment);

        // A marked item of a stored knowledge centre alone is enough too.
        home.getSharedPreferences("hindwarePref", Context.MODE_PRIVATE).edit().putString("hindwarePrefFavourite", "").putString("Pref2", "70").commit();
        // Going home first means the FavoriteFragment asserted next must come from this tap, not
        // the previous one.
        home.findViewById(R.id.btnHome).performClick();
        StartApp.settle(300);
        tap(1);
        assertTrue(home.getCurrentFragment() instanceof FavoriteFragment);
    }

    @Test
    public void theEventLogEntryWritesWhatTheUserDidIntoThePicturesFolder() throws Exception {
        openHome();
        // About is opened first so that the log has an About_Us screen event to find at its end.
        tap(2);
        // As at a fresh start: nothing has made the pictures folder yet.
        AppConstants.picturesPath = null;
        // Code 21 writes the log, which has to recreate the pictures folder path that was just
        // cleared.
        tap(21);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), home.getString(R.string.app_name));
        // Only .json files in the app-named folder under public Pictures count, and exactly one is
        // expected.
        File[] logs = folder.listFiles((dir, name) -> name.endsWith(".json"));
        assertEquals(1, logs.length);
        JSONArray events = new JSONArray(new String(Files.readAllBytes(logs[0].toPath()), "utf-8"));
        // The newest event is the last element of the array, which must name the About screen.
        assertEquals("About_Us", events.getJSONObject(events.length() - 1).getString("App_Screen"));
    }

    @Test
    public void theDeviceInfoEntryShowsTheDevicesValuesAndRefreshesTheMemoryLine() {
        openHome();
        // Code 20 opens DeviceInfoFragment.
        tap(20);
        assertTrue(home.getCurrentFragment() instanceof DeviceInfoFragment);
        View screen = home.getCurrentFragment().getView();
        // The model line is the upper-cased manufacturer, a space, then the model exactly as Build
        // reports it.
        assertEquals(Build.MANUFACTURER.toUpperCase() + " " + Build.MODEL, ((TextView) screen.findViewById(R.id.device_model)).getText().toString());
        TextView memory = (TextView) screen.findViewById(R.id.device_memory);
        // Blanking the line first means the Total: prefix seen after the settle can only come from
        // a later refresh.
        memory.setText("");
        StartApp.settle(5000);
        assertTrue(memory.getText().toString().startsWith("Total: "));
    }

    /** Signs in the stand-in's demo user. */
    private static void signIn() throws Exception {
        // The profile is built straight from JSON without any request, so signed-in entries such
        // as saved and retail scenes are listed.
        AppConstants.userProfile = UserProfile.populate(new UserProfile(), new JSONObject(
                "{\"euid\":\"EU1\",\"userid\":\"demo@example.com\",\"email\":\"demo@example.com\",\"name\":\"Demo User\",\"mobile\":\"9800000100\","
                + "\"phone\":\"\",\"address\":\"\",\"city\":\"Noida\",\"state\":\"Uttar Pradesh\",\"pincode\":\"\",\"type\":\"MAN\"}"));
    }

    @Test
    public void theSavedScenesEntryListsTheBookmarksOrSaysThereAreNone() throws Exception {
        signIn();
        openHome();
        // Code 9 opens the saved scenes; with none stored it shows the no_saved_scenes text in
        // disconnected_text.
        tap(9);
        View screen = home.getCurrentFragment().getView();
        assertTrue(home.getCurrentFragment() instanceof SavedSceneListFragment);
        assertEquals(home.getString(R.string.no_saved_scenes), ((TextView) screen.findViewById(R.id.disconnected_text)).getText().toString());

        // A bookmark is written straight into the database; the fragment has to be rebuilt by
        // going home and tapping again to read it.
        new HindwareDatabase(home).saveBookmarkedScene(new Scene().setSceneId("1001").setSceneName("Morning white"));
        home.findViewById(R.id.btnHome).performClick();
        StartApp.settle(300);
        tap(9);
        RecyclerView list = (RecyclerView) home.getCurrentFragment().getView().findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theRetailScenesEntryListsTheScenesSharedWithTheUserAndARowOpensItsPanorama() throws Exception {
        signIn();
        openHome();
        // Code 13 opens the scenes shared with the signed-in user, which arrive later, hence the
        // wait on the item count.
        tap(13);
        assertTrue(home.getCurrentFragment() instanceof RetailSceneListFragment);
        RecyclerView list = (RecyclerView) home.getCurrentFragment().getView().findViewById(R.id.recycler_view);
        StartApp.settleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());

        // RecyclerView creates child views only during layout, so without measure and layout
        // getChildAt(0) would be null; the size matches the class's screen qualifiers.
        list.measure(0, 0);
        list.layout(0, 0, 360, 640);
        list.getChildAt(0).performClick();
        // Tapping a row starts PanoramicExplorer directly, with the row's ShareScene passed as the
        // sharescene extra.
        Intent panorama = shadowOf(home).getNextStartedActivity();
        assertEquals(PanoramicExplorer.class.getName(), panorama.getComponent().getClassName());
        assertEquals("Heritage at Tile and Tap", panorama.<ShareScene>getParcelableExtra("sharescene").getName());
    }

    /** Opens the offline mode from the drawer and returns its list. */
    private ListView openOfflineMode() {
        // Code 18 shows the offline mode as a SelectCatDialogFragment tagged Offline Mode.
        tap(18);
        SelectCatDialogFragment dialog = (SelectCatDialogFragment) home.getSupportFragmentManager().findFragmentByTag("Offline Mode");
        return (ListView) dialog.getView().findViewById(R.id.list_prod_cat);
    }

    private String offlineEntry(ListView list, int position) {
        // Every offline row is a KCCategory, including the fixed entries, so the id is read the
        // same way for each.
        return ((KCCategory) list.getAdapter().getItem(position)).getId();
    }

    @Test
    public void withNothingStoredTheOfflineModeListsItsEntriesAndSaysEachIsEmpty() {
        openHome();
        ListView list = openOfflineMode();
        // The fixed catalogue, scenes, AR and VR entries, then the four knowledge centres of the home page.
        assertEquals(8, list.getAdapter().getCount());
        // Row 0 carries id 101 and row 5 carries id 2, the knowledge centre type that the
        // stored-data test saves its group under.
        assertEquals("101", offlineEntry(list, 0));
        assertEquals("2", offlineEntry(list, 5));

        // Rows 0, 1 and 5 are paired by index with the empty-products, empty-bathroom and
        // empty-knowledge-centre messages.
        int[] entries = {0, 1, 5};
        int[] messages = {R.string.no_offline_products, R.string.no_offline_bathroom, R.string.no_offline_kc};
        for (int i = 0; i < entries.length; i++) {
            // The dialog is reopened on each pass because picking a row replaces it.
            openOfflineMode().performItemClick(null, entries[i], entries[i]);
            StartApp.settle(200);
            assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertEquals(home.getString(messages[i]), shownMessage());
            // With nothing stored, picking a row only shows a message and leaves HomeFragment in
            // place.
            assertTrue(home.getCurrentFragment() instanceof HomeFragment);
        }
    }

    @Test
    public void theOfflineModeOpensTheStoredCatalogueScenesAndKnowledgeCentres() throws Exception {
        // Data is saved through the application context before Home is built, so the offline rows
        // find it when picked.
        HindwareDatabase db = new HindwareDatabase(RuntimeEnvironment.getApplication());
        // The category is saved with parent -1, which the offline catalogue then lists as its one
        // top-level category.
        db.saveCategory(Category.fromJsonWithParent(new JSONObject("{\"categoryid\":\"1\",\"categoryname\":\"Bathroom\","
                + "\"imgurl\":\"bath.jpg\",\"description\":\"d\",\"haschild\":\"False\",\"Products\":[]}"), "-1"));
        db.saveScene(Scene.fromJson(new JSONObject("{\"sceneid\":\"42\",\"scenename\":\"Blue bath\",\"sceneurl\":\"http://img/s.jpg\","
                + "\"description\":\"d\",\"containcounter\":\"false\",\"vr\":\"false\",\"panoimage\":\"\",\"scenecoordinates\":[]}")));
        // The group is saved under knowledge centre type 2, which matches the id of offline row 5.
        db.saveKcGroup(KCGroup.fromJson(new JSONObject("{\"groupid\":7,\"groupname\":\"Bath catalogues\",\"groupdescription\":\"g\","
                + "\"groupimageurl\":\"g.jpg\",\"isalchymi\":\"false\",\"products\":[{\"id\":70,\"title\":\"Bath 2018\","
                + "\"longdescription\":\"l\",\"shortdescription\":\"s\",\"coverimageurl\":\"c.jpg\",\"weburl\":\"w\",\"videourl\":\"\","
                + "\"pdfurl\":\"p.pdf\",\"typeid\":2,\"typename\":\"pdf\",\"isalchymi\":\"false\",\"Date\":\"2018-01-01\",\"galleryimages\":[]}]}"), "2"));
        openHome();

        // Row 0 opens the stored catalogue as ProductsFragment with isOffline set.
        openOfflineMode().performItemClick(null, 0, 0);
        StartApp.settle(300);
        assertTrue(home.getCurrentFragment() instanceof ProductsFragment);
        assertTrue(home.getCurrentFragment().getArguments().getBoolean("isOffline"));
        RecyclerView categories = (RecyclerView) home.getCurrentFragment().getView().findViewById(R.id.productsRecycler);
        assertEquals(1, categories.getAdapter().getItemCount());

        // Row 1 opens the stored scenes, here the single saved scene.
        openOfflineMode().performItemClick(null, 1, 1);
        StartApp.settle(300);
        assertTrue(home.getCurrentFragment() instanceof SceneListFragment);
        RecyclerView scenes = (RecyclerView) home.getCurrentFragment().getView().findViewById(R.id.recycler_view);
        assertEquals(1, scenes.getAdapter().getItemCount());

        // The catalogues centre holds one group, so its items open directly.
        openOfflineMode().performItemClick(null, 5, 5);
        StartApp.settle(300);
        assertTrue(home.getCurrentFragment() instanceof KCItemListFragment);
        // The list is opened for the type id of row 5 and marked offline.
        assertEquals("2", home.getCurrentFragment().getArguments().getString("knowledgecentertypeid"));
        assertTrue(home.getCurrentFragment().getArguments().getBoolean("isOffline"));
    }

    @Test
    public void theVoiceSearchIntentListsTheMatchingProducts() {
        // The assistant's search action reaches the app through the manifest's filter.
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so resolveActivity shows whether the
        // manifest's filter accepts the action.
        Intent search = new Intent("com.google.android.gms.actions.SEARCH_ACTION").setPackage(app.getPackageName()).putExtra("query", "mixer");
        android.content.pm.ResolveInfo handler = app.getPackageManager().resolveActivity(search, 0);
        assertEquals(HomeActivity.class.getName(), handler.activityInfo.name);
        // The resolved class is made explicit so that buildActivity starts the same activity the
        // filter chose.
        search.setClassName(app, handler.activityInfo.name);
        home = Robolectric.buildActivity(HomeActivity.class, search).setup().get();
        StartApp.settle(200);

        Fragment list = home.getCurrentFragment();
        assertTrue(list instanceof ProductListFragment);
        // The query reaches ProductListFragment with open set to search; its results come later,
        // hence the wait.
        assertEquals("search", list.getArguments().getString("open"));
        final RecyclerView products = (RecyclerView) list.getView().findViewById(R.id.productListRecycler);
        StartApp.settleUntil(() -> products.getAdapter().getItemCount() > 0);
        assertEquals(2, products.getAdapter().getItemCount());
    }

    @Test
    public void theVoiceSearchIntentListsTheMatchingProductsAlsoWhenItReachesTheAppInTheBackground() {
        org.robolectric.android.controller.ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Pausing, stopping and saving state puts Home in the background before the intent
        // arrives.
        controller.pause().stop().saveInstanceState(new android.os.Bundle());
        // newIntent delivers the search to the existing activity, which is then started and
        // resumed.
        controller.newIntent(new Intent("com.google.android.gms.actions.SEARCH_ACTION").putExtra("query", "mixer")).start().resume();
        StartApp.settle(200);

        // The search screen has to be shown in this case too, not only when the search intent
        // starts Home.
        assertTrue(home.getCurrentFragment() instanceof ProductListFragment);
    }
}
