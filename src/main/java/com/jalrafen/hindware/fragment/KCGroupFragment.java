/*
 * Lists the knowledge centre groups of one type id and splits them into a Hindware tab and an
 * Alchymi tab by each group's isAlchymi flag. Online, loadGroups posts the type id to the service
 * and onSuccess fills groups from the first servicedata entry. Offline, loadOfflineGroups reads
 * the groups from the database. filterGroups then copies the matching groups into visibleGroups,
 * the list the adapter shows, and an action on a group opens KCItemListFragment. The arguments are
 * read in onCreate, before onCreateView starts the first load.
 */
package com.jalrafen.hindware.fragment;

import android.graphics.Color;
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
import com.jalrafen.hindware.pojo.knowlege_center.KCCategory;
import com.jalrafen.hindware.pojo.knowlege_center.KCGroup;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class KCGroupFragment extends Fragment implements ServiceResultListener{
    private KCCategory.ContentType type;
    private RecyclerView recyclerView;
    private ContentAdapter<KCGroup> adapter;
    /**
     * Every group loaded for typeId. Both load paths clear it first, so results from separate
     * loads do not accumulate.
     */
    private List<KCGroup> groups;
    /**
     * The groups for the selected tab. The adapter is built on this list, and filterGroups refills
     * it in place.
     */
    private List<KCGroup> visibleGroups;
    private String typeId;
    private LinearLayout networkView;
    private LinearLayout alchymiTab;
    private LinearLayout hindwareTab;
    private String title;
    /**
     * Taken from the isOffline argument. When true the network is never checked, and the adapter
     * and the next fragment receive the same flag.
     */
    private boolean offline;

    public KCGroupFragment(){
        groups = new ArrayList<>();
        visibleGroups = new ArrayList<>();
        type = KCCategory.ContentType.NONE;
    }

    /**
     * The offline flag picks the source. On the network path onlyAlchymi only reaches the retry,
     * because onSuccess filters with false; the offline path applies it directly.
     */
    private void loadGroups(boolean onlyAlchymi){

        if(!offline) {
            if (DeviceUtils.isNetworkConnected(getActivity())) {
                // Get groups data from service
                HashMap<String, String> reqParams = new HashMap<>();
                reqParams.put("knowledgecentertypeid", typeId);

                WebServiceCaller serviceCaller = new WebServiceCaller();
                serviceCaller.callWebService(getActivity(), AppConstants.knowledgeCenterProductUrl, reqParams, this);
            } else {
                // Show connectivity issue.
                AppUtils.showDisconnectedWithIcon(networkView, true, R.drawable.internet_disconnect_icon, getString(R.string.network_issue), new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        loadGroups(onlyAlchymi);
                    }
                });
            }

        }else {
            loadOfflineGroups(onlyAlchymi);
        }

    }

    /**
     * Replaces groups with the rows stored for typeId, then filters them and logs the view with
     * the tab flag.
     */
    private void loadOfflineGroups(boolean onlyAlchymi){
        // Fetch data from database.
        HindwareDatabase storage = new HindwareDatabase(getActivity());
        groups.clear();
        groups.addAll(storage.getKcGroups(typeId));
        filterGroups(onlyAlchymi);

        AppUtils.logContentEvent(getActivity(), "Knowledge_Center_Group", "Knowledge_Center_Group", "view", typeId, title,onlyAlchymi);
    }

    /**
     * Each group lands in exactly one tab: with groups A (Alchymi), B and C, false yields B and C,
     * and true yields A. The adapter is refreshed in every case, including when the result is
     * empty.
     */
    private void filterGroups(boolean showAlchymi){
        visibleGroups.clear();
        for(KCGroup group: groups){
            if(showAlchymi && group.isAlchymi()){
                visibleGroups.add(group);
            }else if(!showAlchymi && !group.isAlchymi()){
                visibleGroups.add(group);
            }
        }
        adapter.refreshItems();
    }

    /**
     * Also called from onSuccess on a parse error, with a null status. The retry reloads with
     * false in every case.
     */
    @Override
    public void onFailure(ResponseStatus responseStatus, String message, String tag) {
        // Show connectivity issue.
        AppUtils.showDisconnectedWithIcon(networkView, true, R.drawable.internet_disconnect_icon, getString(R.string.network_issue), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                loadGroups(false);
            }
        });
    }

    /**
     * Only servicedata[0] is read as the category. For servicedata [{id: 7, groups: [g1, g2]}],
     * groups gets two entries, each built with category id "7". groups is cleared before parsing,
     * so after a missing key or a bad row, whatever was added before the exception is still
     * filtered and shown under the retry view. Every response ends in filterGroups(false).
     */
    @Override
    public void onSuccess(Object response, String message, String tag) {
        try {
            groups.clear();
            JSONObject jsonObject = (JSONObject) response;
            JSONArray serviceArray = jsonObject.getJSONArray("servicedata");
            if(serviceArray != null && serviceArray.length() > 0){
                JSONObject catgoryObject = serviceArray.getJSONObject(0);
                JSONArray groupsArray = catgoryObject.getJSONArray("groups");
                if (groupsArray!=null && groupsArray.length() > 0){
                    for(int i=0; i<groupsArray.length(); i++){
                        groups.add(KCGroup.fromJson(groupsArray.getJSONObject(i),String.valueOf(catgoryObject.getInt("id"))));
                    }
                }
                // The view is logged only when servicedata has entries, always with the Alchymi
                // flag false.
                AppUtils.logContentEvent(getActivity(), "Knowledge_Center_Group", "Knowledge_Center_Group", "view", typeId, title,false);
            }
            filterGroups(false);
        } catch (final Exception e) {
            e.printStackTrace();
            filterGroups(false);
            onFailure(null, message, tag);
        }
    }


    /**
     * kctype must be the name of a ContentType constant: Enum.valueOf throws on any other string
     * and on null. getArguments must not return null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        offline = getArguments().getBoolean("isOffline");
        title = getArguments().getString("title");
        type = KCCategory.ContentType.valueOf(getArguments().getString("kctype"));
        typeId = getArguments().getString("knowledgecentertypeid");
    }

    /**
     * Tab clicks only refilter the groups already loaded and never call the service.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kc_group,null);

        HomeActivity.instance.setupProductsActionBar(title);

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        hindwareTab = (LinearLayout)view.findViewById(R.id.btnHindware);
        alchymiTab = (LinearLayout)view.findViewById(R.id.btnAlchymi);
        networkView = (LinearLayout)view.findViewById(R.id.network_view);
        hindwareTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hindwareTab.setBackgroundResource(R.drawable.tab_selected_color);
                alchymiTab.setBackgroundColor(Color.TRANSPARENT);
                filterGroups(false);
            }
        });

        alchymiTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alchymiTab.setBackgroundResource(R.drawable.tab_selected_color);
                hindwareTab.setBackgroundColor(Color.TRANSPARENT);
                filterGroups(true);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new AppUtils.BottomSpaceDecoration(15));

        // ContentItem adapter.
        adapter = new ContentAdapter<>(getActivity(),visibleGroups,"kcgroup");
        adapter.setOffline(offline);
        adapter.setAlchymi(false);
        adapter.setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view) {

            }

            // Any action on a group opens its item list, since the action code is not checked. The
            // bundle carries the group's own flag under the lowercase key isalchymi.
            @Override
            public boolean onItemAction(int action, Object data) {
                KCGroup group = ((KCGroup)data);
                Bundle params = new Bundle();
                params.putBoolean("isOffline",offline);
                params.putBoolean("isalchymi", group.isAlchymi());
                params.putString("knowledgecentertypeid", typeId);
                params.putString("title", group.getName());
                params.putString("groupid",group.getGroupId());
                KCItemListFragment nextFragment = new KCItemListFragment();
                HomeActivity.instance.replaceFragment(nextFragment, params);
                return true;
            }
        });
        recyclerView.setAdapter(adapter);

        // Runs after setAdapter because the offline path reaches filterGroups, which refreshes the
        // adapter, before this method returns.
        loadGroups(false);

        return view;
    }
}
