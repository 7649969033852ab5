/*
 * Lists the scenes shared with the signed-in user, fetched from a web service and shown in
 * reversed order, and lets the user pick a gallery image to open in PanoramicExplorer. loadState
 * records the outcome of the last load as "none", "network", "server" or "data", and resumed marks
 * whether the fragment has been resumed at least once. buildView uses both to either start a load
 * or show the last message again when the view is recreated. Loading goes from checkNetworkAndLoad
 * to fetchShareScenes and then to onSuccess or onFailure. Their retry callbacks lead back into
 * checkNetworkAndLoad.
 */
package com.jalrafen.hindware.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.ScenePanorama.PanoramicExplorer;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.adapter.ContentAdapter;
import com.jalrafen.hindware.pojo.ShareScene;
import com.jalrafen.hindware.tools.AppConstants;
import com.jalrafen.hindware.tools.AppUtils;
import com.jalrafen.hindware.tools.DeviceUtils;
import com.jalrafen.hindware.tools.ResponseStatus;
import com.jalrafen.hindware.webService.ResponseCallback;
import com.jalrafen.hindware.webService.ServiceResultListener;
import com.jalrafen.hindware.webService.WebServiceCaller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RetailSceneListFragment extends Fragment implements ServiceResultListener {

    private Context context;
    private LayoutInflater layoutInflater;
    private ViewGroup container;
    /**
     * False until the first onResume, so the first view build always loads; later rebuilds consult
     * loadState instead.
     */
    private boolean resumed;
    /**
     * Holds one of "none", "network", "server" or "data"; it is set by each load step and read by
     * buildView.
     */
    private String loadState;
    private View browseButton;
    private LinearLayout networkIssueLayout;
    /**
     * Created in onCreate and shared with the adapter, so loads change its contents in place and
     * it outlives view rebuilds.
     */
    private List<ShareScene> scenes;
    private ContentAdapter<ShareScene> adapter;

    /**
     * Clears the parent first so a rebuild never adds a second copy of the layout, and attaches
     * the new view only when isAttach is true.
     */
    private View buildView(LayoutInflater layoutInflater, final ViewGroup container, boolean isAttach) {
        if (container != null) {
            container.removeAllViews();
        }
        View rootView = layoutInflater.inflate(R.layout.fragment_savedscene_list, container, false);

        browseButton = rootView.findViewById(R.id.btnBrowse360);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        networkIssueLayout = (LinearLayout) rootView.findViewById(R.id.view_network_issue);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new AppUtils.BottomSpaceDecoration(10));

        // Uses the scenes list created in onCreate, so a rebuilt view shows the items already
        // loaded.
        adapter = new ContentAdapter<>(context, scenes, "retailsceneList");
        adapter.setOffline(false);

        recyclerView.setAdapter(adapter);

        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });

        if (isAttach && container != null) {
            container.addView(rootView);
        }

        // A rebuilt view shows the last error again instead of reloading
        if (!resumed || loadState.equalsIgnoreCase("none")) {
            checkNetworkAndLoad();
        } else if (loadState.equalsIgnoreCase("data")) {
            // "data" means the last load found no scenes, so the empty-list message returns. Its
            // retry fetches directly without a network check.
            AppUtils.showDisconnectedMessage(networkIssueLayout, true, getString(R.string.no_saved_scenes), new ResponseCallback() {
                @Override
                public void onResponse(Object result) {
                    fetchShareScenes();
                }
            });
        } else {
            // Reached for "network" or "server", so the network-issue text is shown; its retry
            // fetches the scenes again.
            AppUtils.showDisconnectedWithIcon(networkIssueLayout, true,
                    R.drawable.internet_disconnect_icon, getString(loadState.equalsIgnoreCase("data") ? R.string.no_saved_scenes : R.string.network_issue),
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Object result) {
                            fetchShareScenes();
                        }
                    });
        }
        return rootView;
    }

    /**
     * Resolves the picked image's content Uri to a file path through the MediaStore DATA column.
     * It returns "" when the intent or its data is null, when the query gives no cursor, when the
     * cursor has no rows, or when the column is absent.
     */
    private String getPathFromUri(Intent intent_upload, boolean isFile) {
        String realPath;
        if (intent_upload != null && intent_upload.getData() != null) {
            Uri mImageCaptureUri = intent_upload.getData();

            {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContext().getContentResolver().query(mImageCaptureUri, filePathColumn, null, null, null);
                if (cursor == null) {
                    return "";
                }
                try {
                    if (!cursor.moveToFirst()) {
                        return "";
                    }

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex < 0) {
                        return "";
                    }

                    realPath = cursor.getString(columnIndex);
                } finally {
                    // Closes the cursor on every path once it is opened, including the early
                    // returns above.
                    cursor.close();
                }

                return realPath;
            }
        }
        return "";
    }

    /**
     * Only checks the storage permission and shows a toast when it is missing; it does not request
     * it. Request code 210 must match the check in onActivityResult.
     */
    private void openImagePicker() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, context.getString(R.string.not_premission), Toast.LENGTH_SHORT).show();
        } else {
            Intent photoGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoGalleryIntent, 210);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate, which runs before onCreateView, so buildView can read the state and
        // give the list to the adapter; both persist across view rebuilds.
        loadState = "none";
        scenes = new ArrayList<>();
        resumed = false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;
        this.layoutInflater = layoutInflater;
        ((HomeActivity) getActivity()).setupProductsActionBar(getString(R.string.retail_scenes));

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

        resumed = true;
    }

    /**
     * When connected, it resets the state to "none" and fetches. Otherwise it records "network"
     * and shows a message whose retry runs this check again.
     */
    private void checkNetworkAndLoad() {
        if (DeviceUtils.isNetworkConnected(context)) {
            loadState = "none";
            fetchShareScenes();
        } else {
            // Posting through a Handler moves the message to a later pass of the main loop, after
            // the current call such as buildView has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadState = "network";
                    AppUtils.showDisconnectedWithIcon(networkIssueLayout, true,
                            R.drawable.internet_disconnect_icon, getString(R.string.network_issue),
                            new ResponseCallback() {
                                @Override
                                public void onResponse(Object result) {
                                    checkNetworkAndLoad();
                                }
                            });
                }
            }, 1);
        }
    }

    private void fetchShareScenes() {
        HashMap<String, String> params = new HashMap<>();
        // AppConstants.userProfile must be set before this runs; its user id selects whose shared
        // scenes are returned.
        params.put("appuserid", AppConstants.userProfile.getUserId());
        WebServiceCaller caller = new WebServiceCaller();
        // The base URL comes from the scenes.baseUrl system property, with the built-in default
        // used when the property is unset.
        caller.callWebService(context, System.getProperty("scenes.baseUrl", "http://scenes.example/") + "SceneService.svc/GetShareScene", params, this);
    }

    @Override
    public void onFailure(ResponseStatus status, String message, String tag) {
        // Records "server", so a rebuilt view shows the network-issue text; the retry goes through
        // the network check again.
        loadState = "server";
        AppUtils.showDisconnectedWithIcon(networkIssueLayout, true,
                R.drawable.internet_disconnect_icon, message, new ResponseCallback() {
                    @Override
                    public void onResponse(Object result) {
                        checkNetworkAndLoad();
                    }
                });
    }

    @Override
    public void onSuccess(Object response, String message, String tag) {
        try {
            org.json.JSONObject jsonObject = (org.json.JSONObject) response;
            // With org.json, getJSONArray throws JSONException when the key is missing or is not
            // an array, and that lands in the catch below.
            org.json.JSONArray jsonArray = jsonObject.getJSONArray("sharescenes");
            if (jsonArray == null || jsonArray.length() <= 0) {
                // An empty array records "data", empties the shown list and offers a retry through
                // the network check.
                loadState = "data";
                scenes.clear();
                adapter.notifyDataSetChanged();
                AppUtils.showDisconnectedWithIcon(networkIssueLayout, true,
                        R.drawable.internet_disconnect_icon, getString(R.string.no_scene),
                        new ResponseCallback() {
                            @Override
                            public void onResponse(Object result) {
                                checkNetworkAndLoad();
                            }
                        });
            } else {
                // The list is cleared before the new items are added.
                scenes.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ShareScene scene = ShareScene.fromJson(jsonArray.getJSONObject(i));
                    scenes.add(scene);
                }
                System.out.println(scenes.size() + "----------------");
                // Reverses the server order, so items [A, B, C] are shown as C, B, A.
                Collections.reverse(scenes);
                adapter.notifyDataSetChanged();
                loadState = "none";
            }
        } catch (org.json.JSONException e) {
            // A parse error records "data", refreshes the list and shows the parse_error text with
            // a retry. A later rebuild then shows the no-saved-scenes text.
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            onFailure(ResponseStatus.CANNOT_PARSE, getString(R.string.parse_error), tag);
            loadState = "data";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent_upload) {
        super.onActivityResult(requestCode, resultCode, intent_upload);
        // Acts only on results from the picker's request code; a null intent is ignored.
        if (requestCode == 210 && intent_upload != null) {
            String imagePath = getPathFromUri(intent_upload, true);
            ShareScene scene = new ShareScene();
            scene.setUserId("12").setName("Offline Scene").setDescription("").setImageUrl(imagePath);
            // The viewer opens only when a non-empty file path was found, and the scene built
            // above is sent with it as an extra.
            if (imagePath != null && !imagePath.isEmpty()) {
                Intent intent = new Intent(context, PanoramicExplorer.class);
                intent.putExtra("imgurl", imagePath);
                intent.putExtra("sharescene", scene);
                context.startActivity(intent);
            }
        }
    }
}
