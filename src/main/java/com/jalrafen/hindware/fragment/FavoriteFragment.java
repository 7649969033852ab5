/*
 * Shows the user's favourites as tabs in a ViewPager: a fixed products tab first, then one tab per
 * knowledge-centre category read from the local database. The pager adapter builds each tab's page
 * once, reads that tab's favourite ids from shared preferences and caches the page view and list
 * adapter on the category object. When a tab whose items are still null is selected, its ids are
 * sent to a web service, and the parsed response is pushed into the cached adapter; a failure
 * shows a retry message instead. Tapping an item opens product details, a PDF, a video, a blog
 * page or a gallery.
 */
package com.jalrafen.hindware.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.adapter.ContentAdapter;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.pojo.HomeContent;
import com.jalrafen.hindware.pojo.ProductMini;
import com.jalrafen.hindware.pojo.knowlege_center.KCCategory;
import com.jalrafen.hindware.pojo.knowlege_center.KCItem;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.RecyclerClickHelper;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoriteFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private Context context;
    /**
     * Kept so the pager adapter can inflate tab pages outside onCreateView.
     */
    private LayoutInflater inflater;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FavoritePagerAdapter adapter;
    /**
     * One entry per tab, in pager order, so a pager position indexes straight into this list; each
     * entry also carries its favourite ids, items, page view and list adapter.
     */
    private List<KCCategory> sections = new ArrayList<>();
    private SharedPreferences preferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;

        View v = inflater.inflate(R.layout.fragment_favorite, null);

        HomeActivity.instance.setupProductsActionBar(getString(R.string.fav));

        preferences = getActivity().getSharedPreferences("hindwarePref", Context.MODE_PRIVATE);


        // onCreateView can run again on the same fragment, for example when it returns from the
        // back stack. Clearing the list and building new category objects avoids duplicate tabs
        // and makes every tab load again, because the new objects start with null items and no
        // cached view.
        sections.clear();
        // The products tab uses type NONE. That type selects the product endpoint in loadProducts
        // and the "hindwarePrefFavourite" key when the page is built.
        sections.add(new KCCategory().setId("101").setName(getString(R.string.product)).setType(KCCategory.ContentType.NONE));

        HindwareDatabase db = new HindwareDatabase(getActivity());

        sections.addAll(db.getKnowledgeCenters());

        adapter = new FavoritePagerAdapter();

        tabLayout = v.findViewById(R.id.tabLayout);
        viewPager = v.findViewById(R.id.pager);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(this);
        // The pager reports only later page changes to its listener, so the first tab is requested
        // by hand here.
        onPageSelected(0);
        AppUtils.logContentEvent(getActivity(),"Favorites","Favorites","view","","",false);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume jumps back to the products tab. If the pager is already on tab 0, no
        // page-change event fires and nothing is reloaded.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // Loads a tab's favourites the first time it is shown.
    @Override
    public void onPageSelected(int position) {
        // Items stay null until a response or failure arrives. Both callbacks set a list, even an
        // empty one, so switching tabs never re-requests a tab that has already answered; only the
        // retry message does that.
        KCCategory currentCategory = sections.get(position);
        if (currentCategory.getItems() == null)
            loadProducts(currentCategory);
    }

    /**
     * Pages come straight from sections. Each built page is stored on its category, so scrolling
     * back re-attaches the same view instead of inflating and loading it again.
     */
    class FavoritePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page View itself as the key, so identity is the match.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            final KCCategory kcCategory = sections.get(position);
            View v;

            // A cached view was detached in destroyItem, so it has no parent and can be added
            // again.
            if (kcCategory.getView() != null) {
                container.addView(kcCategory.getView());
                return kcCategory.getView();
            } else {

                v = inflater.inflate(R.layout.view_fav_lay, null);

                final RecyclerView rv_home_content = v.findViewById(R.id.recycler_view);
                rv_home_content.addItemDecoration(new AppUtils.BottomSpaceDecoration(AppUtils.dpToPx(getActivity(), 10)));
                LinearLayoutManager llm;
                // Uses two columns unless the screen size name is "large" or "xlarge", which get
                // four; for example, a "normal" phone gets two.
                if (!DeviceUtils.getScreenSizeName(getActivity()).equalsIgnoreCase("large") && !DeviceUtils.getScreenSizeName(getActivity()).equalsIgnoreCase("xlarge"))
                    llm = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
                else
                    llm = new GridLayoutManager(getActivity(), 4, LinearLayoutManager.VERTICAL, false);
                rv_home_content.setLayoutManager(llm);

                ContentAdapter adapter;

                if (kcCategory.getType() == KCCategory.ContentType.NONE) {
                    // Items are usually still null here. The parse methods later hand the filled
                    // list to this adapter through setItems.
                    adapter = new ContentAdapter<>(getActivity(), kcCategory.getItems(), "favorites");
                } else {
                    adapter = new ContentAdapter<>(getActivity(), kcCategory.getItems(), "favorites");
                }
                adapter.setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, int position, View v) {

                    }

                    @Override
                    public boolean onItemAction(int position, Object objItem) {
                        if (objItem instanceof ProductMini) {
                            // The product is taken from the category list by position, and that
                            // whole list is passed on as "products". This assumes the adapter's
                            // positions match the category list.
                            ProductMini selectedProduct = (ProductMini) kcCategory.getItems().get(position);
                            Bundle bundle = new Bundle();
                            bundle.putString("title", selectedProduct.getName());
                            bundle.putString("prodID", selectedProduct.getProdId());
                            bundle.putString("open", getString(R.string.fav));
                            bundle.putBoolean("isOffline", false);
                            bundle.putBoolean("isalchymi", false);
                            bundle.putParcelableArrayList("products", (ArrayList<? extends Parcelable>) kcCategory.getItems());
                            HomeActivity.instance.replaceFragment(new ProductDetailFragment(), bundle);
                        }
                        else if (objItem instanceof  KCItem){
                            openItem((KCItem)objItem);
                        }
                        return false;
                    }
                });
                // The adapter is stored on the category so the web-service callbacks can refresh
                // this page after the response arrives.
                kcCategory.setAdapter(adapter);
                rv_home_content.setAdapter(adapter);

                if (kcCategory.getType() == KCCategory.ContentType.NONE) {
                    // Product ids live under "hindwarePrefFavourite"; each knowledge-centre tab
                    // uses "Pref" plus its id, for example "Pref7" for id "7". A missing key
                    // yields "", which leads to the no-favourites message below.
                    kcCategory.setFavouriteIds(preferences.getString("hindwarePrefFavourite", ""));
                } else {
                    kcCategory.setFavouriteIds(preferences.getString("Pref" + kcCategory.getId(), ""));
                }

                // With no ids, loadProducts sends no request, so the empty message is the whole
                // page and the items stay null.
                if (kcCategory.getFavouriteIds().isEmpty()) {
                    LinearLayout ll_network_issue = v.findViewById(R.id.view_network_issue);
                    if (ll_network_issue != null)
                        AppUtils.showDisconnectedMessage(ll_network_issue, true, getString(R.string.no_fav)
                                , new ResponseCallback() {
                                    @Override
                                    public void onResponse(Object responseObject) {

                                    }
                                });
                }
                else if ((kcCategory.getItems() == null || kcCategory.getItems().size() <= 0) && position == 0) {
                    // Favourite ids are only read a few lines above. The onPageSelected(0) call from
                    // onCreateView can therefore run before tab 0 has any ids, so tab 0 is
                    // requested again here.
                    onPageSelected(0);
                }

                container.addView(v);
                // Caching the view here lets showNetworkIssue find the tab's message area later.
                kcCategory.setView(v);

                return v;
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return sections.get(position).getName();
        }
    }

    /**
     * Fetches one tab's favourites. The four knowledge-centre types share one endpoint keyed by
     * "knowledgecenterproductids", while products use another endpoint with a region id. Null or
     * empty ids, or a type not listed here, send nothing.
     */
    private void loadProducts(final KCCategory kcCategory) {
        switch (kcCategory.getType()) {
            case PDF:
            case BLOG:
            case VIDEO:
            case GALLERY:
                if (kcCategory.getFavouriteIds() != null && !kcCategory.getFavouriteIds().isEmpty()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("knowledgecenterproductids", kcCategory.getFavouriteIds());
                    new WebServiceCaller().callWebService
                            (getActivity(), AppConstants.knowledgeCenterFavouriteProductUrl, map, new ServiceResultListener() {
                                @Override
                                public void onSuccess(Object result, String message, String tag) {
                                    // A fresh list is set before parsing: the parser adds into it,
                                    // and a non-null list stops onPageSelected() from fetching this tab again.
                                    kcCategory.setItems(new ArrayList<>());
                                    parseKcItems(result, kcCategory);
                                }

                                @Override
                                public void onFailure(ResponseStatus status, String message, String tag) {
                                    kcCategory.setItems(new ArrayList<>());
                                    showNetworkIssue(kcCategory);
                                }
                            });
                }
                break;
            case NONE:
                if (kcCategory.getFavouriteIds() != null && !kcCategory.getFavouriteIds().isEmpty()) {
                    HashMap<String, String> map = new HashMap<>();
                    // Uses the region of the current city, falling back to the default city when
                    // none is chosen.
                    map.put("regid", AppConstants.currentCity != null ? AppConstants.currentCity.getRegionId() : AppConstants.defaultCity.getRegionId());
                    map.put("products", kcCategory.getFavouriteIds());
                    // Only the first page of results is requested.
                    map.put("page", "1");

                    new WebServiceCaller().callWebService
                            (getActivity(), AppConstants.favouriteProductUrl, map, new ServiceResultListener() {
                                @Override
                                public void onSuccess(Object result, String message, String tag) {
                                    kcCategory.setItems(new ArrayList<>());
                                    parseProducts(result, kcCategory);
                                }

                                @Override
                                public void onFailure(ResponseStatus status, String message, String tag) {
                                    kcCategory.setItems(new ArrayList<>());
                                    showNetworkIssue(kcCategory);
                                }
                            });
                }
                break;
        }

    }

    /**
     * Expects a JSONObject. The "product" array is only checked for content; the products
     * themselves come from HomeContent.parse over the whole object. A parse error is printed, and
     * the adapter is still refreshed with whatever the list holds.
     */
    private void parseProducts(Object result, final KCCategory kcCategory) {
        org.json.JSONObject product_obj = (org.json.JSONObject) result;
        try {
            org.json.JSONArray product_array = product_obj.getJSONArray("product");

            kcCategory.getItems().clear();
            if (product_array != null && product_array.length() > 0) {
                HomeContent homeContent = HomeContent.parse(product_obj);
                kcCategory.getItems().addAll(homeContent.getProducts());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is null when the response arrives before the tab's page is built. The items
        // are then picked up by the adapter constructor when the page is created.
        ContentAdapter adapter = kcCategory.getAdapter();
        if (adapter != null) {
            adapter.setItems(kcCategory.getItems());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs the tab's cached page view, and tapping the message runs the same request again.
     */
    private void showNetworkIssue(final KCCategory kcCategory) {
        LinearLayout ll_network_issue = kcCategory.getView().findViewById(R.id.view_network_issue);
        AppUtils.showDisconnectedWithIcon(ll_network_issue, true, R.drawable.internet_disconnect_icon, getString(R.string.network_issue), new ResponseCallback() {
            @Override
            public void onResponse(Object responseObject) {
                loadProducts(kcCategory);
            }
        });
    }

    /**
     * Expects a JSONArray and builds each KCItem with the category id. An error stops the loop,
     * keeping the items parsed before it; a null or empty array leaves the list empty.
     */
    private void parseKcItems(Object result, final KCCategory kcCategory) {
        org.json.JSONArray item_array = (org.json.JSONArray) result;
        if (item_array != null && item_array.length() > 0) {
            try {
                kcCategory.getItems().clear();
                for (int i = 0; i < item_array.length(); i++) {
                    org.json.JSONObject item_obj = item_array.getJSONObject(i);
                    KCItem item = KCItem.fromJson(item_obj, kcCategory.getId());
                    kcCategory.getItems().add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ContentAdapter adapter = kcCategory.getAdapter();
        if (adapter != null) {
            adapter.setItems(kcCategory.getItems());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each type has a different target. PDFs open through an app chooser. Videos open directly
     * with a "force_fullscreen" extra. Blogs and galleries replace this fragment, passing the item
     * as "kcproduct". A missing URL, an empty gallery or a failure to start an app shows a "coming
     * soon" toast instead.
     */
    private void openItem(KCItem item) {
        switch (item.getType()) {
            case PDF:
                try {
                    if (item.getPdfUrl() != null && !item.getPdfUrl().isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(item.getPdfUrl()));
                        startActivity(Intent.createChooser(intent, getString(R.string.choose_app_open)));
                    } else
                        Toast.makeText(getActivity(), getString(R.string.comming_soon), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.comming_soon), Toast.LENGTH_SHORT).show();
                }
                break;
            case BLOG: {
                Bundle bundle = new Bundle();
                bundle.putString("title", item.getTitle());
                bundle.putBoolean("isalchymi", item.isAlchymi());
                bundle.putBoolean("isOffline", false);
                bundle.putParcelable("kcproduct", item);
                HomeActivity.instance.replaceFragment(new BlogDetailFragment(), bundle);
            }
            break;
            case VIDEO:
                try {
                    if (item.getVideoUrl() != null && !item.getVideoUrl().isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(item.getVideoUrl()));
                        intent.putExtra("force_fullscreen",true);
                        startActivity(intent);
                    } else
                        Toast.makeText(getActivity(), getString(R.string.comming_soon), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.comming_soon), Toast.LENGTH_SHORT).show();
                }
                break;
            case GALLERY: {
                if (item.getGalleryImages() != null && item.getGalleryImages().size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("kcproduct", item);
                    HomeActivity.instance.replaceFragment(new GalleryFragment(), bundle);
                } else
                    Toast.makeText(getActivity(), getString(R.string.comming_soon), Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }


}
