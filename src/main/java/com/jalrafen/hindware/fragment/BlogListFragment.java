/*
 * Loads a list of blog posts from the server and shows them in a vertical list, with an error view
 * that offers a retry. A status string records the last outcome: "none" at start or after success,
 * "network" when offline, "server" after a failed call, and "data" when the server returned no
 * usable posts. The first request starts in onCreate through retryLoad. onSuccess and onFailure
 * then fill posts or show the error. When the view is rebuilt after onResume, createView shows the
 * error again from status. Each retry button goes back through retryLoad.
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
import com.jalrafen.hindware.pojo.Blog;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;

import java.util.ArrayList;
import java.util.List;

public class BlogListFragment extends Fragment implements ServiceResultListener {
    private ContentAdapter<Blog> adapter;
    private LayoutInflater inflater;
    private Context context;
    private ViewGroup container;
    private boolean resumed;
    private LinearLayout networkIssueLayout;
    private String status;
    /**
     * The same list object is given to the adapter and refilled in place by onSuccess.
     */
    private List<Blog> posts;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = "none";
        posts = new ArrayList<>();
        resumed = false;
        // The first request is sent here, before onCreateView runs.
        retryLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        return createView(inflater, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
    }

    private View createView(LayoutInflater inflater, ViewGroup container, boolean forFilter) {
        if (container != null) container.removeAllViews();
        final View view = inflater.inflate(R.layout.fragment_blog_list, container, false);
        // The "title" argument sets the action bar and is passed to configureContextPair together
        // with "view-library"; getArguments() must not be null.
        HomeActivity.instance.setupProductsActionBar(getArguments().getString("title"));
        AppUtils.configureContextPair(getActivity(),"view-library", getArguments().getString("title"));
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        networkIssueLayout = (LinearLayout) view.findViewById(R.id.view_network_issue);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The bottom spacing here is the raw value 10, not converted from dp.
        mRecyclerView.addItemDecoration(new AppUtils.BottomSpaceDecoration(10));
        adapter = new ContentAdapter<>(context, posts, "blogList");
        adapter.setOffline(false);
        mRecyclerView.setAdapter(adapter);
        if (forFilter && container != null) container.addView(view);
        // On a rebuild after resume the last error is shown again. "data" uses the no_blog text,
        // and every other status uses network_issue.
        if (resumed && !status.equalsIgnoreCase("none")) {
            AppUtils.showDisconnectedWithIcon(networkIssueLayout, true, R.drawable.internet_disconnect_icon, getString(status.equalsIgnoreCase("data") ? R.string.no_blog : R.string.network_issue), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    retryLoad();
                }
            });
        }

        return view;
    }

    private void retryLoad() {
        if (DeviceUtils.isNetworkConnected(context)) {
            // Status goes back to "none" before each request, so a rebuild during the request
            // shows no earlier error.
            status = "none";
            fetchPosts();
        } else {
            // When offline, status "network" and the error view are set in a Runnable posted with
            // a 1 ms delay, so they take effect after the current call returns rather than inside
            // it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    status = "network";
                    AppUtils.showDisconnectedWithIcon(networkIssueLayout, true, R.drawable.internet_disconnect_icon, getString(R.string.network_issue), new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {
                            retryLoad();
                        }
                    });
                }
            }, 1);
        }
    }

    private void fetchPosts() {
        new WebServiceCaller().callWebService(context, AppConstants.blogListUrl, null, this);
    }

    @Override
    public void onFailure(ResponseStatus type, String message, String tag) {
        // Any failed call marks status "server".
        status = "server";
        // The failure message is shown in the error view.
        AppUtils.showDisconnectedWithIcon(networkIssueLayout, true, R.drawable.internet_disconnect_icon, message, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                retryLoad();
            }
        });
    }

    @Override
    public void onSuccess(Object response, String message, String tag) {
        // An empty array sets "data" and shows the no_blog message, leaving the existing list as
        // it was.
        org.json.JSONArray responseArray = (org.json.JSONArray) response;
        if (responseArray.length() > 0) {
            try {
                posts.clear();
                for (int i = 0; i < responseArray.length(); i++) {
                    org.json.JSONObject jsonObject = responseArray.getJSONObject(i);
                    Blog blog = new Blog();
                    // The list is cleared before each load, so posts from an earlier attempt are
                    // not repeated.
                    posts.add(Blog.fromJson(blog, jsonObject));
                }
                adapter.notifyDataSetChanged();
                status = "none";
            } catch (org.json.JSONException e) {
                // A conversion failure sets "data" and shows the no_blog message with a retry.
                e.printStackTrace();
                // The list keeps the posts parsed before the bad object, and the adapter is
                // notified so they are displayed.
                adapter.notifyDataSetChanged();
                // onFailure sets status to "server", and the next line then overwrites it with
                // "data". If these two steps were swapped, status would end as "server", and a
                // rebuild would show network_issue instead of no_blog.
                onFailure(ResponseStatus.CANNOT_PARSE, getString(R.string.no_blog), tag);
                status = "data";
            }
        } else {
            status = "data";
            AppUtils.showDisconnectedWithIcon(networkIssueLayout, true, R.drawable.internet_disconnect_icon, getString(R.string.no_blog), new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    retryLoad();
                }
            });
        }
    }
}
