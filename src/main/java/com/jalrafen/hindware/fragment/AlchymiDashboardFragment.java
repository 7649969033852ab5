/*
 * Shows the Alchymi home screen as a grid of category tiles, filled first from the local
 * HindwareDatabase copy and then from the server when a network is present. On the first view
 * build, createView calls loadOffline, which shows any stored rows, records in hasLocalData
 * whether there were any, and hands off to refreshData. refreshData either calls fetchFromServer
 * or, with no network and nothing stored, shows the retry error view. onSuccess replaces both the
 * stored rows and the visible list, and keeps the array in cachedItems, so a rebuild after
 * onResume redraws from memory without loading again. A tapped tile goes to openCategory, which
 * picks the next screen by category id.
 */
package com.jalrafen.hindware.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.adapter.ContentAdapter;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.pojo.Category;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.RecyclerClickHelper;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;

import java.util.ArrayList;
import java.util.List;

public class AlchymiDashboardFragment extends Fragment implements ServiceResultListener {
    private LayoutInflater inflater;
    private Context context;
    private ViewGroup container;
    /**
     * Holds the last array shown, from the store or the server. It starts as an empty array, so a
     * rebuild after onResume draws nothing until a load has succeeded.
     */
    public org.json.JSONArray cachedItems;
    /**
     * Set once onResume has run. createView then reuses cachedItems instead of reading the store
     * and calling the server again.
     */
    private boolean resumed;
    private HindwareDatabase offlineStore;
    /**
     * True when the store returned an array in loadOffline. onFailure shows the error view only
     * when this is false, so stored tiles stay on screen when a refresh fails.
     */
    private boolean hasLocalData;
    private LinearLayout networkIssueLayout;
    private ContentAdapter<Category> categoryAdapter;
    /**
     * The same list object is handed to categoryAdapter, and showCategories refills it in place,
     * so it must not be replaced by a new list.
     */
    private List<Category> categories;
    private String sortMode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because onCreate builds the store from it, which relies on onAttach running before
        // onCreate.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sortMode = "none";
        categories = new ArrayList<>();
        cachedItems = new org.json.JSONArray();
        offlineStore = new HindwareDatabase(context);
        resumed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        ((HomeActivity) getActivity()).setupAlchymiActionBar(getString(R.string.alchymi));
        // forFilter is false here, so the inflated view is returned for the framework to attach
        // rather than added to the container in createView.
        return createView(inflater, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
    }

    private View createView(LayoutInflater inflater, ViewGroup container, boolean forFilter) {
        if (container != null) container.removeAllViews();
        final View view = inflater.inflate(R.layout.fragment_alchymi_dashboard, container, false);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        networkIssueLayout = (LinearLayout) view.findViewById(R.id.view_network_issue);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Two columns on screens larger than "normal"
        int spanCount = 1;
        // The screen size name is read twice. A name such as "large" fails both tests and gives
        // spanCount 2, while "normal" or "small" keeps 1.
        if (!DeviceUtils.getScreenSizeName(getActivity()).equalsIgnoreCase("normal") && !DeviceUtils.getScreenSizeName(getActivity()).equalsIgnoreCase("small"))
            spanCount = 2;
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        // The 5 dp gap is converted to pixels for the current screen density.
        mRecyclerView.addItemDecoration(new AppUtils.BottomSpaceDecoration(AppUtils.dpToPx(getActivity(), 5)));
        // The adapter reads the shared categories list, so later fills through showCategories
        // appear without building a new adapter.
        categoryAdapter = new ContentAdapter<>(context, categories, "alchymihome");
        categoryAdapter.setOffline(false);
        mRecyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View view) {
            }

