/*
 * Shows a vertical list of style types for one style type id, fetched from the style list service.
 * onCreate reads the arguments and, after a 100 ms delay, either fetches or shows a network
 * message with a retry. The fragment is its own service listener: it refills styleTypes, the list
 * the adapter was built over, and notifies the adapter. loadStatus records the last outcome
 * ("none", "network", "server" or "data") so that a view rebuilt after the first resume can show
 * the matching message again. Every retry leads back to checkNetworkAndLoad.
 */
package com.jalrafen.hindware.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.jalrafen.hindware.pojo.StyleType;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StyleListFragment extends Fragment implements ServiceResultListener {

    private Context context;
    private ContentAdapter<StyleType> adapter;
    private List<StyleType> styleTypes;

    private String styleTypeId,styleId,loadStatus;
    private LinearLayout networkIssueView;
    private LayoutInflater inflater;
    private ViewGroup rootContainer;

    /**
     * Stays false until the first onResume, so the first view creation never shows a stale message
     * before any load has run.
     */
    private boolean resumed;

    /**
     * When the container is not null, its existing views are removed first. The view is inflated
     * unattached and is added to the container only when replace is true; onCreateView passes
     * false and returns the view for the framework to attach.
     */
    private View createStyleListView(LayoutInflater inflater, ViewGroup container,boolean replace){
        if(container!=null){
            container.removeAllViews();
        }

        View rootView = inflater.inflate(R.layout.fragment_styletype_list, container, false);
        HomeActivity.instance.setupProductsActionBar(getArguments().getString("title"));
        AppUtils.configureContextPair(getActivity(), "view-style-list", getArguments().getString("title"));
        AppUtils.logContentEvent(getActivity(), "Style_List", "Style_List", "view", "", "", false);
        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        networkIssueView=(LinearLayout)rootView.findViewById(R.id.view_network_issue);

        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(context);
        verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(verticalLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new AppUtils.BottomSpaceDecoration(10));
        // The adapter wraps styleTypes directly, so onSuccess only has to refill the list and
        // notify; no new adapter is needed.
        adapter=new ContentAdapter<StyleType>(context,styleTypes,"styleTypeList");
        adapter.setOffline(false);
        recyclerView.setAdapter(adapter);

        if(replace && container!=null){
            container.addView(rootView);
        }

        // Any status other than "none" shows a message: "data" shows the no-styles text, while
        // "network" and "server" both show the network-issue text.
        if(resumed && !loadStatus.equalsIgnoreCase("none")) {
            AppUtils.showDisconnectedWithIcon(networkIssueView, true, R.drawable.internet_disconnect_icon, getString(loadStatus.equalsIgnoreCase("data") ? R.string.no_styles : R.string.network_issue), new ResponseCallback() {
                @Override
                public void onResponse(Object obj) {
                    checkNetworkAndLoad();
                }
            });
        }


        return rootView;
    }

    private void checkNetworkAndLoad(){
        // When connected, the status is reset and the fetch starts. Otherwise the message is
        // posted to the current thread's looper after 1 ms.
        if(DeviceUtils.isNetworkConnected(context)){
            loadStatus="none";
            fetchStyleTypes();
        }
        else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadStatus="network";
                    AppUtils.showDisconnectedWithIcon(networkIssueView, true, R.drawable.internet_disconnect_icon, getString(R.string.network_issue), new ResponseCallback() {
                        @Override
                        public void onResponse(Object obj) {
                            checkNetworkAndLoad();
                        }
                    });
                }
            },1);

        }
    }

    private void fetchStyleTypes(){
        HashMap<String,String> params=new HashMap<>();
        // Only page 1 is ever requested.
        params.put("styletypeid",styleTypeId);
        params.put("pagenumber","1");
        new WebServiceCaller().callWebService(context,AppConstants.styleListUrl,params,this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must exist and carry these keys; the title is read the same way when the
        // view is built.
        styleTypeId=getArguments().getString("styleTypeId");
        styleId=getArguments().getString("styleId");
        loadStatus="none";
        styleTypes=new ArrayList<>();
        resumed=false;

        // networkIssueView is set only in onCreateView, so the first network check is posted for
        // later instead of running inside onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNetworkAndLoad();
            }
        },100);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootContainer=container;
        this.inflater=inflater;
        return createStyleListView(inflater,container,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed=true;
    }

    @Override
    public void onFailure(ResponseStatus status, String msg, String tag) {
        // The status is recorded even when there is no view yet, so a later view creation can show
        // it.
        loadStatus="server";
        if(networkIssueView!=null){
            AppUtils.showDisconnectedWithIcon(networkIssueView, true, R.drawable.internet_disconnect_icon, msg, new ResponseCallback() {
                @Override
                public void onResponse(Object obj) {
                    checkNetworkAndLoad();
                }
            });
        }
    }

    @Override
    public void onSuccess(Object response, String msg, String tag) {
        // The response is assumed to be a JSON array; any other type fails this cast.
        org.json.JSONArray jsonArray=(org.json.JSONArray) response;
        // The list is refilled in order. A parse error partway sets "data" and shows the
        // no-styles message with a retry.
        if(jsonArray.length()>0){
            try{
                styleTypes.clear();
                // On a parse error, entries parsed before the bad index stay in the list and are
                // shown. For example, with 5 items and item 3 broken, items 0–2 appear along with
                // the no-styles message.
                for (int i=0;i<jsonArray.length();i++){
                    org.json.JSONObject jsonObject=jsonArray.getJSONObject(i);
                    StyleType styleType=StyleType.fromJson(new StyleType(),jsonObject);
                    styleTypes.add(styleType);
                }
                adapter.notifyDataSetChanged();
                loadStatus="none";
            }
            catch (org.json.JSONException e){
                e.printStackTrace();
                adapter.notifyDataSetChanged();
                onFailure(ResponseStatus.CANNOT_PARSE, context.getString(R.string.no_styles), tag);
                // This must come after onFailure, which sets "server"; the final status is "data".
                loadStatus="data";
            }
        }
        else{
            // An empty array leaves any earlier list contents in place and only shows the
            // no-styles message.
            loadStatus="data";
            if(networkIssueView!=null){
                AppUtils.showDisconnectedWithIcon(networkIssueView, true, R.drawable.internet_disconnect_icon, context.getString(R.string.no_styles), new ResponseCallback() {
                    @Override
                    public void onResponse(Object obj) {
                        checkNetworkAndLoad();
                    }
                });
            }
        }
    }
}
