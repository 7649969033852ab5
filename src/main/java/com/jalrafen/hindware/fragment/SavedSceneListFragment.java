/*
 * Lists the scenes bookmarked in the local database, reusing the saved-scene layout with its
 * browse button hidden. loadSavedScenes fills the shared scenes list and records "none" or "data"
 * in loadState. When the view is rebuilt after the fragment has been resumed once, buildView
 * repeats the load for "none" or shows the empty-list message again for "data".
 */
package com.jalrafen.hindware.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.jalrafen.hindware.pojo.Scene;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.webService.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class SavedSceneListFragment extends Fragment {

    private Context context;
    private LayoutInflater layoutInflater;
    private ViewGroup container;
    private boolean resumed;
    /**
     * Set to "none" after a load that found bookmarks and "data" after one that found none;
     * buildView reads it on rebuilds.
     */
    private String loadState;
    private LinearLayout networkIssueLayout;
    /**
     * Created in onCreate and given to the adapter, so loads change this same list and it outlives
     * view rebuilds.
     */
    private List<Scene> scenes;
    private ContentAdapter<Scene> adapter;

    /**
     * Clears the parent first so a rebuild never adds a second copy, and attaches the new view
     * only when isAttach is true.
     */
    private View buildView(LayoutInflater layoutInflater, final ViewGroup container, boolean isAttach) {
        if (container != null) {
            container.removeAllViews();
        }
        View rootView = layoutInflater.inflate(R.layout.fragment_savedscene_list, container, false);

        // The shared layout's browse button is hidden here because this list only shows stored
        // bookmarks.
        rootView.findViewById(R.id.btnBrowse360).setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        networkIssueLayout = (LinearLayout) rootView.findViewById(R.id.view_network_issue);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new AppUtils.BottomSpaceDecoration(10));

        adapter = new ContentAdapter<>(context, scenes, "savedsceneList");
        adapter.setOffline(false);

        recyclerView.setAdapter(adapter);

        if (isAttach && container != null) {
            container.addView(rootView);
        }

        // A rebuilt view shows the last error again instead of reloading
        if (!resumed || loadState.equalsIgnoreCase("none")) {
            loadSavedScenes();
        } else if (loadState.equalsIgnoreCase("data")) {
            // "data" means the last load found no bookmarks, so the message returns with a retry
            // that queries the database again.
            AppUtils.showDisconnectedMessage(networkIssueLayout, true, getString(R.string.no_saved_scenes), new ResponseCallback() {
                @Override
                public void onResponse(Object result) {
                    loadSavedScenes();
                }
            });
        } else {
            AppUtils.showDisconnectedWithIcon(networkIssueLayout, true,
                    R.drawable.internet_disconnect_icon, getString(loadState.equalsIgnoreCase("data") ? R.string.no_saved_scenes : R.string.network_issue),
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Object result) {
                            loadSavedScenes();
                        }
                    });
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialised before onCreateView so buildView can read the state and hand the list to the
        // adapter.
        loadState = "none";
        scenes = new ArrayList<>();
        resumed = false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;
        this.layoutInflater = layoutInflater;
        ((HomeActivity) getActivity()).setupProductsActionBar(getString(R.string.saved_scene));

        return buildView(layoutInflater, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks the first resume; until then every view build loads from the database.
        resumed = true;
    }

    /**
     * Replaces the list contents in place with the database bookmarks. An empty result records
     * "data" and shows the no-saved-scenes message, whose retry queries again. Otherwise the
     * adapter is notified and the state returns to "none".
     */
    private void loadSavedScenes() {
        scenes.clear();
        scenes.addAll(new HindwareDatabase(getActivity()).getBookmarkedScenes());
        if (scenes == null || scenes.isEmpty()) {
            loadState = "data";
            AppUtils.showDisconnectedMessage(networkIssueLayout, true, getString(R.string.no_saved_scenes), new ResponseCallback() {
                @Override
                public void onResponse(Object result) {
                    loadSavedScenes();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
            loadState = "none";
        }
    }
}
