/*
 * Lists notification messages from a web service and turns a tapped message into a deep link. Both
 * uses go through the same request: loadNotifications checks the network, and fetchMessage posts
 * the device id, user id and messageId. The shared messageId field decides what onSuccess does
 * with the reply. An empty messageId means the reply is the list to show. A non-empty one means a
 * message was tapped, so messageId is reset and HomeActivity handles messageTitle as a deep link.
 * Failures and unreadable replies show a retry panel that calls loadNotifications again.
 */
package com.jalrafen.hindware.fragment;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.jalrafen.hindware.pojo.NotificationMessage;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.RecyclerClickHelper;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NotificationFragment extends Fragment implements ServiceResultListener {

    /**
     * Handed to the adapter at construction, then only cleared and refilled in place, each time
     * followed by adapter.refreshList.
     */
    private List<NotificationMessage> notifications = new ArrayList<>();
    private ContentAdapter<NotificationMessage> adapter;
    private RecyclerView recyclerView;
    private String title;
    /**
     * Empty between taps. A tap sets it and the next successful reply clears it, so it also marks
     * which kind of reply is awaited.
     */
    private String messageId = "";
    private LinearLayout networkView;
    /**
     * The tapped message's cluster value, later passed to handleDeepLink.
     */
    private String messageTitle = "";

    public NotificationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle; title is null when the key is missing.
        title = getArguments().getString("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notification, null);

        HomeActivity.instance.setupProductsActionBar(title);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        networkView = (LinearLayout) view.findViewById(R.id.network_view);

        adapter = new ContentAdapter<NotificationMessage>(getActivity(), notifications, "notificationlist");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The spacing is converted from 5 dp to pixels for the current screen.
        recyclerView.addItemDecoration(new AppUtils.BottomSpaceDecoration(AppUtils.dpToPx(getActivity(), 5)));
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerview, int position, View view) {

            }

            @Override
            public boolean onItemAction(int position, Object object) {
                NotificationMessage message = ((NotificationMessage) object);
                messageId = message.getMessageId();
                messageTitle = message.getCluster();


                loadNotifications();
                return false;
            }
        });

        loadNotifications();

        return view;
    }

    private void loadNotifications() {
        if (DeviceUtils.isNetworkConnected(getActivity())) {
            fetchMessage(messageId);
        } else {
            AppUtils.showDisconnectedWithIcon(networkView, true, R.drawable.internet_disconnect_icon, getString(R.string.network_issue), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    loadNotifications();
                }
            });
        }
    }

    private void fetchMessage(String messageId)
    {
        HashMap<String, String> params = new HashMap<>();
        // The device id comes from the hindwarePref preferences and is empty if never stored;
        // userid is empty when no profile is loaded.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("hindwarePref", Context.MODE_PRIVATE);
        params.put("deviceid", sharedPreferences.getString("deviceid", ""));
        params.put("userid", AppConstants.userProfile != null ? AppConstants.userProfile.getUserId() : "");
        // messageid is sent even when empty; onSuccess reads the reply as the list only in that
        // case.
        params.put("messageid", messageId);
        new WebServiceCaller().callWebService(getActivity(), AppConstants.appNotificationMessageUrl, params, this);
    }

    @Override
    public void onFailure(ResponseStatus responseStatus, String errorMessage, String actionTag) {
        // A screen already left has no panel to show the failure on.
        if (getActivity() == null) return;
        AppUtils.showDisconnectedWithIcon(networkView, true, R.drawable.internet_disconnect_icon, getString(R.string.network_issue), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                loadNotifications();
            }
        });
    }

    @Override
    public void onSuccess(Object response, String message, String actionTag) {
        // A non-null, non-empty messageId means this reply answers a tap, and the reply body is
        // not read. Resetting messageId first makes the next reply parse as the list again.
        if (messageId != null && !messageId.isEmpty())
        {
            messageId = "";
            HomeActivity.instance.handleDeepLink(messageTitle);
        }
        else {
            // Cleared before parsing, so an empty response empties the list; one that can't be
            // read shows a message with a retry.
            notifications.clear();
            try {
                // The reply must be a JSON array; any other type throws a ClassCastException into
                // the catch below.
                org.json.JSONArray jResDataArr = (org.json.JSONArray) response;

                if (jResDataArr != null && jResDataArr.length() > 0) {
                    for (int i = 0; i < jResDataArr.length(); i++)
                        notifications.add(NotificationMessage.parse(jResDataArr.getJSONObject(i)));

                    // Reversed so the last array element shows first: [a, b, c] displays as c, b,
                    // a.
                    Collections.reverse(notifications);
                    adapter.refreshList();
                    // The view event is logged only when at least one message arrived.
                    AppUtils.logContentEvent(getActivity(), "Notifications", "Notifications", "view", "", "", false);
                } else {
                    adapter.refreshList();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                adapter.refreshList();
                AppUtils.showDisconnectedWithIcon(networkView, true, R.drawable.internet_disconnect_icon, getString(R.string.parse_error), new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        loadNotifications();
                    }
                });
            }
        }
    }
}
