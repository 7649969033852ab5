/*
 * Exercises the knowledge-centre screens inside HomeActivity, each opened through replaceFragment
 * with arguments built by kc. The type id decides what a first item opens: 1 a blog page, 2 a PDF
 * viewer, 3 a video viewer and 4 the gallery. The tests cover group tabs and their item lists, the
 * blogs screen's slider and filter, favouriting, sharing and reading a blog, and gallery
 * thumbnails. They also cover retry once the network returns and groups and PDFs kept for offline
 * use. NotificationsAndLinksTest reuses the static helpers rows, layout and title.
 */
package com.jalrafen.hindware.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.SceneExplorer.SavedSceneExplorerTest;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.pojo.knowlege_center.KCItem;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The knowledge centre on the stand-in's catalogue: groups, items, blogs, a blog's page and a gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class KnowledgeCentreTest {
    /**
     * Rebuilt by openHome before each test and shared by the helpers below.
     */
    private HomeActivity home;

    @Before
    public void openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StartApp.settle(1500);
    }

    /** Opens a screen with the arguments that the knowledge-centre rows hand on. */
    private View open(Fragment screen, Bundle arguments) {
        home.replaceFragment(screen, arguments);
        StartApp.settle(200);
        return home.getCurrentFragment().getView();
    }

    /**
     * Builds the bundle that the knowledge-centre screens read: a fixed title, the type id, the
     * kctype string, and isOffline and isalchymi both false; offline tests set isOffline to true
     * on the returned bundle.
     */
    private static Bundle kc(String typeId, String kcType) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "Knowledge");
        bundle.putString("knowledgecentertypeid", typeId);
        bundle.putString("kctype", kcType);
        bundle.putBoolean("isOffline", false);
        bundle.putBoolean("isalchymi", false);
        return bundle;
    }

    /** Waits until the list shows rows, lays them out and returns the list. */
    static RecyclerView rows(View screen, int listId) {
        final RecyclerView list = (RecyclerView) screen.findViewById(listId);
        // The adapter is checked for null first, so the wait does not throw while the list has no
        // adapter yet; the wait ends at the first row.
        StartApp.settleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(list);
        return list;
    }

    static void layout(RecyclerView list) {
        // Two measure-and-layout passes run with a settle between them, so work posted during the
        // first pass, such as nested row lists filling, is laid out by the second; the 1280 height
        // gives more rows child views than a 640 layout would.
        for (int pass = 0; pass < 2; pass++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 360, 1280);
            StartApp.settle(50);
        }
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.row_title)).getText().toString();
    }

    /**
     * Opens the item list for the given type id with kctype NONE, taps the first item and returns
     * whatever fragment is current afterwards; for types 2 and 3 callers ignore this and read the
     * started intent instead.
     */
    private Fragment tapFirstItem(String typeId) {
        RecyclerView items = rows(open(new KCItemListFragment(), kc(typeId, "NONE")), R.id.recyclerView);
        items.getChildAt(0).performClick();
        StartApp.settle(200);
        return home.getCurrentFragment();
    }

    @Test
    public void theGroupTabsSplitTheGroupsAndAGroupOpensItsItems() {
        View screen = open(new KCGroupFragment(), kc("1", "BLOG"));
        RecyclerView groups = rows(screen, R.id.recyclerView);
        assertEquals(1, groups.getAdapter().getItemCount());
        assertEquals("Everyday care", title(groups.getChildAt(0)));

        // Type 1 has one group on the default tab, and btnAlchymi swaps in the other tab's single
        // group; the list is laid out again because its rows changed.
        screen.findViewById(R.id.btnAlchymi).performClick();
        layout(groups);
        assertEquals("Stone care", title(groups.getChildAt(0)));
        groups.getChildAt(0).performClick();
        StartApp.settle(200);

        Fragment items = home.getCurrentFragment();
        assertTrue(items instanceof KCItemListFragment);
        // The tapped group's id, 12, is passed on as groupid, and the item list it opens shows
        // only that group's one item.
        assertEquals("12", items.getArguments().getString("groupid"));
        RecyclerView list = rows(items.getView(), R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Sealing stone", title(list.getChildAt(0)));
    }

    @Test
    public void aBlogItemOpensItsPage() {
        Fragment page = tapFirstItem("1");

        assertTrue(page instanceof BlogDetailFragment);
        assertEquals("Cleaning chrome", ((TextView) page.getView().findViewById(R.id.blog_title)).getText().toString());
    }

    @Test
    public void documentsAndFilmsOpenInAViewerAndAGalleryInTheGallery() {
        tapFirstItem("2");
        Intent pdf = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        // Only the end of the URI is checked, so the test does not depend on the base address.
        assertTrue(pdf.getDataString().endsWith("pdf/sanitaryware.pdf"));

        tapFirstItem("3");
        Intent film = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, film.getAction());
        assertTrue(film.getDataString().endsWith("video/311.mp4"));

        assertTrue(tapFirstItem("4") instanceof GalleryFragment);
    }

    @Test
    public void blogsShowTheirGroupsAndSliderAndTheFilterNarrowsThem() {
        View screen = open(new BlogsFragment(), kc("1", "BLOG"));
        RecyclerView groups = rows(screen, R.id.productsRecycler);
        RecyclerView items = (RecyclerView) groups.getChildAt(0).findViewById(R.id.row_items);
        assertEquals(2, items.getAdapter().getItemCount());
        assertTrue(((SliderLayout) screen.findViewById(R.id.slider)).getCurrentSlider().getUrl().contains("img/kc/slide"));

        shadowOf(home).clickMenuItem(R.id.menu_filter);
        // The filter option is looked up by the view id 200, and its text confirms it is the
        // Cleaning option before it is ticked.
        View cleaning = screen.findViewById(200);
        assertEquals("Cleaning", ((TextView) cleaning).getText().toString());
        cleaning.performClick();
        screen.findViewById(R.id.apply_filter).performClick();
        // Each check lays out the groups again before reading, so the first group's nested list
        // shows the filtered data once it arrives; the wait ends when that list holds one item.
        StartApp.settleUntil(() -> {
            layout(groups);
            return ((RecyclerView) groups.getChildAt(0).findViewById(R.id.row_items)).getAdapter().getItemCount() == 1;
        });

        RecyclerView narrowed = (RecyclerView) groups.getChildAt(0).findViewById(R.id.row_items);
        assertEquals(1, narrowed.getAdapter().getItemCount());
        assertEquals("Cleaning chrome", title(narrowed.getChildAt(0)));
        assertEquals(View.GONE, screen.findViewById(R.id.filter_container_parent).getVisibility());
    }

    @Test
    public void aBlogsFavouriteIsKeptUnderItsCategoryAndTakenBack() {
        View page = tapFirstItem("1").getView();

        page.findViewById(R.id.btnfav).performClick();
        // One tap stores the blog's id, 111, under the Pref1 key; a second tap takes it back out
        // and leaves an empty string, not a missing entry.
        assertEquals("111", favourites());

        page.findViewById(R.id.btnfav).performClick();
        assertEquals("", favourites());
    }

    private String favourites() {
        return home.getSharedPreferences("hindwarePref", Context.MODE_PRIVATE).getString("Pref1", null);
    }

    @Test
    public void aBlogIsSharedAsTextAndReadOnItsWebPage() {
        Fragment page = tapFirstItem("1");
        KCItem blog = page.getArguments().getParcelable("kcproduct");

        page.getView().findViewById(R.id.btnShare).performClick();
        // The send intent is read from the EXTRA_INTENT extra of the intent that was actually
        // started.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the blog's text, a newline, then the web URL of the KCItem passed in
        // the page's kcproduct argument.
        assertEquals("Mild soap only\n" + blog.getWebUrl(), share.getStringExtra(Intent.EXTRA_TEXT));

        page.getView().findViewById(R.id.btnReadMore).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().endsWith("html/kc111.html"));
    }

    @Test
    public void aThumbnailMovesTheGalleryToItsImage() {
        View gallery = tapFirstItem("4").getView();
        SliderLayout slider = (SliderLayout) gallery.findViewById(R.id.slider);
        RecyclerView thumbnails = rows(gallery, R.id.recycler_view);
        assertEquals(2, thumbnails.getAdapter().getItemCount());

        thumbnails.getChildAt(1).performClick();
        // Tapping the second thumbnail moves the slider to index 1 and its image; the thumbnails
        // are laid out again before the first one is tapped, so their child views are current.
        assertEquals(1, slider.getCurrentPosition());
        assertTrue(slider.getCurrentSlider().getUrl().endsWith("img/kc/411b.jpg"));

        layout(thumbnails);
        thumbnails.getChildAt(0).performClick();
        assertEquals(0, slider.getCurrentPosition());
    }

    @Test
    public void aGalleryShowsEachImageOnceWhenComingBackToIt() {
        // The gallery is opened, left for the groups screen and returned to with back; it must
        // still show two thumbnails, not repeat them.
        tapFirstItem("4");
        open(new KCGroupFragment(), kc("1", "BLOG"));
        home.onBackPressed();
        StartApp.settle(200);

        assertEquals(2, rows(home.getCurrentFragment().getView(), R.id.recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void withoutANetworkTheGroupsOfferARetryThatLoadsThemOnceItIsBack() {
        // disconnect returns the network infos it removed, and they are kept here so they can be
        // put back later.
        List<NetworkInfo> networks = WebPagesTest.disconnect(home);
        View screen = open(new KCGroupFragment(), kc("1", "BLOG"));
        RecyclerView groups = (RecyclerView) screen.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.network_view).getVisibility());
        // With no network the retry view shows and the list stays empty.
        assertEquals(0, groups.getAdapter().getItemCount());

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each saved network is restored on the shadow ConnectivityManager before retry is
        // pressed, so the retry finds a network.
        for (NetworkInfo network : networks) {
            shadowOf(connectivity).setNetworkInfo(network.getType(), network);
        }
        screen.findViewById(R.id.disconnected_btn).performClick();

        assertEquals("Everyday care", title(rows(screen, R.id.recyclerView).getChildAt(0)));
        assertEquals(View.GONE, screen.findViewById(R.id.network_view).getVisibility());
    }

    @Test
    public void aGroupKeptForOfflineIsListedWithItsItemsOffline() {
        RecyclerView groups = rows(open(new KCGroupFragment(), kc("1", "BLOG")), R.id.recyclerView);
        // row_action on a group row keeps that group for offline use, and the same group screen
        // reopened with isOffline true then lists it.
        groups.getChildAt(0).findViewById(R.id.row_action).performClick();

        Bundle offline = kc("1", "BLOG");
        offline.putBoolean("isOffline", true);
        RecyclerView stored = rows(open(new KCGroupFragment(), offline), R.id.recyclerView);
        assertEquals(1, stored.getAdapter().getItemCount());
        stored.getChildAt(0).performClick();
        StartApp.settle(200);

        RecyclerView items = rows(home.getCurrentFragment().getView(), R.id.recyclerView);
        // The item list opened from an offline group keeps isOffline and shows that group's two
        // items.
        assertTrue(home.getCurrentFragment().getArguments().getBoolean("isOffline"));
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("Cleaning chrome", title(items.getChildAt(0)));
    }

    @Test
    public void aPdfKeptForOfflineOpensItsDownloadedFileWithoutANetwork() throws Exception {
        // Lets files under the external files directory be shared; the finally block undoes this,
        // so later tests start without those roots.
        SavedSceneExplorerTest.shareFromExternalStorage(home.getExternalFilesDir(null));
        try {
            rows(open(new KCGroupFragment(), kc("2", "PDF")), R.id.recyclerView).getChildAt(0).findViewById(R.id.row_action).performClick();
            HindwareDatabase db = new HindwareDatabase(home);
            // Started downloads are run on each check until the database holds groups for type 2,
            // so the PDF is on disk before the network is cut.
            StartApp.settleUntil(() -> {
                StartApp.runStartedDownloads();
                return !db.getKcGroups("2").isEmpty();
            });
            WebPagesTest.disconnect(home);
            Bundle offline = kc("2", "PDF");
            offline.putBoolean("isOffline", true);
            rows(open(new KCItemListFragment(), offline), R.id.recyclerView).getChildAt(0).performClick();

            // The file arrives through a content URI of the app's own provider, and reading one
            // byte shows that the downloaded file can be opened.
            Intent pdf = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("com.jalrafen.hindware.provider", pdf.getData().getAuthority());
            assertTrue(home.getContentResolver().openInputStream(pdf.getData()).read() >= 0);
        } finally {
            StartApp.forgetFileProviderRoots();
        }
    }
}
