/*
 * Checks the notification list and the deep-link screens that open from it or from a push. follow
 * builds HomeActivity from an intent carrying pushDeepLink and a cluster link of the form type:id,
 * and each test reads the first fragment it shows. A tapped notification opens its link and no
 * longer shows in bold on return. Product, blog, scene, category-list and knowledge-centre links
 * each list their own content, and their rows lead to product detail, a product list or a blog
 * page.
 */
package com.jalrafen.hindware.fragment;

import static com.jalrafen.hindware.fragment.KnowledgeCentreTest.layout;
import static com.jalrafen.hindware.fragment.KnowledgeCentreTest.rows;
import static com.jalrafen.hindware.fragment.KnowledgeCentreTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.StartApp;
import com.jalrafen.hindware.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The notification list and the deep-link lists that its messages and pushes open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NotificationsAndLinksTest {

    /** Opens the home screen as a push's tap does, with the message's deep link. */
    private static HomeActivity follow(String link) {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("pushDeepLink", "true").putExtra("cluster", link);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, push).setup().get();
        StartApp.settle(500);
        return home;
    }

    private static String actionBarTitle(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.action_bar_text)).getText().toString();
    }

    @Test
    public void aNotificationIsMarkedReadAndOpensItsLink() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StartApp.settle(1500);
        home.findViewById(R.id.btnNotification).performClick();
        StartApp.settle(200);
        RecyclerView messages = rows(home.getCurrentFragment().getView(), R.id.recycler_view);
        assertEquals(2, messages.getAdapter().getItemCount());
        assertEquals("Designer line", title(messages.getChildAt(0)));

        messages.getChildAt(0).performClick();
        StartApp.settleUntil(() -> home.getCurrentFragment() instanceof ClusterFragment);

        Fragment cluster = home.getCurrentFragment();
        assertTrue(cluster instanceof ClusterFragment);
        // The message's link, scenes:2, arrives split into the type and id arguments checked here.
        assertEquals("scenes", cluster.getArguments().getString("type"));
        assertEquals("2", cluster.getArguments().getString("id"));

        home.onBackPressed();
        StartApp.settle(200);
        // After back the list is built again, so rows is called once more to wait for and lay out
        // the new rows before the first title's style is read.
        RecyclerView again = rows(home.getCurrentFragment().getView(), R.id.recycler_view);
        TextView read = (TextView) again.getChildAt(0).findViewById(R.id.row_title);
        assertEquals("Designer line", read.getText().toString());
        // A null typeface counts as normal, so the check passes whether the row sets no typeface
        // or a non-bold one; a read message must not be bold.
        assertEquals(Typeface.NORMAL, read.getTypeface() == null ? Typeface.NORMAL : read.getTypeface().getStyle());
    }

    @Test
    public void aProductLinkListsItsProductsAndARowOpensItsDetail() {
        HomeActivity home = follow("products:1");
        RecyclerView products = rows(home.getCurrentFragment().getView(), R.id.recycler_view_cluster);
        assertEquals(2, products.getAdapter().getItemCount());
        // The action bar shows the linked cluster's title.
        assertEquals("Summer picks", actionBarTitle(home));

        products.getChildAt(1).performClick();
        StartApp.settle(200);

        assertTrue(home.getCurrentFragment() instanceof ProductDetailFragment);
        assertEquals("201", home.getCurrentFragment().getArguments().getString("prodID"));
    }

    @Test
    public void eachLinkTypeListsItsOwnPartOfTheLink() {
        // Each call to follow builds a new HomeActivity, so home is reassigned and each link is
        // checked on a fresh screen.
        HomeActivity home = follow("blogs:1");
        RecyclerView blogs = rows(home.getCurrentFragment().getView(), R.id.recycler_view_cluster);
        assertEquals(1, blogs.getAdapter().getItemCount());

        home = follow("scenes:2");
        RecyclerView scenes = rows(home.getCurrentFragment().getView(), R.id.recycler_view_cluster);
        assertEquals(1, scenes.getAdapter().getItemCount());
        assertEquals("Designer line", actionBarTitle(home));

        home = follow("catlist:2");
        RecyclerView categories = rows(home.getCurrentFragment().getView(), R.id.recycler_view_cluster);
        assertEquals("Designer basins", title(categories.getChildAt(0)));
        categories.getChildAt(0).performClick();
        StartApp.settle(200);
        assertTrue(home.getCurrentFragment() instanceof ProductListFragment);
        // Tapping a linked category opens its product list with the category id, 31, passed as
        // catID.
        assertEquals("31", home.getCurrentFragment().getArguments().getString("catID"));
    }

    @Test
    public void aKnowledgeCentreLinkListsItsItemsAndTheirBlogsCannotBeFavoured() {
        HomeActivity home = follow("knowledgecenter:1");
        RecyclerView items = rows(home.getCurrentFragment().getView(), R.id.recyclerView);
        layout(items);

        assertTrue(home.getCurrentFragment() instanceof KCItemListFragment);
        assertEquals("Cleaning chrome", title(items.getChildAt(0)));

        // A linked item comes without its category, which keeps a blog's favourites: no favourite button.
        items.getChildAt(0).performClick();
        StartApp.settle(200);
        assertTrue(home.getCurrentFragment() instanceof BlogDetailFragment);
        assertEquals(View.GONE, home.getCurrentFragment().getView().findViewById(R.id.btnfav).getVisibility());
    }
}
