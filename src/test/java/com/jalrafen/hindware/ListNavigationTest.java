/*
 * Drives the home screen as the stored demo user: each test taps a home card by view id, then the
 * first row of the list it opens, and checks which fragment the container holds and with what
 * arguments. Every click is followed by StartApp.settle, so that the main looper and the network
 * threads have run before the next lookup. The fragment is always read back from R.id.container
 * because a tap replaces it. Other tests sort and filter the scene list, go back, leave a screen
 * while it is still loading, and cancel an offline save, then check the database and files.
 */
package com.jalrafen.hindware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.dorvatec.arlib.Item;
import com.dorvatec.arlib.item.ItemRequest;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.fragment.AlchymiDashboardFragment;
import com.jalrafen.hindware.fragment.BlogsFragment;
import com.jalrafen.hindware.fragment.HomeFragment;
import com.jalrafen.hindware.fragment.KCFragment;
import com.jalrafen.hindware.fragment.ProductListFragmentTest;
import com.jalrafen.hindware.fragment.ProductsFragment;
import com.jalrafen.hindware.fragment.SceneListFragment;
import com.jalrafen.hindware.fragment.StyleListFragment;
import com.jalrafen.hindware.pojo.PagingInfo;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.ImageUrls;
import com.koushikdutta.async.AsyncServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The home cards that open lists, the screens that a tap on a row of those lists opens, and a
 * row's offline save.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ListNavigationTest {
    /**
     * Set by openHome; the rotation test reassigns it after recreate builds a new HomeActivity.
     */
    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        // AppConstants holds static state that outlives one test in this process, so the profile
        // is cleared first; storing the demo user makes launch end on HomeActivity, and the cast
        // throws if another screen stays.
        AppConstants.userProfile = null;
        StartApp.startStandIn();
        StartApp.storeDemoUser();
        home = (HomeActivity) StartApp.launch();
    }

    /**
     * Clicks a view inside whatever fragment the container shows, gives the app three seconds of
     * app time, and returns the fragment the container holds afterwards, which is the new screen
     * when the click replaced it.
     */
    private Fragment tap(int viewId) {
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
        shown.getView().findViewById(viewId).performClick();
        StartApp.settle(3000);
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Fragment tapFirstRow(int listId) {
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = (RecyclerView) shown.getView().findViewById(listId);
        // A RecyclerView that has had no measure and layout pass has no child views, so
        // getChildAt(0) would be null; the list is laid out at the configured 360 by 640 first.
        list.measure(0, 0);
        list.layout(0, 0, 360, 640);
        list.getChildAt(0).performClick();
        StartApp.settle(3000);
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void theStylesCardListsItsStylesAndAStyleOpensItsScenes() {
        assertTrue(tap(R.id.layout_2) instanceof StyleListFragment);

        Fragment scenes = tapFirstRow(R.id.recycler_view);

        // The first style row passes styleId 1 and title Contemporary to the scene list as
        // arguments, and that style has two scenes in the adapter.
        assertTrue(scenes instanceof SceneListFragment);
        assertEquals("1", scenes.getArguments().getString("styleId"));
        assertEquals("Contemporary", scenes.getArguments().getString("title"));
        assertEquals(2, ((RecyclerView) scenes.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aStyleListLeftBeforeItsEmptyAnswerComesLeavesHomeAsItIs() {
        // Opens a style list directly with a style type that gets an empty answer and runs only 50
        // ms, so the request is still pending when Back is pressed; the late empty answer must
        // leave Home on screen.
        Bundle bundle = new Bundle();
        bundle.putString("title", "Styles");
        bundle.putString("styleTypeId", "99");
        bundle.putString("styleId", "");
        home.replaceFragment(new StyleListFragment(), bundle);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        home.onBackPressed();
        StartApp.settle(1500);

        assertTrue(home.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void aSortedSceneListOffersEachSortChoiceOnce() {
        tap(R.id.layout_2);
        View scenes = tapFirstRow(R.id.recycler_view).getView();
        scenes.findViewById(R.id.sort_by).performClick();
        // After sorting by Name the panel is opened again; a choice added a second time on
        // reopening would appear twice in the list that choices returns.
        ProductListFragmentTest.tapChoice((ViewGroup) scenes.findViewById(R.id.sort_container), "Name");
        scenes.findViewById(R.id.apply_sort).performClick();
        StartApp.settle(3000);

        scenes.findViewById(R.id.sort_by).performClick();
        assertEquals(Arrays.asList("Newest", "*Name"), choices(scenes.findViewById(R.id.sort_container)));
    }

    /** The texts of a panel's choices, a ticked one marked with a leading "*". */
    private static List<String> choices(View view) {
        List<String> choices = new ArrayList<>();
        // A CompoundButton is treated as a leaf and its text is taken; other ViewGroups are walked
        // depth first, so texts come in layout order and plain labels are skipped.
        if (view instanceof CompoundButton) {
            choices.add((((CompoundButton) view).isChecked() ? "*" : "") + ((CompoundButton) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                choices.addAll(choices(((ViewGroup) view).getChildAt(i)));
            }
        }
        return choices;
    }

    @Test
    public void afterBackTheSceneListOffersEachChoiceOnceAndKeepsTheChosenTicks() {
        tap(R.id.layout_2);
        tapFirstRow(R.id.recycler_view);
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // Position 0 is skipped; every later drawer entry whose PagingInfo total is 2 is clicked,
        // and Back then returns to the scene list, whose panels are checked for doubled choices
        // and lost ticks.
        for (int i = 1; i < drawer.getCount(); i++) {
            if (((PagingInfo) drawer.getItemAtPosition(i)).getTotal() == 2) {
                drawer.performItemClick(null, i, i);
            }
        }
        StartApp.settle(300);
        home.onBackPressed();
        StartApp.settle(3000);

        View scenes = home.getCurrentFragment().getView();
        scenes.findViewById(R.id.sort_by).performClick();
        // No sort has been chosen yet, so no entry carries a '*'.
        assertEquals(Arrays.asList("Newest", "Name"), choices(scenes.findViewById(R.id.sort_container)));
        scenes.findViewById(R.id.filter).performClick();
        ProductListFragmentTest.tapChoice((ViewGroup) scenes.findViewById(R.id.filter_container), "Light");
        scenes.findViewById(R.id.apply_filter).performClick();
        StartApp.settle(3000);
        scenes.findViewById(R.id.filter).performClick();
        assertEquals(Arrays.asList("Small", "Large", "*Light", "Dark"), choices(scenes.findViewById(R.id.filter_container)));
    }

    @Test
    public void aFilterThatMatchesNoSceneLeavesNoRowOfTheEarlierList() {
        tap(R.id.layout_2);
        View scenes = tapFirstRow(R.id.recycler_view).getView();
        // The list is laid out before filtering so that it holds row views; after filtering only
        // laid-out children are counted, so any row kept from the earlier list would show up.
        RecyclerView list = (RecyclerView) scenes.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 360, 640);
        scenes.findViewById(R.id.filter).performClick();
        // Small and Light together match no scene of this style.
        ProductListFragmentTest.tapChoice((ViewGroup) scenes.findViewById(R.id.filter_container), "Small");
        ProductListFragmentTest.tapChoice((ViewGroup) scenes.findViewById(R.id.filter_container), "Light");
        scenes.findViewById(R.id.apply_filter).performClick();
        StartApp.settle(3000);

        list.measure(0, 0);
        list.layout(0, 0, 360, 640);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void cancelOnLeavingStopsTheOfflineSaveAndTheModelDownloadAndKeepsNeither() throws Exception {
        tap(R.id.layout_2);
        RecyclerView scenes = (RecyclerView) tapFirstRow(R.id.recycler_view).getView().findViewById(R.id.recycler_view);
        scenes.measure(0, 0);
        scenes.layout(0, 0, 360, 640);
        scenes.getChildAt(0).findViewById(R.id.row_action).performClick();
        // Waits until the save is in the download queue, so it has started before the network is
        // held.
        StartApp.settleUntil(() -> !AppConstants.downloadList.queue.isEmpty());
        // The network holds the files back, so both downloads are under way when Back is pressed.
        CountDownLatch network = new CountDownLatch(1);
        // The posted task blocks AsyncServer's default thread for up to ten seconds, until network
        // is counted down.
        AsyncServer.getDefault().post(() -> {
            try {
                network.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the server thread.
                Thread.currentThread().interrupt();
            }
        });
        StartApp.runStartedDownloads();
        // The second download: the three_d model of item 101.
        home.getMessage(new ItemRequest(new Item().setId("101").setDescription(ImageUrls.resolve("models/101.g3db"))).setContext(home).setTag("three_d"));
        StartApp.runStartedDownloads();

        // One press per back-stack entry plus one more, so the last press reaches Home itself; the
        // dialog it opens is answered with its negative button.
        for (int i = home.getSupportFragmentManager().getBackStackEntryCount(); i >= 0; i--) {
            home.onBackPressed();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.settle(100);
        // The network is released only after the cancel, so the checks below see what remains once
        // the held transfers can finish: no saved scene, an empty .1001 folder and no
        // .AR/101.g3db.
        network.countDown();
        StartApp.settle(2000);

        assertTrue(home.isFinishing());
        assertTrue(new HindwareDatabase(home).getScenes(false).isEmpty());
        assertEquals(0, new File(AppConstants.externalFilesPath, ".1001").list().length);
        assertFalse(new File(AppConstants.externalFilesPath, ".AR/101.g3db").exists());
    }

    @Test
    public void theAlchymiCardListsItsTilesAndTileOneOpensTheAlchymiProducts() {
        assertTrue(tap(R.id.layout_1) instanceof AlchymiDashboardFragment);

        Fragment products = tapFirstRow(R.id.recycler_view);

        assertTrue(products instanceof ProductsFragment);
        assertTrue(products.getArguments().getBoolean("isAlchymi"));
    }

    @Test
    public void turningTheDeviceWithTheProductsCardsChoiceOpenKeepsTheHomeScreen() {
        // Opens the Products card's choice dialog, then recreates the activity as a rotation does;
        // the DialogFragment restored under the empty tag must still act on the new instance.
        tap(R.id.layout_3);
        home.recreate();
        StartApp.settle(500);
        // recreate leaves the field on the old activity, so it is switched to the static
        // HomeActivity.instance.
        home = HomeActivity.instance;

        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.btnSelectProducts).performClick();
        StartApp.settle(300);

        assertTrue(home.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void theKnowledgeCardListsItsCategoriesAndABlogCategoryOpensItsBlogs() {
        assertTrue(tap(R.id.layout_4) instanceof KCFragment);

        Fragment blogs = tapFirstRow(R.id.recycler_view);

        assertTrue(blogs instanceof BlogsFragment);
        // The first knowledge category passes type id 1 to the blogs list.
        assertEquals("1", blogs.getArguments().getString("knowledgecentertypeid"));
    }
}
