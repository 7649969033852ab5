/*
 * Shows a list of knowledge-center items and opens each one by its kind: a blog detail screen, a
 * PDF viewer, a gallery or a video player. Items come from the local HindwareDatabase when the
 * isOffline argument is set. Otherwise they come from a web service whose reply arrives in
 * onSuccess. Both paths fill groups and then call showItems. showItems flattens groups into items,
 * keeping only the requested group when a groupid argument was given and only items whose alchymi
 * flag matches the chosen tab, then refreshes the adapter. Failures and empty results show a panel
 * in networkView whose retry calls loadItems again.
 */
package com.jalrafen.hindware.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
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
import com.jalrafen.hindware.pojo.knowlege_center.KCGroup;
import com.jalrafen.hindware.pojo.knowlege_center.KCItem;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.RecyclerClickHelper;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KCItemListFragment extends Fragment implements ServiceResultListener {

    private Context context;
    private String knowledgeCenterTypeId, title;
    private boolean isOffline, isAlchymi;
    /**
     * Groups as last loaded from the database or the service; each reload clears them first, so
     * results from two loads never mix.
     */
    private List<KCGroup> groups = new ArrayList<>();
    /**
     * The filtered, flattened rows handed to the adapter. showItems clears and refills this list
     * in place rather than replacing it, then calls adapter.refreshList.
     */
    private List<KCItem> items = new ArrayList<>();

    private ContentAdapter<KCItem> adapter;
    private RecyclerView recyclerView;
    private LinearLayout hindwareTab, alchymiTab, networkView, offlineContainer;
    /**
     * When non-empty, limits the list to groups whose id equals this value, ignoring case, and
     * hides offlineContainer.
     */
    private String groupId;
    /**
     * "cluster" in any case switches both the request and the reply parsing to the deep-link form
     * keyed by clusterId; any other value, including the empty default, uses
     * knowledgeCenterTypeId.
     */
    private String type;
    private String clusterId;

    public KCItemListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle. knowledgecentertypeid and title are null when absent, and the two booleans are
        // false.
        knowledgeCenterTypeId = getArguments().getString("knowledgecentertypeid");
        title = getArguments().getString("title");
        isOffline = getArguments().getBoolean("isOffline");
        isAlchymi = getArguments().getBoolean("isalchymi");
        // These three default to an empty string, which Bundle also returns for a key explicitly
        // holding null, so the later equalsIgnoreCase calls on type never meet null.
        groupId = getArguments().getString("groupid", "");
        clusterId = getArguments().getString("clusterid","");
        type = getArguments().getString("type","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kc_group, null);

        // The action bar follows the argument flag, not the tab picked later.
        if (isAlchymi) {
            HomeActivity.instance.setupAlchymiActionBar(title);
        } else {
            HomeActivity.instance.setupProductsActionBar(title);
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        offlineContainer = (LinearLayout) view.findViewById(R.id.offline_container);
        hindwareTab = (LinearLayout) view.findViewById(R.id.btnHindware);
        alchymiTab = (LinearLayout) view.findViewById(R.id.btnAlchymi);
        networkView = (LinearLayout) view.findViewById(R.id.network_view);

        // Each tab marks itself selected and clears the other. It then re-filters the groups
        // already loaded through showItems, with no new request.
        hindwareTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hindwareTab.setBackgroundResource(R.drawable.tab_selected_color);
                alchymiTab.setBackgroundColor(Color.TRANSPARENT);
                showItems(false);
            }
        });

        alchymiTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alchymiTab.setBackgroundResource(R.drawable.tab_selected_color);
                hindwareTab.setBackgroundColor(Color.TRANSPARENT);
                showItems(true);
            }
        });


        if (groupId != null && !groupId.isEmpty()) {
            offlineContainer.setVisibility(View.GONE);
        } else {
            offlineContainer.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new AppUtils.BottomSpaceDecoration(15));
        adapter = new ContentAdapter<KCItem>(getActivity(), items, "kcitem");
        adapter.setOffline(isOffline);
        // setAlchymi always gets false here, whatever the argument; the alchymi split is done by
        // filtering items in showItems.
        adapter.setAlchymi(false);

        // A plain row click reloads the whole list through loadItems, while onItemAction opens the
        // item itself.
        adapter.setItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerview, int position, View view) {
                loadItems();
            }

            @Override
            public boolean onItemAction(int position, Object object) {
                KCItem kcProduct = (KCItem) object;
                Bundle bundle;
                // A type outside these four cases does nothing, and true is returned for every
                // type.
                switch (kcProduct.getType()) {
                    case BLOG:
                        bundle = new Bundle();
                        bundle.putString("title", kcProduct.getTitle());
                        bundle.putBoolean("isalchymi", kcProduct.isAlchymi());
                        bundle.putBoolean("isOffline", isOffline);
                        bundle.putParcelable("kcproduct", kcProduct);
                        HomeActivity.instance.replaceFragment(new BlogDetailFragment(), bundle);
                        break;

                    case PDF:
                        try {
                            if (kcProduct.getPdfUrl() != null && !kcProduct.getPdfUrl().isEmpty()) {
                                Intent intent;
                                // A value starting with http goes straight to an ACTION_VIEW
                                // intent; any other value is taken as a local file path.
                                if (kcProduct.getPdfUrl().startsWith("http")) {
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(kcProduct.getPdfUrl()));
                                    startActivity(intent);
                                } else {
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    // A PDF kept for offline use opens from its local file, shared through the file provider.
                                    intent.setData(FileProvider.getUriForFile(getActivity(),
                                            getActivity().getPackageName() + ".provider", new File(kcProduct.getPdfUrl())));
                                    // The read grant lets the chosen viewer open the provider URI;
                                    // without it the other app is refused access to the file.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.putExtra("force_fullscreen", "true");
                                    Intent chooser = Intent.createChooser(intent, getString(R.string.choose_app_open));
                                    startActivity(chooser);
                                }

                                // The view event is logged only after a viewer was started, so an
                                // empty URL or a failed launch logs nothing.
                                AppUtils.logContentEvent(getActivity(), "Knowledge_Center_Item", "Knowledge_Center_Item", "view", kcProduct.getId(), kcProduct.getTitle(), kcProduct.isAlchymi());
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.comming_soon), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            // Any failure, such as no app for the intent or a file outside the
                            // provider's configured paths, gets the same coming-soon toast as a
                            // missing URL.
                            Toast.makeText(getActivity(), getString(R.string.comming_soon), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case GALLERY:
                        // A gallery opens only when it has at least one image; the whole item is
                        // passed on as a parcelable.
                        if (kcProduct.getGalleryImages() != null && kcProduct.getGalleryImages().size() > 0) {
                            bundle = new Bundle();
                            bundle.putParcelable("kcproduct", kcProduct);
                            HomeActivity.instance.replaceFragment(new GalleryFragment(), bundle);

                            AppUtils.logContentEvent(getActivity(), "Knowledge_Center_Item", "Knowledge_Center_Item", "view", kcProduct.getId(), kcProduct.getTitle(), kcProduct.isAlchymi());
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.comming_soon), Toast.LENGTH_SHORT).show();
                        }
                        break;


                    case VIDEO:
                        try {
                            if (kcProduct.getVideoUrl() != null && !kcProduct.getVideoUrl().isEmpty()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(kcProduct.getVideoUrl()));
                                intent.putExtra("force_fullscreen", true);
                                startActivity(intent);

                                AppUtils.logContentEvent(getActivity(), "Knowledge_Center_Item", "Knowledge_Center_Item", "view", kcProduct.getId(), kcProduct.getTitle(), kcProduct.isAlchymi());
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.comming_soon), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getActivity(), getString(R.string.comming_soon), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

                return true;
            }
        });

        recyclerView.setAdapter(adapter);
        // loadItems must run after setAdapter, because the offline path calls showItems, and with
        // it adapter.refreshList, before this method returns.
        loadItems();

        return view;
    }

    /**
     * Picks the source in three cases. Offline, it reads the database at once. Online with no
     * network, it shows a retry panel. Online with a network, it sends a request whose reply comes
     * to onSuccess or onFailure.
     */
    private void loadItems() {
        if (!isOffline) {
            if (DeviceUtils.isNetworkConnected(getActivity())) {
                // Cluster mode sends clusterId under deeplinkingid to the deep-link URL; any other
                // mode sends the type id to the product URL.
                if (type.equalsIgnoreCase("cluster")){
                    HashMap<String, String> params = new HashMap<>();
                    params.put("deeplinkingid", clusterId);
                    new WebServiceCaller().callWebService(getActivity(), AppConstants.deeplinkingUrl, params, this);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("knowledgecentertypeid", knowledgeCenterTypeId);
                    new WebServiceCaller().callWebService(getActivity(), AppConstants.knowledgeCenterProductUrl, params, this);
                }
            } else {
                AppUtils.showDisconnectedWithIcon(networkView, true, R.drawable.internet_disconnect_icon, getString(R.string.network_issue), new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        loadItems();
                    }
                });
            }
        } else {
            // A new database object is made for each offline load, and the groups stored for this
            // type id replace whatever was held.
            HindwareDatabase db = new HindwareDatabase(getActivity());
            groups.clear();
            groups.addAll(db.getKcGroups(knowledgeCenterTypeId));

            // With no stored groups but rows already on screen, the list is left as it is and no
            // panel appears. Only when both are empty does the no-offline panel offer a retry.
            if (groups.size() > 0) {
                showItems(isAlchymi);
            } else if (items != null && items.size() > 0) {
                // items already listed, keep showing them
            } else {
                AppUtils.showDisconnectedWithIcon(networkView, true, R.drawable.internet_disconnect_icon, getString(R.string.no_offline_kc), new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        loadItems();
                    }
                });
            }
        }
    }

    /**
     * The parameter, not the field, decides the filter, so a tab can show the other side without
     * changing isAlchymi. An item is kept only when its flag equals the parameter. Example:
     * showItems(true) over items flagged true, false, true keeps the first and third.
     */
    private void showItems(boolean isAlchymi) {
        items.clear();
        if (groupId != null && !groupId.isEmpty()) {
            for (KCGroup group : groups) {
                // Items from every group whose id matches are added, so groups sharing an id have
                // their items merged.
                if (group.getGroupId().equalsIgnoreCase(groupId)) {
                    for (KCItem item : group.getItems()) {
                        if ((isAlchymi && item.isAlchymi()) || (!isAlchymi && !item.isAlchymi())) {
                            items.add(item);
                        }
                    }
                }
            }

            if (items == null || items.size() <= 0)// no items found
            {
                // An empty filtered group shows the panel with a retry that reloads everything,
                // while the all-groups branch below only shows a toast.
                AppUtils.showDisconnectedWithIcon(networkView, true, R.drawable.internet_disconnect_icon, getString(R.string.no_kcitem_found), new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        loadItems();
                    }
                });
            }

            // The view event is logged even when nothing matched; it is keyed by groupId here and
            // by knowledgeCenterTypeId below.
            AppUtils.logContentEvent(getActivity(), "Knowledge_Center_Items", "Knowledge_Center_Items", "view", groupId, title, isAlchymi);
        } else {
            for (KCGroup group : groups) {
                for (KCItem item : group.getItems()) {
                    if ((isAlchymi && item.isAlchymi()) || (!isAlchymi && !item.isAlchymi())) {
                        items.add(item);
                    }
                }
            }

            if (items == null || items.size() <= 0) // no items found
                Toast.makeText(getActivity(), getString(R.string.no_kcitem_found), Toast.LENGTH_SHORT).show();

            AppUtils.logContentEvent(getActivity(), "Knowledge_Center_Items", "Knowledge_Center_Items", "view", knowledgeCenterTypeId, title, isAlchymi);
        }

        // Runs in every case, so an empty result also clears the rows shown before.
        adapter.refreshList();
    }

    @Override
    public void onFailure(ResponseStatus responseStatus, String errorMessage, String actionTag) {
        AppUtils.showDisconnectedWithIcon(networkView, true, R.drawable.internet_disconnect_icon, getString(R.string.network_issue), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                loadItems();
            }
        });
    }

    /**
     * groups is cleared before parsing. Any exception is printed and shows the retry view, which
     * re-runs loadItems.
     */
    @Override
    public void onSuccess(Object response, String message, String actionTag) {
        try {
            groups.clear();
            if(type.equalsIgnoreCase("cluster")){
                org.json.JSONObject resObj = (org.json.JSONObject) response;
                // The cluster reply is a flat product list with no groups, so all its items go
                // into one new KCGroup. An empty list adds no group, and showItems then finds no
                // items.
                org.json.JSONArray products = resObj.getJSONArray("knowledgecenterproducts");

                KCGroup defaultGroup = new KCGroup();
                if (products != null && products.length() > 0) {
                    for (int i = 0; i < products.length(); i++) {
                        KCItem item = KCItem.fromJson(products.getJSONObject(i), "");
                        defaultGroup.getItems().add(item);
                    }

                    groups.add(defaultGroup);
                }
                // The list is refreshed here and again at the end of showItems.
                adapter.refreshList();
                showItems(isAlchymi);
            } else {
                // getJSONArray throws when the key is missing, which lands in the catch and shows
                // the retry panel.
                org.json.JSONArray jArrayRes = ((org.json.JSONObject) response).getJSONArray("servicedata");

                // When this check fails, groups stays cleared, so showItems clears the list.
                if (jArrayRes != null && jArrayRes.length() > 0) {
                    // Only the first servicedata entry is read, and its numeric id becomes the
                    // second argument for every group it holds. Example: an entry with id 12 and
                    // three groups gives three KCGroup objects, each built with "12".
                    org.json.JSONObject jObjGroups = jArrayRes.getJSONObject(0);

                    org.json.JSONArray groupsArr = jObjGroups.getJSONArray("groups");
                    if (groupsArr != null && groupsArr.length() > 0) {
                        for (int i = 0; i < groupsArr.length(); i++) {
                            KCGroup group = KCGroup.fromJson(groupsArr.getJSONObject(i), String.valueOf(jObjGroups.getInt("id")));

                            groups.add(group);
                        }
                    }
                }
                showItems(isAlchymi);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            onFailure(null, message, actionTag);
        }
    }
}