            @Override
            public boolean onItemAction(int position, Object item) {
                if (item != null) {
                    Category category = (Category) item;
                    openCategory(category);
                }
                return false;
            }
        });
        if (forFilter && container != null) container.addView(view);
        // After onResume, the grid is rebuilt from cachedItems only when it holds items; an empty
        // array leaves the grid empty and starts no request. Before onResume, loadOffline reads
        // the store and may call the server.
        if (resumed) {
            if (cachedItems != null && cachedItems.length() > 0) {
                try {
                    showCategories(cachedItems);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            loadOffline();
        }
        AppUtils.logContentEvent(getActivity(), "Alchymi_Home", "Alchymi_Home", "view", "", "", true);
        return view;
    }

    private void checkPermissions() {
        // Categories are loaded with (false, true) only when both camera and storage-write are
        // already granted. If either one is missing, both are asked for together in one request,
        // and nothing else happens here.
        int permissionCheckCamera = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int permissionCheckStorage = ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheckCamera == PackageManager.PERMISSION_GRANTED && permissionCheckStorage == PackageManager.PERMISSION_GRANTED)
            HomeActivity.instance.loadCategories(false, true);
        else
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 122);
    }

    private void openCategory(Category category) {
        Bundle bundle = new Bundle();
        bundle.putString("styleTypeId", "");
        bundle.putString("styleId", "");
        bundle.putBoolean("isOffline", false);
        bundle.putBoolean("isAlchymi", true);
        // Ids "1" to "5" each open a fixed screen, using the shared bundle that marks the screen
        // as online and Alchymi, with empty style ids. Any other id opens its URL in a
        // WebViewFragment if the category has a non-empty URL; otherwise the tap does nothing.
        switch (category.getCategoryId()) {
            case "1":
                bundle.putBoolean("forVR", false);
                bundle.putString("title", context.getString(R.string.alchymi_products));
                HomeActivity.instance.setupAlchymiActionBar(context.getString(R.string.alchymi_products));
                HomeActivity.instance.replaceFragment(new ProductsFragment(), bundle);
                break;
            case "2":
                bundle.putString("title", context.getString(R.string.alchymi_bathrooms));
                HomeActivity.instance.setupAlchymiActionBar(context.getString(R.string.alchymi_bathrooms));
                HomeActivity.instance.replaceFragment(new SceneListFragment(), bundle);
                break;
            case "3":
                // Case "3" puts no title into the bundle; the bar title is set only through
                // setupAlchymiActionBar.
                HomeActivity.instance.replaceFragment(new DealerLocatorFragment(), bundle);
                HomeActivity.instance.setupAlchymiActionBar(context.getString(R.string.alchymi_dealers));
                break;
            case "4":
                // Case "4" opens no fragment from here and goes through the permission check
                // instead.
                checkPermissions();
                break;
            case "5":
                bundle.putString("title", context.getString(R.string.alchymi_vr_bathrooms));
                bundle.putBoolean("forVR", true);
                HomeActivity.instance.setupAlchymiActionBar(context.getString(R.string.alchymi_vr_bathrooms));
                HomeActivity.instance.replaceFragment(new SceneListFragment(), bundle);
                break;
            default:
                if (category.getUrl() != null && !category.getUrl().isEmpty()) {
                    // A separate bundle carries only the title and the url, without the isAlchymi
                    // and isOffline flags.
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("title", category.getCategoryName());
                    bundle2.putString("url", category.getUrl());
                    HomeActivity.instance.setupAlchymiActionBar(category.getCategoryName());
                    HomeActivity.instance.replaceFragment(new WebViewFragment(), bundle2);
                    AppUtils.logContentEvent(getActivity(), "Alchymi_Home", "Alchymi_Home", "view", category.getCategoryName(), "", true);
                }
                break;
        }
    }

    /**
     * Builds one Category per JSON object through Category.fromAlchymiJson. If an object throws
     * part way through, the list keeps the items built so far and the adapter is not notified.
     */
    private void showCategories(org.json.JSONArray response) throws org.json.JSONException {
        categories.clear();
        for (int i = 0; i < response.length(); i++) {
            categories.add(Category.fromAlchymiJson(response.getJSONObject(i)));
        }
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * With a network, the server is always called, even when stored data is on screen. Without
     * one, the error view appears only if nothing stored is shown, and its retry calls refreshData
     * again with the same flag.
     */
    private void refreshData(final boolean hasLocal) {
        if (DeviceUtils.isNetworkConnected(context)) {
            fetchFromServer();
        } else if (!hasLocal) {
            AppUtils.showDisconnectedWithIcon(networkIssueLayout, true, R.drawable.internet_disconnect_icon, getString(R.string.network_issue), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    refreshData(hasLocal);
                }
            });
        }
    }

    /**
     * A null result from the store means no saved homepage. hasLocalData is set before
     * showCategories, so if parsing throws, the flag stays true while cachedItems keeps its old
     * value; refreshData still runs after the catch.
     */
    private void loadOffline() {
        hasLocalData = false;
        try {
            org.json.JSONArray localData = offlineStore.getAlchymiHomepage();
            if (localData != null) {
                hasLocalData = true;
                showCategories(localData);
                cachedItems = localData;
            } else hasLocalData = false;
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        final boolean hasLocal = hasLocalData;
        refreshData(hasLocal);
    }

    private void fetchFromServer() {
        // Requests alchymiHomeUrl and passes this fragment as the listener, so the result arrives
        // in onSuccess or onFailure.
        new WebServiceCaller().callWebService(context, AppConstants.alchymiHomeUrl, null, this);
    }

    @Override
    public void onFailure(ResponseStatus type, String message, String tag) {
        // Skipped when stored tiles are on screen. The retry passes false, so a later offline
        // retry still shows the error view.
        if (!hasLocalData) {
            AppUtils.showDisconnectedWithIcon(networkIssueLayout, true, R.drawable.internet_disconnect_icon, getString(R.string.network_issue), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    refreshData(false);
                }
            });
        }
    }

    @Override
    public void onSuccess(Object response, String message, String tag) {
        try {
            // A null or empty array leaves both the store and the screen unchanged.
            org.json.JSONArray responseArray = (org.json.JSONArray) response;
            if (responseArray != null && responseArray.length() > 0) {
                // The store is cleared only once a non-empty array arrives; the array is then
                // shown, then saved one object per call, and cachedItems is set last. A
                // JSONException midway therefore leaves the store partly written and cachedItems
                // unchanged.
                offlineStore.clearAlchymiHomepage();
                showCategories(responseArray);
                for (int i = 0; i < responseArray.length(); i++) {
                    org.json.JSONObject item = responseArray.getJSONObject(i);
                    offlineStore.saveAlchymiHomepage(item);
                }
                cachedItems = responseArray;
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
}
