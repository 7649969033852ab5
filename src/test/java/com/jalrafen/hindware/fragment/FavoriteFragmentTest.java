/*
 * Stores favourite ids in shared preferences, starts HomeActivity and opens the favourites screen
 * from the navigation drawer, then checks what that screen shows. The products tab must list the
 * products in the stored order, and a tap must open the product detail with that product's id. The
 * AR button must hand the viewer the whole favourites list together with the tapped position. An
 * empty id string must leave the current screen in place and show the no-favourites message.
 */
package com.jalrafen.hindware.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvatec.arlib.Item;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.pojo.PagingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The Favourites screen lists the stored favourite products, and a tap opens one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FavoriteFragmentTest {
    private HomeActivity home;

    /** Stores the favourite ids, opens home and taps the drawer's favourites entry. */
    private void openFavourites(String ids) {
        // commit() writes synchronously, so the ids are stored before HomeActivity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("hindwarePref", Context.MODE_PRIVATE).edit()
                .putString("hindwarePrefFavourite", ids).commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StartApp.settle(1500);
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object entry = drawer.getAdapter().getItem(i);
            // Every drawer entry that is a PagingInfo with a total of 1 is clicked, because the
            // loop does not stop at the first match; performItemClick is given no view and an id
            // of 0.
            if (entry instanceof PagingInfo && ((PagingInfo) entry).getTotal() == 1) {
                drawer.performItemClick(null, i, 0);
            }
        }
        StartApp.settle(200);
    }

    /** The products tab's list, once the stand-in's answer has filled it. */
    private RecyclerView productsTab() {
        final RecyclerView list = (RecyclerView) home.getCurrentFragment().getView().findViewById(R.id.recycler_view);
        StartApp.settleUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 360, 640);
        return list;
    }

    @Test
    public void theProductsTabListsTheStoredFavouritesAndATapOpensOne() {
        // The ids are stored as 202 then 101 and the list keeps that order, so the row at index 1
        // is product 101.
        openFavourites("202,101");
        assertTrue(home.getCurrentFragment() instanceof FavoriteFragment);
        RecyclerView list = productsTab();
        assertEquals(Arrays.asList("Linea tall basin mixer", "Aura wall hung closet"), ProductListFragmentTest.shownNames(list));

        list.getChildAt(1).performClick();
        StartApp.settle(200);

        assertTrue(home.getCurrentFragment() instanceof ProductDetailFragment);
        assertEquals("101", home.getCurrentFragment().getArguments().getString("prodID"));
    }

    @Test
    public void arFromAFavouriteShowsTheFavouritesAtTheTappedOne() {
        // The AR path is exercised with camera permission already granted to the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openFavourites("202,101");
        productsTab().getChildAt(1).performClick();
        StartApp.settle(200);
        final TextView title = (TextView) home.getCurrentFragment().getView().findViewById(R.id.prod_title);
        // The AR button is pressed only after the detail title has text, that is, once the product
        // has loaded.
        StartApp.settleUntil(() -> title.getText().length() > 0);

        home.getCurrentFragment().getView().findViewById(R.id.btnAugReality).performClick();

        Intent viewer = shadowOf(home).getNextStartedActivity();
        ArrayList<Item> items = viewer.getParcelableArrayListExtra("items");
        assertEquals(Arrays.asList("202", "101"), Arrays.asList(items.get(0).getId(), items.get(1).getId()));
        // Position 1 is the index of the tapped product, 101, within the passed list 202, 101.
        assertEquals(1, viewer.getIntExtra("position", -1));
    }

    @Test
    public void withoutFavouritesTheDrawerSaysSoAndStaysOnHome() {
        openFavourites("");

        // An empty string counts as no favourites: the drawer tap leaves the current screen in
        // place and shows the no_fav message instead.
        assertFalse(home.getCurrentFragment() instanceof FavoriteFragment);
        assertEquals(home.getString(R.string.no_fav), ProductListFragmentTest.shownMessage());
    }
}
