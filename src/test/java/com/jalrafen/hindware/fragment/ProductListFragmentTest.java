/*
 * Exercises the product list inside HomeActivity: the action bar search, the filter and sort
 * panels and how their choices combine, paging on scroll, the no-data view, and the PDF catalogue
 * written to external storage and offered for opening. openCategory opens a category's list with
 * the bundle the categories screen sends and waits for its first page. shownNames reads the rows
 * back by binding every adapter position into a fresh row, so it covers rows that are off screen
 * too. shownMessage reads the current dialog's text, and tapChoice clicks a labelled choice
 * anywhere inside a panel. FileProvider roots are forgotten before and after each test so that
 * folders shared in one test do not reach the next.
 */
package com.jalrafen.hindware.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The product list's search mode, filter and sort panels, paging and PDF catalogue on the stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProductListFragmentTest {
    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        // This runs before the activity is built, so the activity starts without roots shared by
        // an earlier test.
        forgetSharedFolders();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StartApp.settle(1500);
    }

    /** The tests before and after these start without the folders that they shared. */
    @After
    public void forgetSharedFolders() throws Exception {
        StartApp.forgetFileProviderRoots();
    }

    /** Opens a category's list as the categories screen does and waits for its first page. */
    private RecyclerView openCategory(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "Category " + id);
        bundle.putString("catID", id);
        bundle.putString("open", "");
        home.replaceFragment(new ProductListFragment(), bundle);
        StartApp.settle(200);
        final RecyclerView list = (RecyclerView) view(R.id.productListRecycler);
        // The first page arrives after the fragment is shown, so the test polls until the adapter
        // has rows.
        StartApp.settleUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private View view(int id) {
        return home.getCurrentFragment().getView().findViewById(id);
    }

    /** The names that the list's rows show, in order. */
    @SuppressWarnings("unchecked")
    static List<String> shownNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // The raw adapter type lets createViewHolder and bindViewHolder accept any view type; each
        // row type is expected to contain a row_title.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a new holder of its own view type, bound the way the RecyclerView
            // would bind it, without any layout.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.row_title)).getText().toString());
        }
        return names;
    }

    /** The message of the dialog shown last, or "" while there is none or it is the progress dialog. */
    public static String shownMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one, hence the isShowing check. A
        // ProgressDialog is skipped so that waits for a message do not stop on the loading dialog.
        TextView message = dialog == null || !dialog.isShowing() || dialog instanceof android.app.ProgressDialog ? null
                : (TextView) dialog.findViewById(android.R.id.message);
        // A showing dialog that has no android.R.id.message view also yields "".
        return message == null ? "" : message.getText().toString();
    }

    /** Taps the panel's choice that shows this text. */
    public static void tapChoice(ViewGroup panel, String text) {
        for (int i = 0; i < panel.getChildCount(); i++) {
            View child = panel.getChildAt(i);
            // Only checkable buttons count as choices, and the first exact label match found is
            // clicked.
            if (child instanceof CompoundButton && ((TextView) child).getText().toString().equals(text)) {
                child.performClick();
                return;
            } else if (child instanceof ViewGroup && !(child instanceof TextView)) {
                // Nested groups are searched depth first.
                tapChoice((ViewGroup) child, text);
            }
        }
    }

    @Test
    public void theActionBarsSearchListsTheMatchingProductsWithoutFilterOrSort() {
        // The products screen's action bar carries the search view.
        home.findViewById(R.id.btnproducts).performClick();
        StartApp.settle(500);
        SearchView search = (SearchView) home.getSupportActionBar().getCustomView().findViewById(R.id.search_view);

        // Submitting the query (true) replaces the screen with a ProductListFragment of results.
        search.setQuery("closet", true);
        StartApp.settle(200);

        assertTrue(home.getCurrentFragment() instanceof ProductListFragment);
        final RecyclerView list = (RecyclerView) view(R.id.productListRecycler);
        StartApp.settleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Aura wall hung closet", "Linea wall hung closet"), shownNames(list));
        // Search results hide the filter and sort bar.
        assertEquals(View.GONE, view(R.id.filter_sort_container).getVisibility());
    }

    @Test
    public void theChosenFilterValueNarrowsTheListToTheStandInsAnswer() {
        RecyclerView list = openCategory("12");
        // Category 12 has three basins before any filter.
        assertEquals(3, list.getAdapter().getItemCount());

        view(R.id.btnLayFilter).performClick();
        tapChoice((ViewGroup) view(R.id.filter_container), "Ivory");
        view(R.id.apply_filter).performClick();
        StartApp.settleUntil(() -> list.getAdapter().getItemCount() == 1);

        assertEquals(Arrays.asList("Linea pedestal basin"), shownNames(list));
        // Applying the filter also closes its panel.
        assertEquals(View.GONE, view(R.id.filter_container_parent).getVisibility());
    }

    @Test
    public void theChosenSortOrdersTheListAsTheStandInSorts() {
        RecyclerView list = openCategory("12");

        view(R.id.btnLaySort).performClick();
        tapChoice((ViewGroup) view(R.id.sort_container), "Price: High to Low");
        view(R.id.apply_sort).performClick();
        // This waits on the second name because sorting leaves the row count at three.
        StartApp.settleUntil(() -> shownNames(list).get(1).equals("Aura wall basin"));

        assertEquals(Arrays.asList("Aura table top basin", "Aura wall basin", "Linea pedestal basin"), shownNames(list));
    }

    @Test
    public void aFilterThatMatchesNothingIsRefusedAndDropped() {
        RecyclerView list = openCategory("12");

        view(R.id.btnLayFilter).performClick();
        tapChoice((ViewGroup) view(R.id.filter_container), "Chrome");
        view(R.id.apply_filter).performClick();
        // No basin in category 12 matches Chrome, so a dialog shows the no-match message while the
        // list keeps its three rows.
        StartApp.settleUntil(() -> shownMessage().equals("Oops! We can't find what you're looking for"));

        assertEquals("Oops! We can't find what you're looking for", shownMessage());
        assertEquals(3, list.getAdapter().getItemCount());

        // The refused choice is dropped: a sort applied next sorts the whole list again.
        view(R.id.btnLaySort).performClick();
        tapChoice((ViewGroup) view(R.id.sort_container), "Price: High to Low");
        view(R.id.apply_sort).performClick();
        StartApp.settleUntil(() -> shownNames(list).get(1).equals("Aura wall basin"));
        assertEquals(Arrays.asList("Aura table top basin", "Aura wall basin", "Linea pedestal basin"), shownNames(list));
    }

    @Test
    public void aChoiceClosedWithoutApplyingIsNotSentWithTheNextApply() {
        RecyclerView list = openCategory("12");
        view(R.id.btnLayFilter).performClick();
        tapChoice((ViewGroup) view(R.id.filter_container), "White");
        // Tapping the panel's parent closes it without applying, so White must not stay chosen.
        view(R.id.filter_container_parent).performClick();

        view(R.id.btnLayFilter).performClick();
        view(R.id.apply_filter).performClick();
        // A plain settle is used because the count is expected to stay at three, so there is no
        // change to poll for.
        StartApp.settle(1500);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aSortKeepsTheFilterAndASecondFilterAddsToTheFirst() {
        RecyclerView list = openCategory("12");
        view(R.id.btnLayFilter).performClick();
        tapChoice((ViewGroup) view(R.id.filter_container), "White");
        view(R.id.apply_filter).performClick();
        // White leaves two of the three basins.
        StartApp.settleUntil(() -> list.getAdapter().getItemCount() == 2);

        view(R.id.btnLaySort).performClick();
        tapChoice((ViewGroup) view(R.id.sort_container), "Price: Low to High");
        view(R.id.apply_sort).performClick();
        // Low to high puts Aura wall basin first, and only the two White basins remain, so the
        // sort kept the filter.
        StartApp.settleUntil(() -> shownNames(list).get(0).equals("Aura wall basin"));
        assertEquals(Arrays.asList("Aura wall basin", "Aura table top basin"), shownNames(list));

        view(R.id.btnLayFilter).performClick();
        tapChoice((ViewGroup) view(R.id.filter_container), "Ivory");
        view(R.id.apply_filter).performClick();
        StartApp.settleUntil(() -> list.getAdapter().getItemCount() != 2);
        // White plus Ivory gives all three basins, still ordered low to high, so the second filter
        // added to the first and the sort stayed.
        assertEquals(Arrays.asList("Linea pedestal basin", "Aura wall basin", "Aura table top basin"), shownNames(list));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        RecyclerView list = openCategory("10");
        // Category 10 has five products, and the first page holds four of them.
        assertEquals(4, list.getAdapter().getItemCount());

        // A 360 by 200 viewport gives the list a laid-out end to scroll past; scrollBy has nothing
        // to move without a layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 200);
        // Scrolling far past the last row makes the list request its next page.
        list.scrollBy(0, 5000);
        StartApp.settleUntil(() -> list.getAdapter().getItemCount() > 4);

        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Aura wall basin", shownNames(list).get(4));

        // With all the category's products loaded, scrolling asks for no further page.
        list.scrollBy(0, 5000);
        // A plain settle is used because nothing should change: there is no sixth row and no
        // dialog.
        StartApp.settle(1000);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("", shownMessage());
    }

    @Test
    public void aSearchWithoutMatchesShowsNoData() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "Search Results");
        bundle.putString("searchText", "bidet");
        // "open" set to "search" makes the list run searchText instead of loading a category.
        bundle.putString("open", "search");
        home.replaceFragment(new ProductListFragment(), bundle);
        // Nothing matches, so the network-issue view shows, carrying the no-data text.
        StartApp.settleUntil(() -> view(R.id.view_network_issue).getVisibility() == View.VISIBLE);

        assertEquals(home.getString(R.string.no_data),
                ((TextView) view(R.id.view_network_issue).findViewById(R.id.disconnected_text)).getText().toString());
    }

    @Test
    public void thePdfButtonBuildsACatalogueOfTheListAndOffersToOpenIt() throws Exception {
        // The grant is given up front so the button writes at once; the next test covers the
        // missing grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // On a device the public Pictures folder lies in external storage, which the provider shares.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // A catalogue saved before is kept; the new one takes the next free name.
        File earlier = new File(Environment.getExternalStorageDirectory(), "Download/Acme_Favourites.pdf");
        // The existing file takes the plain name, so the new catalogue should get the "(1)"
        // suffix.
        File pdf = new File(Environment.getExternalStorageDirectory(), "Download/Acme_Favourites(1).pdf");
        earlier.getParentFile().mkdirs();
        Files.write(earlier.toPath(), "earlier".getBytes());
        // Deleting the target first means a file left by an earlier run cannot satisfy the content
        // check.
        pdf.delete();
        openCategory("11");

        home.getSupportActionBar().getCustomView().findViewById(R.id.btnpdf).performClick();
        // The offer to open the file appears after the file has been written.
        StartApp.settleUntil(() -> shownMessage().equals(home.getString(R.string.share_open_msg)));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.share_open_msg), shownMessage());
        String written = StartApp.pdfText(pdf);
        assertTrue(written, written.contains("Aura wall hung closet") && written.contains("Linea wall hung closet"));
        // The earlier file keeps its content, so the new catalogue did not overwrite it.
        assertEquals("earlier", new String(Files.readAllBytes(earlier.toPath())));

        // The positive button opens the file; the started intent is a chooser that wraps the
        // ACTION_VIEW intent.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        StartApp.settleUntil(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        Intent chooser = started[0];
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file is handed out through the app's provider authority, not as a bare file path.
        assertEquals("com.jalrafen.hindware.provider", open.getData().getAuthority());
        assertTrue(open.getData().getPath().endsWith("Download/Acme_Favourites(1).pdf"));
    }

    @Test
    public void withoutStoragePermissionThePdfWaitsForTheGrant() {
        // Storage is set up as in the previous test, but no write permission is granted.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        openCategory("11");

        home.getSupportActionBar().getCustomView().findViewById(R.id.btnpdf).performClick();
        StartApp.settle(500);
        // 190 is the request code that the PDF button asks with; no file is written and no dialog
        // is shown yet.
        assertEquals(190, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals("", shownMessage());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The activity's callback is called directly, as the system would call it after a grant,
        // and the waiting PDF then goes ahead.
        home.onRequestPermissionsResult(190, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        StartApp.settleUntil(() -> shownMessage().equals(home.getString(R.string.share_open_msg)));
        assertEquals(home.getString(R.string.share_open_msg), shownMessage());
    }
}
