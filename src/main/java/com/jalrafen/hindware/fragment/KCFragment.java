/*
 * Lists knowledge centre categories fetched from the service each time the view is created. When
 * the device is offline or the call fails, it shows a network issue view whose retry runs loadData
 * again. The items list is handed to the adapter once, so onSuccess refills that same list and
 * then asks the adapter to refresh.
 */
package com.jalrafen.hindware.fragment;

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
import com.jalrafen.hindware.pojo.knowlege_center.KCCategory;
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

import org.json.JSONArray;

public class KCFragment extends Fragment implements ServiceResultListener {
    private RecyclerView recyclerView;
    /**
     * Passed to the adapter in onCreateView; onSuccess clears and refills this same object before
     * calling refreshItems.
     */
    private List<KCCategory> items = new ArrayList<>();
    private ContentAdapter<KCCategory> adapter;
    private LinearLayout networkIssueView;
    private String title;

    /**
     * Each retry tap from the offline view comes back here, so connectivity is checked again
     * before any request is sent.
     */
    private void loadData(){

        if(DeviceUtils.isNetworkConnected(getActivity())){
            fetchData();
        }else{
            // Display network issue.
            AppUtils.showDisconnectedWithIcon(networkIssueView, true, R.drawable.internet_disconnect_icon, getString(R.string.network_issue), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    loadData();
                }
            });
        }
    }

    /**
     * The request carries no parameters, and its answer arrives in this fragment's onSuccess or
     * onFailure.
     */
    private void fetchData(){
        new WebServiceCaller().callWebService(getActivity(), AppConstants.knowledgeCenterHomeUrl, null, this);
    }

    @Override
    public void onFailure(ResponseStatus responseStatus, String message, String tag) {
        // Every failure, whatever its status, shows the network issue view with a retry, unless
        // the screen has been left.
        if(getActivity() == null) return;
        AppUtils.showDisconnectedWithIcon(networkIssueView, true, R.drawable.internet_disconnect_icon, getString(R.string.network_issue), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                loadData();
            }
        });
    }

    @Override
    public void onSuccess(Object response, String message, String tag) {
        try {
            JSONArray respArr = (JSONArray) response;
            // A null or empty response keeps the current items, but the adapter is still
            // refreshed. Any exception, including a failed cast, is printed, and the list is
            // refreshed under a message with a retry.
            if(respArr != null && respArr.length() >0){
                items.clear();
                for(int i =0; i< respArr.length(); i++){
                    // Each row is parsed with fromJson, while HomeFragment parses the home page's
                    // knowledgecenter rows with fromKeyValueJson.
                    items.add(KCCategory.fromJson(respArr.getJSONObject(i)));
                }
            }

            adapter.refreshItems();

        }catch (final Exception e){
            e.printStackTrace();
            adapter.refreshItems();
            AppUtils.showDisconnectedWithIcon(networkIssueView, true, R.drawable.internet_disconnect_icon, getString(R.string.parse_error), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    loadData();
                }
            });
        }
    }

    /**
     * Requires arguments. title is the action bar text set in onCreateView, and HomeFragment's
     * openFragment supplies it from the tapped card's tag.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("title");
    }

    /**
     * The adapter is built before loadData runs, so whichever callback arrives finds it set.
     * Inflating with a null root means the layout params from the root of fragment_kc are not
     * applied against the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HomeActivity.instance.setupProductsActionBar(title);
        AppUtils.getBoldTypeface(getActivity());
        View view = inflater.inflate(R.layout.fragment_kc,null);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        networkIssueView = (LinearLayout)view.findViewById(R.id.view_network_issue);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new AppUtils.BottomSpaceDecoration(AppUtils.dpToPx(getActivity(),10)));

        adapter = new ContentAdapter<>(getActivity(),items,"kccategory");
        // Neither callback acts on anything: a tap on a category does nothing, and onItemAction
        // returns false.
        adapter.setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view) {

            }

            @Override
            public boolean onItemAction(int action, Object data) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        loadData();

        AppUtils.logContentEvent(getActivity(), "Knowledge_Center", "Knowledge_Center", "view", "", "",false);

        return view;
    }

}
