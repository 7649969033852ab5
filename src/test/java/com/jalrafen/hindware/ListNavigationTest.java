package com.jalrafen.hindware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.fragment.AlchymiDashboardFragment;
import com.jalrafen.hindware.fragment.BlogsFragment;
import com.jalrafen.hindware.fragment.KCFragment;
import com.jalrafen.hindware.fragment.ProductListFragmentTest;
import com.jalrafen.hindware.fragment.ProductsFragment;
import com.jalrafen.hindware.fragment.SceneListFragment;
import com.jalrafen.hindware.fragment.StyleListFragment;
import com.jalrafen.hindware.tools.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home cards that open lists, and the screens that a tap on a row of those lists opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ListNavigationTest {
    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        AppConstants.userProfile = null;
        StartApp.startStandIn();
        RuntimeEnvironment.getApplication().getSharedPreferences("hindwarePref", Context.MODE_PRIVATE).edit()
                .putString("hindwareUserPref", "{\"euid\":\"EU1\",\"userid\":\"demo@example.com\",\"email\":\"demo@example.com\","
                        + "\"name\":\"Demo User\",\"mobile\":\"9800000100\",\"phone\":\"\",\"address\":\"1 Demo Street\","
                        + "\"city\":\"Noida\",\"state\":\"Uttar Pradesh\",\"pincode\":\"201301\",\"type\":\"MAN\"}")
                .commit();
        home = (HomeActivity) StartApp.launch();
    }

    private Fragment tap(int viewId) {
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
        shown.getView().findViewById(viewId).performClick();
        StartApp.settle(3000);
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Fragment tapFirstRow(int listId) {
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = (RecyclerView) shown.getView().findViewById(listId);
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

        assertTrue(scenes instanceof SceneListFragment);
        assertEquals("1", scenes.getArguments().getString("styleId"));
        assertEquals("Contemporary", scenes.getArguments().getString("title"));
        assertEquals(2, ((RecyclerView) scenes.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aSortedSceneListOffersEachSortChoiceOnce() {
        tap(R.id.layout_2);
        View scenes = tapFirstRow(R.id.recycler_view).getView();
        scenes.findViewById(R.id.sort_by).performClick();
        ProductListFragmentTest.tapChoice((ViewGroup) scenes.findViewById(R.id.sort_container), "Name");
        scenes.findViewById(R.id.apply_sort).performClick();
        StartApp.settle(3000);

        scenes.findViewById(R.id.sort_by).performClick();
        ViewGroup panel = (ViewGroup) scenes.findViewById(R.id.sort_container);
        List<String> choices = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof RadioGroup) {
                RadioGroup group = (RadioGroup) panel.getChildAt(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    choices.add(((RadioButton) group.getChildAt(j)).getText().toString());
                }
            }
        }
        assertEquals(Arrays.asList("Newest", "Name"), choices);
    }

    @Test
    public void theAlchymiCardListsItsTilesAndTileOneOpensTheAlchymiProducts() {
        assertTrue(tap(R.id.layout_1) instanceof AlchymiDashboardFragment);

        Fragment products = tapFirstRow(R.id.recycler_view);

        assertTrue(products instanceof ProductsFragment);
        assertTrue(products.getArguments().getBoolean("isAlchymi"));
    }

    @Test
    public void theKnowledgeCardListsItsCategoriesAndABlogCategoryOpensItsBlogs() {
        assertTrue(tap(R.id.layout_4) instanceof KCFragment);

        Fragment blogs = tapFirstRow(R.id.recycler_view);

        assertTrue(blogs instanceof BlogsFragment);
        assertEquals("1", blogs.getArguments().getString("knowledgecentertypeid"));
    }
}
