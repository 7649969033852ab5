/*
 * Checks the two product screens inside HomeActivity: a tap on a row of a category's list opens
 * that product's detail, and the favourite button adds and removes the product's id in shared
 * preferences. open turns alternating key and value strings into the fragment's bundle and shows
 * the fragment with replaceFragment.
 */
package com.jalrafen.hindware.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.activities.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The product screens on the stand-in's catalogue: a category's list, a product's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProductScreensTest {
    private HomeActivity home;

    @Before
    public void openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StartApp.settle(1500);
    }

    private void open(android.support.v4.app.Fragment screen, String... arguments) {
        Bundle bundle = new Bundle();
        // Arguments come as key, value pairs; an odd count would read past the end of the array.
        for (int i = 0; i < arguments.length; i += 2) bundle.putString(arguments[i], arguments[i + 1]);
        home.replaceFragment(screen, bundle);
        StartApp.settle(200);
    }

    @Test
    public void aCategorysListShowsItsProductsAndATapOpensThatProduct() {
        open(new ProductListFragment(), "title", "Wall hung closets", "catID", "11", "open", "");
        final RecyclerView list = (RecyclerView) home.getCurrentFragment().getView().findViewById(R.id.productListRecycler);
        StartApp.settleUntil(() -> list.getAdapter().getItemCount() > 0);
        // measure and layout create the child row views, so getChildAt(0) has a row to click.
        list.measure(0, 0);
        list.layout(0, 0, 360, 640);

        list.getChildAt(0).performClick();
        StartApp.settle(200);

        assertTrue(home.getCurrentFragment() instanceof ProductDetailFragment);
        // The first row of category 11 is product 101.
        assertEquals("101", home.getCurrentFragment().getArguments().getString("prodID"));
    }

    @Test
    public void theFavouriteButtonMarksAndUnmarksTheProduct() {
        open(new ProductDetailFragment(), "title", "Aura", "prodID", "101", "open", "");
        final TextView title = (TextView) home.getCurrentFragment().getView().findViewById(R.id.prod_title);
        StartApp.settleUntil(() -> title.getText().length() > 0);

        home.getCurrentFragment().getView().findViewById(R.id.btnfav).performClick();
        // The favourite is read back straight after the click, without settling.
        assertTrue(favourites().contains("101"));

        home.getCurrentFragment().getView().findViewById(R.id.btnfav).performClick();
        assertFalse(favourites().contains("101"));
    }

    private String favourites() {
        // Favourites are kept in one string, and contains looks for the id within it.
        return home.getSharedPreferences("hindwarePref", Context.MODE_PRIVATE).getString("hindwarePrefFavourite", "");
    }
}
