/*
 * Shows a list of scenes for one style, fetched from a web service when online or read from a
 * local database when offline, with sort and filter panels built at runtime from options the
 * server returns. onCreate reads the arguments and creates the shared lists, createView binds the
 * views and wraps the scenes list in an adapter, and then calls loadScenes. loadScenes either
 * calls fetchScenes or clicks the remembered offline tab, which runs loadLocalScenes. onSuccess
 * refills scenes, reads sort options once, rebuilds the filter lists and redraws the filter panel,
 * while onFailure shows a retry view. The apply buttons call applySelections, which turns the
 * picks into filterSortingValues and fetches again; connectionState keeps the last error kind so a
 * view rebuilt after onResume can show it again.
 */
package com.jalrafen.hindware.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.activities.HomeActivity;
import com.jalrafen.hindware.adapter.ContentAdapter;
import com.jalrafen.hindware.component.CustomTextViewBold;
import com.jalrafen.hindware.database.HindwareDatabase;
import com.jalrafen.hindware.pojo.NamedValue;
import com.jalrafen.hindware.pojo.ProductOption;
import com.jalrafen.hindware.pojo.Scene;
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

/**
 * Receives its own panel clicks through onClick, dispatched by view id, and web results through
 * onSuccess and onFailure, since fetchScenes passes this as the listener.
 */
public class SceneListFragment extends Fragment implements View.OnClickListener, ServiceResultListener {
    /**
     * Set in onAttach and used for inflating views, building dialogs, checking the network and
     * making web calls.
     */
    private Context context;

    private String styleId;
    private List<Scene> scenes;
    private List<NamedValue> sortOptions;
    private List<ProductOption> filterOptions;
    /**
     * Null until the first apply; after that it holds {"data":{"filter":[...],"sorting":[...]}},
     * which is sent with every fetch and read back when the sort panel opens.
     */
    private org.json.JSONObject filterSortingValues;
    /**
     * The first three come from the arguments; alchymiSelected remembers the last offline tab so
     * that loadScenes clicks the same tab again.
     */
    private boolean offline = false, forVr = false, alchymi = false, alchymiSelected = false;

    /**
     * Holds one of "none", "network", "server" or "data", set by the load and result paths and
     * read by createView to pick a message.
     */
    private String connectionState;
    private LayoutInflater layoutInflater;
    private ViewGroup container;
    private LinearLayout networkIssueView, filterLayout;
    /**
     * False from onCreate and true once onResume runs, so createView can tell a rebuilt view from
     * the first one.
     */
    private boolean resumed;
    private Button applySortButton, applyFilterButton;
    private LinearLayout sortByLayout, sortContainer, sortContainerParent, filterContainer,
            filterContainerParent, optionLayout;
    private CardView sortContainerCard, filterContainerCard;
    /**
     * Wraps the same scenes list object, so clearing or adding to scenes followed by
     * notifyDataSetChanged updates the screen.
     */
    private ContentAdapter<Scene> sceneAdapter;

    private LinearLayout btnHindware, btnAlchymi;
    private ImageView vrCoachmark;
    /**
     * Kept parallel to filterOptions by index: addFilterOptions takes the checked state for option
     * i from selectedFilters.get(i), while the checkbox and radio listeners change the
     * filterOptions entries that applySelections sends.
     */
    private List<ProductOption> selectedFilters;
    private LinearLayout offlineContainer;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes arguments were set; a missing boolean key reads as false and a missing string
        // key reads as null.
        this.styleId = getArguments().getString("styleId");
        this.offline = getArguments().getBoolean("isOffline");
        this.forVr = getArguments().getBoolean("forVR");
        this.alchymi = getArguments().getBoolean("isAlchymi");

