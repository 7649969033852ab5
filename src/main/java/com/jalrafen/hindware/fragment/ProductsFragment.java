/*
 * Shows a list of product categories with an image slider, fetched from a web service or, when the
 * isOffline argument is set, read from the local database through two tabs. buildView inflates the
 * layout, wires the adapter and the tab listeners, and then calls loadProducts. loadProducts
 * either calls fetchCategories (online and connected) or clicks the remembered tab, which runs
 * loadLocalCategories. Both paths set productData and call refreshList, which copies its
 * categories into the list the adapter renders and rebuilds the slider. An item action on a
 * category opens ProductListFragment for it, and submitting a search opens ProductListFragment in
 * search mode.
 */
package com.jalrafen.hindware.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.daimajia.slider.library.SliderLayout;
import com.jalrafen.hindware.R;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.adapter.ContentAdapter;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.pojo.Category;
import com.jalrafen.hindware.pojo.HomeData;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.RecyclerClickHelper;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;
import com.dorvatec.downloadlib.DownloadController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductsFragment extends Fragment implements View.OnClickListener,
        ServiceResultListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    /**
     * Set in onAttach, which runs before onCreateView, so the network check in loadProducts and
     * the search setup can use it.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Kept from onCreateView so onConfigurationChanged can rebuild the view into the same parent.
     */
    private ViewGroup container;
    private LinearLayout networkIssueLayout;
    /**
     * Latest loaded data. It is null until the first successful fetch or local load, and
     * refreshList skips all work while it is null.
     */
    private HomeData productData;
    private SliderLayout slider;
    private RecyclerView productsRecycler;
    private LinearLayoutManager layoutManager;
    /**
     * The adapter receives this same list instance, so refreshList changes its contents in place
     * rather than replacing it.
     */
    private List<Category> categories = new ArrayList<>();
    private ContentAdapter<Category> adapter;
    private SearchView searchView;
    /**
     * Taken from the arguments; loadProducts uses it to choose between the web service and the
     * local database.
     */
    private boolean isOffline;
    /**
     * Taken from the arguments; it is sent to the web service and passed on to
     * ProductListFragment, while the offline tabs pass alchymiSelected to the database instead.
     */
    private boolean isAlchymi;

    private LinearLayout offlineContainer;
    private LinearLayout mainTab;
    private LinearLayout alchymiTab;
    /**
     * Records the offline tab chosen last; loadProducts clicks that tab again, so a rebuilt view
     * keeps the user's choice.
     */
    private boolean alchymiSelected = false;
    private boolean isResumed;

    /**
     * Clears the parent first, so a rebuild never stacks a second copy of the layout. isAttach is
     * true only from onConfigurationChanged; from onCreateView the returned view is attached by
     * the framework.
     */
    private View buildView(LayoutInflater layoutInflater, final ViewGroup container, boolean isAttach) {
        if (container != null) {
            container.removeAllViews();
        }
        View rootView = layoutInflater.inflate(R.layout.fragment_products, container, false);
        // Needs non-null fragment arguments with a title, as onCreateView does.
        AppUtils.configureContextPair(getActivity(), "view-product-home", getArguments().getString("title"));

        networkIssueLayout = (LinearLayout) rootView.findViewById(R.id.view_network_issue);
        offlineContainer = (LinearLayout) rootView.findViewById(R.id.offline_container);

        mainTab = (LinearLayout) rootView.findViewById(R.id.btnHindware);
        alchymiTab = (LinearLayout) rootView.findViewById(R.id.btnAlchymi);
        slider = (SliderLayout) rootView.findViewById(R.id.slider);
        productsRecycler = (RecyclerView) rootView.findViewById(R.id.productsRecycler);
        productsRecycler.setNestedScrollingEnabled(false);

        adapter = new ContentAdapter<>(getActivity(), categories, "catList");
        adapter.setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int pos, View view) {
                // A plain item click reloads the categories; passing true means a missing
                // connection shows no retry message.
                loadProducts(true);
            }

            @Override
            public boolean onItemAction(int pos, Object item) {
                // categories is filled only from productData, so productData is non-null whenever
                // a position exists here.
                Category category = categories.get(pos);
                Bundle bundle = new Bundle();
                bundle.putString("title", category.getCategoryName());
                bundle.putString("catID", category.getCategoryId());
                // Hands the current slider images on, so the product list can show the same
                // images.
                bundle.putStringArray("images", productData.getHomeImages().toArray(new String[]{}));
                bundle.putBoolean("isAlchymi", isAlchymi);
                bundle.putBoolean("isOffline", isOffline);
                ((HomeActivity) getActivity()).replaceFragment(new ProductListFragment(), bundle);
                return true;
            }
        });
        // The adapter learns the mode before the recycler starts binding rows.
        adapter.setOffline(isOffline);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        productsRecycler.setLayoutManager(layoutManager);
        productsRecycler.setAdapter(adapter);
        productsRecycler.addItemDecoration(new AppUtils.BottomSpaceDecoration(10));

        // Highlights this tab, clears the other one and loads the main categories from the
        // database. loadProducts also triggers it with performClick while offline.
        mainTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*
                * Selecting this tab shows the main product categories
                * */
                mainTab.setBackgroundResource(R.drawable.tab_selected_color);
                alchymiTab.setBackgroundColor(Color.TRANSPARENT);
                alchymiSelected = false;
                loadLocalCategories(false);
            }
        });

        // Same as the main tab but loads the Alchymi root categories; alchymiSelected lets a later
        // loadProducts pick this tab again.
        alchymiTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*
                * Selecting this tab shows the Alchymi product categories
                * */
                alchymiTab.setBackgroundResource(R.drawable.tab_selected_color);
                mainTab.setBackgroundColor(Color.TRANSPARENT);
                alchymiSelected = true;
                loadLocalCategories(true);
            }
        });

        // The offline container is visible only in offline mode and hidden otherwise.
        if (isOffline) {
            offlineContainer.setVisibility(View.VISIBLE);
        } else {
            offlineContainer.setVisibility(View.GONE);
        }

        if (isAttach && container != null) {
            container.addView(rootView);
        }

        // Runs last because, in offline mode, loadProducts clicks a tab, and that needs the
        // listeners above to be set already.
        loadProducts(false);
        return rootView;
    }

    /**
     * When retried is true, a missing connection shows nothing. Otherwise the network-issue
     * message appears, and its retry runs loadProducts again with false, so the message can come
     * back while still disconnected.
     */
    private void loadProducts(boolean retried) {
        if (!isOffline) {
            if (DeviceUtils.isNetworkConnected(context)) {
                fetchCategories();
            } else {
                if (!retried) {
                    AppUtils.showDisconnectedWithIcon(networkIssueLayout,
                            true,
                            R.drawable.internet_disconnect_icon,
                            getString(R.string.network_issue),
                            new ResponseCallback() {
                                @Override
                                public void onResponse(Object result) {
                                    loadProducts(retried);
                                }
                            });
                }
            }
        } else {
            // Offline mode never calls the web service; clicking the remembered tab reloads its
            // categories from the database.
            if (alchymiSelected) {
                alchymiTab.performClick();
            } else {
                mainTab.performClick();
            }
        }
    }

    /**
     * Posts isalchymi as "true" or "false". The result comes back to this fragment in onSuccess or
     * onFailure.
     */
    private void fetchCategories() {
        HashMap<String, String> params = new HashMap<>();
        params.put("isalchymi", String.valueOf(isAlchymi));
        WebServiceCaller caller = new WebServiceCaller();
        caller.callWebService(context, AppConstants.homeCategoryUrl, params, this);
        AppUtils.logContentEvent(getActivity(),"Category_List","Category_List","view", "",  "",isAlchymi);
    }


    /**
     * Builds a new HomeData holding only the database root categories for the given tab and adds
     * no home images to it. The slider is hidden before refreshList runs.
     */
    private void loadLocalCategories(boolean isAlchymi) {
        HindwareDatabase database = new HindwareDatabase(getActivity());
        List<Category> dbCategoryList = new ArrayList<Category>();
        dbCategoryList.addAll(database.getRootCategories(isAlchymi));
        productData = new HomeData();
        productData.getCategories().addAll(dbCategoryList);
        slider.setVisibility(View.GONE);
        refreshList();
        AppUtils.logContentEvent(getActivity(),"Category_List","Category_List","view", "",  "",isAlchymi);
    }


    /**
     * Does nothing while productData is null. Otherwise it rebuilds the slider, replaces the
     * contents of categories in place and notifies the adapter. It scrolls back to the top only
     * when at least one category exists.
     */
    private void refreshList() {
        if (productData != null) {
            updateSlider();
            categories.clear();
            categories.addAll(productData.getCategories());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (productData.getCategories().size() > 0) {
                layoutManager.scrollToPosition(0);
            }
        }
    }

    /**
     * Rebuilds every slide from productData's image URLs after removing the old ones. Auto-cycling
     * runs only with two or more images; with one image or none it is stopped, so a single slide
     * stays still.
     */
    private void updateSlider() {
        slider.removeAllSliders();
        for (String imageURL : productData.getHomeImages()) {
            com.daimajia.slider.library.SliderTypes.DefaultSliderView sliderView = new com.daimajia.slider.library.SliderTypes.DefaultSliderView(getActivity());
            sliderView.image(imageURL);
            sliderView.setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);
            slider.addSlider(sliderView);
        }
        if (productData.getHomeImages().size() > 1) {
            slider.startAutoCycle();
        } else {
            slider.stopAutoCycle();
        }
    }

    /**
     * Static, so it is shared by all instances. onResume and onPause show or hide its progress
     * dialog while it reports a download.
     */
    private static DownloadController downloadController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isResumed = false;
        // Needed so that onCreateOptionsMenu is called and the search view gets wired.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;
        this.layoutInflater = layoutInflater;
        ((HomeActivity) getActivity()).updateBottomNavigation("product");
        // Both flags must be read before buildView, which uses them; a missing key reads as false.
        isOffline = getArguments().getBoolean("isOffline");
        isAlchymi = getArguments().getBoolean("isAlchymi");
        if (isAlchymi)
            HomeActivity.instance.setupAlchymiActionBar(getArguments().getString("title"));
        else
            HomeActivity.instance.setupProductsActionBar(getArguments().getString("title"));
        // Passes false because the framework attaches the returned view itself.
        return buildView(layoutInflater, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        final SearchManager searchManager =
                (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);

        // The search view lives in the activity's action bar custom view. It is configured only
        // when that view contains it.
        searchView = (SearchView) HomeActivity.instance.getSupportActionBar().getCustomView().findViewById(R.id.search_view);
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(com.jalrafen.hindware.activities.HomeActivity.instance.getComponentName()));

            // Caps the expanded search box at the screen width in pixels less 48dp converted to
            // pixels.
            searchView.setMaxWidth(DeviceUtils.getScreenWidthPx(HomeActivity.instance) - AppUtils.dpToPx(context, 48));
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setIconifiedByDefault(true);
            // Query submits and closes come back to this fragment's onQueryTextSubmit and onClose.
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onFailure(final ResponseStatus status, String message, String tag) {
        // Shows the service's message. Its retry calls loadProducts with false, so a failed retry
        // shows the message again.
        AppUtils.showDisconnectedWithIcon(networkIssueLayout,
                true,
                R.drawable.internet_disconnect_icon,
                message,
                new ResponseCallback() {
                    @Override
                    public void onResponse(Object result) {
                        loadProducts(false);
                    }
                });
    }

    @Override
    public void onSuccess(Object response, String message, String tag) {
        // Expects the response to be a JSON object. An empty object shows the no-product message
        // with a retry instead of changing the list.
        org.json.JSONObject jsonObject = (org.json.JSONObject) response;
        if (jsonObject.length() > 0) {
            try {
                // Parses a copy made from the text. If parsing throws, productData keeps its
                // previous value and refreshList redraws that.
                productData = HomeData.parse(new org.json.JSONObject(response.toString()));
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            refreshList();
        } else {
            AppUtils.showDisconnectedWithIcon(networkIssueLayout,
                    true,
                    R.drawable.internet_disconnect_icon,
                    getString(R.string.no_product),
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Object result) {
                            loadProducts(false);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the whole view into the stored container and reloads. It passes true so
        // buildView adds the new view to the container itself.
        buildView(layoutInflater, container, true);
    }

    @Override
    public boolean onClose() {
        // Returning false lets the SearchView run its default close handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Collapses the search box before the fragment is replaced.
        searchView.onActionViewCollapsed();
        Bundle bundle = new Bundle();
        // An empty id, open set to "search" and the query in searchText tell ProductListFragment
        // to show search results, keeping the current offline and Alchymi flags.
        bundle.putString("id", "");
        bundle.putString("title", "Search Results");
        bundle.putString("searchText", query);
        bundle.putString("open", "search");
        bundle.putBoolean("isOffline", isOffline);
        bundle.putBoolean("isAlchymi", isAlchymi);
        HomeActivity.instance.replaceFragment(new ProductListFragment(), bundle);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Shows the shared download's progress dialog again when returning while a download is
        // still running.
        if (downloadController != null &&
                downloadController.isDownloading()) {
            downloadController.showProgressDialog(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the dialog while paused; onResume brings it back if the download is still running.
        if (downloadController != null &&
                downloadController.isDownloading()) {
            downloadController.showProgressDialog(false);
        }
    }
}