        connectionState = "none";
        scenes = new ArrayList<>();
        sortOptions = new ArrayList<>();
        filterOptions = new ArrayList<>();
        selectedFilters = new ArrayList<>();
        resumed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the container and inflater as fields; with replace false the view is returned for
        // the framework to attach instead of being added here.
        this.container = container;
        this.layoutInflater = inflater;
        AppUtils.updateScreenMetrics(getActivity());
        return createView(inflater, container, false);
    }

    private View createView(LayoutInflater inflater, ViewGroup container, boolean replace) {
        // Clears any views the container still holds before the new layout is inflated.
        if (container != null)
            container.removeAllViews();
        View view = inflater.inflate(R.layout.fragment_scene_list, container, false);
        // The action bar kind follows the alchymi argument, and both variants take the title from
        // the arguments.
        if (alchymi) {
            HomeActivity.instance.setupAlchymiActionBar(getArguments().getString("title"));
        } else {
            HomeActivity.instance.setupProductsActionBar(getArguments().getString("title"));
        }
        AppUtils.configureContextPair(getActivity(), "view-scene-list", getArguments().getString("title"));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        networkIssueView = (LinearLayout) view.findViewById(R.id.view_network_issue);
        sortByLayout = (LinearLayout) view.findViewById(R.id.sort_by);
        filterLayout = (LinearLayout) view.findViewById(R.id.filter);
        applySortButton = (Button) view.findViewById(R.id.apply_sort);
        applyFilterButton = (Button) view.findViewById(R.id.apply_filter);
        sortContainer = (LinearLayout) view.findViewById(R.id.sort_container);
        filterContainer = (LinearLayout) view.findViewById(R.id.filter_container);
        sortContainerParent = (LinearLayout) view.findViewById(R.id.sort_container_parent);
        filterContainerParent = (LinearLayout) view.findViewById(R.id.filter_container_parent);
        optionLayout = (LinearLayout) view.findViewById(R.id.optionlay);
        sortContainerCard = (CardView) view.findViewById(R.id.sort_container_card);
        filterContainerCard = (CardView) view.findViewById(R.id.filter_container_card);
        vrCoachmark = (ImageView) view.findViewById(R.id.vr_coachmark);
        vrCoachmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vrCoachmark.setVisibility(View.GONE);
            }
        });

        offlineContainer = (LinearLayout) view.findViewById(R.id.offline_container);

        btnHindware = (LinearLayout) view.findViewById(R.id.btnHindware);
        btnAlchymi = (LinearLayout) view.findViewById(R.id.btnAlchymi);

        // Offline mode hides the sort and filter bar, which relies on server data, and shows the
        // two source tabs instead.
        if (offline) {
            optionLayout.setVisibility(View.GONE);
            offlineContainer.setVisibility(View.VISIBLE);
        } else {
            optionLayout.setVisibility(View.VISIBLE);
            offlineContainer.setVisibility(View.GONE);
        }

        // Each tab highlights itself, clears the other, records the choice and reloads from the
        // database with the matching flag.
        btnHindware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnHindware.setBackgroundResource(R.drawable.tab_selected_color);
                btnAlchymi.setBackgroundColor(Color.TRANSPARENT);
                alchymiSelected = false;
                loadLocalScenes(false);
            }
        });
        btnAlchymi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAlchymi.setBackgroundResource(R.drawable.tab_selected_color);
                btnHindware.setBackgroundColor(Color.TRANSPARENT);
                alchymiSelected = true;
                loadLocalScenes(true);
            }
        });

        // The coachmark starts hidden here; its own click listener above also hides it.
        vrCoachmark.setVisibility(View.GONE);


        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new AppUtils.BottomSpaceDecoration(15));

        // The adapter is created before loadScenes runs below, so the loaders can notify it.
        sceneAdapter = new ContentAdapter<>(context, scenes, "sceneList");
        sceneAdapter.setOffline(offline);
        sceneAdapter.setAlchymi(forVr);
        // Any item action, whatever its action code, reloads the list and reports the action as
        // handled.
        sceneAdapter.setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View view) {
            }

            @Override
            public boolean onItemAction(int action, Object data) {
                loadScenes();
                return true;
            }
        });

        recyclerView.setAdapter(sceneAdapter);
        if (replace && container != null)
            container.addView(view);

        // resumed is only true once onResume has run, so this block only applies when the view is
        // rebuilt for an instance that kept its lists and connection state. "data" picks the
        // no-scene message, and the other non-"none" states pick the network message.
        if (resumed && !connectionState.equalsIgnoreCase("none")) {
            AppUtils.showDisconnectedWithIcon(networkIssueView, true,
                    R.drawable.internet_disconnect_icon,
                    getString(connectionState.equalsIgnoreCase("data") ?
                            R.string.no_scene : R.string.network_issue),
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Object data) {
                            loadScenes();
                        }
                    });
        }

        // A rebuilt view has empty sort and filter containers, so the panels are drawn again from
        // the options still held in memory.
        if (resumed) {
            if (!sortOptions.isEmpty())
                addSortOptions();
            if (!filterOptions.isEmpty())
                addFilterOptions();
        }

        // All eight views go to onClick; the two cards have no case there, so a tap on a card does
        // nothing and does not reach the parent that hides the panel.
        sortByLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        applySortButton.setOnClickListener(this);
        applyFilterButton.setOnClickListener(this);
        sortContainerParent.setOnClickListener(this);
        filterContainerParent.setOnClickListener(this);
        sortContainerCard.setOnClickListener(this);
        filterContainerCard.setOnClickListener(this);

        // Loads scenes every time the view is created, including after a rebuild.
        loadScenes();
        return view;
    }

    /**
     * Online, a connected device resets connectionState and fetches; offline, the remembered tab
     * is clicked so the highlight and the data reload both go through the tab listener.
     */
    private void loadScenes() {

        if (!offline) {
            if (DeviceUtils.isNetworkConnected(context)) {
                connectionState = "none";
                fetchScenes();
            } else {
                // handle network not connected situation
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectionState = "network";
                        AppUtils.showDisconnectedWithIcon(networkIssueView, true,
                                R.drawable.internet_disconnect_icon,
                                getString(R.string.network_issue),
                                new ResponseCallback() {
                                    @Override
                                    public void onResponse(Object data) {
                                        loadScenes();
                                    }
                                });
                    }
                }, 1);
            }
        } else {
            if (alchymiSelected) {
                btnAlchymi.performClick();
            } else {
                btnHindware.performClick();
            }
        }
    }

    /**
     * Replaces the list contents rather than the list object, because the adapter holds this same
     * list; forVr picks panorama scenes over plain ones.
     */
    private void loadLocalScenes(boolean isAlchymi) {
        scenes.clear();
        HindwareDatabase db = new HindwareDatabase(getActivity());
        if (forVr) {
            scenes.addAll(db.getPanoScenes(isAlchymi));
        } else {
            scenes.addAll(db.getScenes(isAlchymi));
        }

        // Guarded so a load that runs before an adapter exists only fills the list.
        if (sceneAdapter != null)
            sceneAdapter.notifyDataSetChanged();

        // Logged with an empty style id, since local loads are not tied to one style.
        AppUtils.logContentEvent(getActivity(), forVr ? "Scene_List_VR" : "Scene_List",
                forVr ? "Scene_List_VR" : "Scene_List", "view", "", "", isAlchymi);
    }


    /**
     * Builds the request parameters; regid and page are fixed at "1", and filtersortingvalues is
     * an empty string until applySelections has run once.
     */
    private void fetchScenes() {
        HashMap<String, String> params = new HashMap<>();
        params.put("styleid", styleId);
        params.put("regid", "1");
        params.put("filtersortingvalues", (filterSortingValues == null ? "" :
                filterSortingValues.toString()));
        params.put("page", "1");
        params.put("isalchymi", String.valueOf(alchymi));

        // forVr chooses the VR URL; the result comes back to this fragment's onSuccess or
        // onFailure.
        new WebServiceCaller().callWebService(context, (forVr ?
                AppConstants.sceneFilterForVrUrl :
                AppConstants.sceneFilterUrl), params, this);

        AppUtils.logContentEvent(getActivity(), forVr ? "Scene_List_VR" : "Scene_List",
                forVr ? "Scene_List_VR" : "Scene_List", "view", styleId, "", alchymi);
    }

    /**
     * Appends a heading, a divider and one radio group to sortContainer without clearing it, so it
     * is only called when the container is empty: on the first sort data or on a rebuilt view.
     */
    private void addSortOptions() {
        CustomTextViewBold tvFilter = new CustomTextViewBold(context);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 15),
                AppUtils.dpToPx(context, 10), 5);
        tvFilter.setLayoutParams(params);
        tvFilter.setText(getString(R.string.sort_by));
        tvFilter.setAllCaps(true);
        sortContainer.addView(tvFilter);
        sortContainer.addView(createDivider());


        RadioGroup sortOptionsGroup = new RadioGroup(context);
        sortOptionsGroup.setOrientation(LinearLayout.VERTICAL);


        for (int j = 0; j < sortOptions.size(); j++) {
            NamedValue option = sortOptions.get(j);
            RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.radio_button_items, null);
            // The id is 100 plus the list index so the option can be found again: id 102 maps to
            // sortOptions.get(2).
            radioButton.setId(100 + j);
            radioButton.setScaleX(0.9f);
            radioButton.setScaleY(0.9f);
            // The tag joins id and name, for example id 5 and name "price" give "5:price";
            // applySelections and the sort panel restore both match on this form.
            radioButton.setTag(option.getId() + ":" + option.getName());
            radioButton.setText(option.getValue());
            sortOptionsGroup.addView(radioButton);
        }

        sortOptionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // All extras are cleared first so that at most one option carries a selection.
                for (NamedValue option : sortOptions) {
                    option.setExtra("");
                }

                // clearCheck reports an id of -1, which stops here with every extra cleared and
                // nothing to send.
                if (checkedId < 100)
                    return;
                NamedValue v = sortOptions.get(checkedId - 100);
                v.setExtra(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()).getTag().toString());
            }
        });
        sortContainer.addView(sortOptionsGroup);
    }

    /**
     * Clears and redraws the whole filter panel, so it can be called after every response and
     * every time the panel opens.
     */
    private void addFilterOptions() {
        filterContainer.removeAllViews();
        int i = 0;
        try {
            for (i = 0; i < filterOptions.size(); i++) {
                final ProductOption option = filterOptions.get(i);
                CustomTextViewBold tvFilter = new CustomTextViewBold(context);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(AppUtils.dpToPx(context, 10), AppUtils.dpToPx(context, 15),
                        AppUtils.dpToPx(context, 10), 5);
                tvFilter.setLayoutParams(params);
                tvFilter.setText(option.getType());
                tvFilter.setAllCaps(true);
                filterContainer.addView(tvFilter);
                filterContainer.addView(createDivider());

                // An option value equal to "M", ignoring case, gets checkboxes so several values
                // can be picked; any other value gets a radio group with a single pick.
                if (option.getOptionValue().equalsIgnoreCase("M")) {
                    for (int j = 0; j < option.getValueMap().size(); j++) {
                        // Keys are taken by position from a fresh list of the map's keySet on each
                        // pass, so their order follows the map's own iteration order.
                        final String k = new ArrayList<>(option.getValueMap().keySet()).get(j);
                        CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.checkbox_items, null);
                        // The id is 200 times the option position plus the value position: option
                        // 1, value 2 gives 402.
                        checkBox.setId(200 * (i + 1) + j);
                        checkBox.setScaleX(0.9f);
                        checkBox.setScaleY(0.9f);
                        checkBox.setTag(k);
                        checkBox.setText(option.getValueMap().get(k));

                        // Set before the listener is attached, so restoring the checked state does
                        // not add values to the option a second time.
                        checkBox.setChecked(selectedFilters.get(i).getValues().contains(k));


                        filterContainer.addView(checkBox);
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                if (isChecked) {
                                    option.addValue(k);
                                } else {
                                    // Unticking removes only this key, so the other picks of the
                                    // same option stay.
                                    option.removeValue(k);
                                }
                            }
                        });
                    }
                } else {
                    RadioGroup filterOptionsGroup = new RadioGroup(context);
                    filterOptionsGroup.setOrientation(LinearLayout.VERTICAL);
                    filterOptionsGroup.setTag(option.getId());

                    for (int j = 0; j < option.getValueMap().size(); j++) {
                        final String k = new ArrayList<>(option.getValueMap().keySet()).get(j);
                        RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.radio_button_items, null);
                        // Radio ids use a base of 300: option 1, value 2 gives 602.
                        radioButton.setId(300 * (i + 1) + j);
                        radioButton.setScaleX(0.9f);
                        radioButton.setScaleY(0.9f);
                        radioButton.setTag(k);
                        radioButton.setText(option.getValueMap().get(k));

                        // Checked while the group still has no listener, so restoring the state
                        // leaves the option's values unchanged.
                        radioButton.setChecked(selectedFilters.get(i).getValues().contains(k));

                        filterOptionsGroup.addView(radioButton);
                    }
                    filterOptionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                            // Values are cleared first because a radio option holds one pick; a
                            // clearCheck id of -1 stops at the check below and leaves the option
                            // empty.
                            option.getValues().clear();
                            if (checkedId < 300)
                                return;
                            RadioButton v = (RadioButton) radioGroup.findViewById(checkedId);
                            option.addValue(v.getTag().toString());
                        }
                    });
                    filterContainer.addView(filterOptionsGroup);
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop, so the panel keeps the options drawn so far.
            e.printStackTrace();
        }
    }


    /**
     * Builds a 1dp black line with 10dp side margins and 5px top and bottom margins, matching the
     * spacing of the headings.
     */
    private View createDivider() {
        View line = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 1));
        params.setMargins(AppUtils.dpToPx(context, 10), 5, AppUtils.dpToPx(context, 10), 5);
        line.setLayoutParams(params);
        line.setBackgroundColor(Color.BLACK);
        return line;
    }

    /**
     * Builds {"data":{"filter":[{"id","value"}],"sorting":[{"id","value"}]}} and then fetches
     * again with it.
     */
    private void applySelections() {
        org.json.JSONObject filterSortedObj = new org.json.JSONObject();
        try {
            org.json.JSONArray filterArray = new org.json.JSONArray();
            org.json.JSONArray sortingArray = new org.json.JSONArray();
            // Every filter option is sent, even one with no values, which the joinList helper
            // turns into the value string.
            for (ProductOption option : filterOptions) {
                org.json.JSONObject optionObj = new org.json.JSONObject();
                String values = AppUtils.joinList(option.getValues());
                optionObj.put("id", option.getId());
                optionObj.put("value", values);
                filterArray.put(optionObj);
            }
            for (NamedValue option : sortOptions) {
                org.json.JSONObject optionObj = new org.json.JSONObject();
                // Only the option whose extra equals its own "id:name" is sent: an extra of
                // "5:price" gives {"id":5,"value":"price"}.
                if (!option.getExtra().isEmpty() && option.getExtra().equalsIgnoreCase(
                        option.getId() + ":" + option.getName())) {
                    optionObj.put("id", option.getId());
                    optionObj.put("value", option.getName());
                    sortingArray.put(optionObj);
                }
            }
            filterSortedObj.put("filter", filterArray);
            filterSortedObj.put("sorting", sortingArray);

            // Assigned only after the body has been built, so a JSON error keeps the previous
            // value and skips the fetch.
            filterSortingValues = new org.json.JSONObject();
            filterSortingValues.put("data", filterSortedObj);
            fetchScenes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(ResponseStatus error, String message, String requestTag) {
        // Also reached from onSuccess when parsing fails; the retry action runs loadScenes again.
        connectionState = "server";
        AppUtils.showDisconnectedWithIcon(networkIssueView, true,
                R.drawable.internet_disconnect_icon, message,
                new ResponseCallback() {
                    @Override
                    public void onResponse(Object data) {
                        loadScenes();
                    }
                });
    }

    @Override
    public void onSuccess(Object result, String message, String tag) {
        org.json.JSONObject resObj = (org.json.JSONObject) result;
        // An empty response object is treated as no scenes and shows the no-scene view.
        if (resObj.length() > 0) {
            try {
                // The old scenes are cleared and the adapter notified before parsing, so a parse
                // error leaves an empty list instead of stale rows.
                scenes.clear();
                sceneAdapter.notifyDataSetChanged();
                // getJSONArray throws when "scene" is missing, which goes to the parse-error path
                // below.
                org.json.JSONArray dataObject = resObj.getJSONArray("scene");
                int i;
                if (dataObject != null && dataObject.length() > 0) {
                    for (i = 0; i < dataObject.length(); i++) {
                        scenes.add(Scene.fillFromStyleJson(new Scene(), dataObject.getJSONObject(i)));
                    }
                    sceneAdapter.notifyDataSetChanged();
                    connectionState = "none";
                } else if (dataObject != null && dataObject.length() == 0 &&
                        (tag.equalsIgnoreCase(AppConstants.sceneFilterUrl) || tag.equalsIgnoreCase(AppConstants.sceneFilterForVrUrl)) &&
                        !filterOptions.isEmpty()) {
                    // An empty result from a filter URL while filters exist is shown as a dialog
                    // instead of the no-scene view, and connectionState is left unchanged.
                    new AlertDialog.Builder(context)
                            .setMessage("Oops! We can't find what you're looking for")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).show();
                } else {
                    connectionState = "data";
                    AppUtils.showDisconnectedWithIcon(networkIssueView, true,
                            R.drawable.internet_disconnect_icon, getString(R.string.no_scene),
                            new ResponseCallback() {
                                @Override
                                public void onResponse(Object data) {
                                    loadScenes();
                                }
                            });
                }


                // opt returns null when "sorting" is missing, so sort options are simply skipped
                // in that case.
                Object sortingData = resObj.opt("sorting");
                // Sort options are read once; a rebuilt view already shows the ones held.
                if (sortOptions.isEmpty() && sortingData != null && sortingData instanceof org.json.JSONArray) {
                    org.json.JSONArray sortingObject = (org.json.JSONArray) sortingData;
                    if (sortingObject.length() > 0) {
                        for (i = 0; i < sortingObject.length(); i++) {
                            sortOptions.add(NamedValue.parseInto(new NamedValue(),
                                    sortingObject.getJSONObject(i)));
                        }
                        addSortOptions();
                    }
                }

                // get throws when "filter" is missing, so the response is handled as a parse error
                // even if the scenes loaded.
                Object filtersData = resObj.get("filter");
                if (filtersData != null && filtersData instanceof org.json.JSONArray) {
                    org.json.JSONArray filters = (org.json.JSONArray) filtersData;
                    // Both lists are rebuilt from the same JSON objects but as separate instances,
                    // so ticking a box later changes filterOptions without touching
                    // selectedFilters.
                    selectedFilters.clear();
                    filterOptions.clear();
                    for (i = 0; i < filters.length(); i++) {
                        filterOptions.add(ProductOption.fromJson(new ProductOption(),
                                filters.getJSONObject(i)));
                        selectedFilters.add(ProductOption.fromJson(new ProductOption(),
                                filters.getJSONObject(i)));
                    }

                } else {
                    // When "filter" is present but not an array, for example JSON null, the
                    // current picks in filterOptions are copied as the new checked state.
                    selectedFilters.clear();
                    for (ProductOption option : filterOptions) {
                        selectedFilters.add(ProductOption.copy(option));
                    }
                }

                // Redraws the panel after every successful parse, so its checked state follows
                // selectedFilters.
                addFilterOptions();
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                // onFailure sets connectionState to "server" and shows the parse message; the line
                // after then sets it to "data", so a rebuilt view shows the no-scene message.
                sceneAdapter.notifyDataSetChanged();
                onFailure(ResponseStatus.CANNOT_PARSE, getString(R.string.parse_error), tag);
                connectionState = "data";
            }
        } else {
            // Same state and retry view as a response with no scenes.
            connectionState = "data";
            AppUtils.showDisconnectedWithIcon(networkIssueView, true,
                    R.drawable.internet_disconnect_icon, getString(R.string.no_scene),
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Object data) {
                            loadScenes();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_by:
                if (sortOptions.isEmpty()) {
                    new AlertDialog.Builder(context)
                            .setMessage("Sorting not available")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).show();
                    return;
                }
                try {
                    // Restores the radio state from the last applied sort: a button whose tag
                    // matches the first saved entry's "id:value" is checked, otherwise the group
                    // is cleared.
                    for (int i = 0; i < sortContainer.getChildCount(); i++) {
                        if (sortContainer.getChildAt(i) instanceof RadioGroup) {
                            RadioGroup group = (RadioGroup) sortContainer.getChildAt(i);
                            if (filterSortingValues != null) {
                                org.json.JSONArray array = filterSortingValues.getJSONObject("data")
                                        .getJSONArray("sorting");
                                if (array.length() > 0) {
                                    for (int j = 0; j < group.getChildCount(); j++) {
                                        if (group.getChildAt(j).getTag().toString()
                                                .equalsIgnoreCase(array.getJSONObject(0).getString("id") + ":" +
                                                        array.getJSONObject(0).getString("value"))) {
                                            ((RadioButton) group.getChildAt(j)).setChecked(true);
                                        }
                                    }
                                    // Skips the clearCheck below when a saved sort exists.
                                    continue;
                                }
                            }
                            // Clearing also runs the listener, which wipes every extra, so a pick
                            // that was never applied is dropped.
                            group.clearCheck();
                        }
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                sortContainerParent.setVisibility(View.VISIBLE);
                break;
            case R.id.filter:
                if (filterOptions.isEmpty()) {
                    new AlertDialog.Builder(context)
                            .setMessage("Filters not available")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).show();
                    return;
                }
                // Rebuilt on each open so the checkboxes and radios show selectedFilters, the
                // state from the last response.
                addFilterOptions();
                filterContainerParent.setVisibility(View.VISIBLE);
                break;
            case R.id.apply_sort:
                // Applies both the sort and filter picks, since applySelections always sends both
                // lists.
                applySelections();
                // fall through to hide the sort panel
            case R.id.sort_container_parent:
                // Tapping the dimmed parent closes the panel without a fetch; the picks stay in
                // the option objects until the panel is opened again.
                sortContainerParent.setVisibility(View.GONE);
                break;
            case R.id.apply_filter:
                // Same shared apply as the sort button, then falls through to hide the filter
                // panel.
                applySelections();
                // fall through to hide the filter panel
            case R.id.filter_container_parent:
                filterContainerParent.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.updateScreenMetrics(getActivity());
        // From here on, a view built again by createView restores the panels and the last error
        // message.
        resumed = true;
    }
}
